-- Admissions spreadsheet loader (edu.renvedex.saa.admissions): the columns its SQL uses that
-- the admit.* tables of 00-core.sql and 40-applicant.sql lack. Rights come from 00-core.sql's
-- GRANT ... ON SCHEMA admit TO saauser.

-- one upload: its mapping GUID, curriculum, date format and the path it was saved to (DataFileInfoJXL)
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS dateformat VARCHAR(20);
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS filepath VARCHAR(254);

-- a mapping's GUID is an org.w3c.util.UUID, 52 characters (FileUploadServlet)
ALTER TABLE admit.admitmap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);
ALTER TABLE admit.fieldmap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);
ALTER TABLE admit.valuemap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);

-- the settings page offers the curricula applied to in the last ten years (SpecifySettingsServlet):
-- one withdrawn application of SP26 to 2201, with no applicant record, so that a fresh database
-- offers a curriculum to load for and a mapping to load
INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, admission_status) VALUES ('900000000', 'SP26', '2201', '27');

-- visa types a sheet's visa column can be mapped to (web.xml's ofield.visa lookup), besides the
-- 'XX' of 50-admissions.sql
INSERT INTO reginfo.tvisa VALUES ('F1'), ('J1');
