-- Admissions spreadsheet loader (job J1, edu.renvedex.saa.admissions): the columns its SQL uses that
-- the admit.* tables of 00-core.sql and 40-applicant.sql lack. Rights come from 00-core.sql's
-- GRANT ... ON SCHEMA admit TO saauser.

-- one upload: its mapping GUID, curriculum, date format and the path it was saved to (DataFileInfoJXL)
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS dateformat VARCHAR(20);
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS filepath VARCHAR(254);

-- the curriculum's summer flag, read with its degree objective, entry level and number of terms to
-- the degree when applications are generated (ApplicantRecordSerializer)
ALTER TABLE admit.curricinfo ADD COLUMN IF NOT EXISTS summerflag VARCHAR(1);

-- a mapping's GUID is an org.w3c.util.UUID, 52 characters (FileUploadServlet)
ALTER TABLE admit.admitmap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);
ALTER TABLE admit.fieldmap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);
ALTER TABLE admit.valuemap ALTER COLUMN mappingguid SET DATA TYPE VARCHAR(64);
