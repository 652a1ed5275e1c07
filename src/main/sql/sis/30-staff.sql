-- SIS tables and views of the staff portal (saa.portal.staff, saa.portal.admin): only what their
-- SQL reads beyond the core schema. Tables other areas share are created if missing and get the
-- columns these pages need added.

-- the students staff may see (student search, set combiner, admin reports); DB2 kept it as a view
-- of the student table
CREATE VIEW IF NOT EXISTS access.vstudent AS
  SELECT idnum, firstname, lastname, suffix, ssn, emailaddr FROM reginfo.tstudent;

-- the applicants (by SSN) a staff user may see: those whose application is charged to a school the
-- user has the permission of (ApplicantSearchAction); an application with no charge school (the
-- new-applicant screen sets none) counts for its curriculum's school
CREATE VIEW IF NOT EXISTS access.vuserssn AS
  SELECT DISTINCT p.userid, a.idnum FROM access.vuserperm p
  INNER JOIN access.tschool s ON s.permission = p.permission
  INNER JOIN admit.admit_application a ON 1 = 1
  LEFT JOIN reginfo.tcurric c ON c.curric = a.curric
  WHERE COALESCE(NULLIF(TRIM(a.charge_school), ''), c.school) = s.school;

-- the applicant search names two application columns apart from their core names
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS chargeschool VARCHAR(2) GENERATED ALWAYS AS (charge_school);
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS degree_expected_term VARCHAR(4) GENERATED ALWAYS AS (degree_expected);

-- outstanding fees by student and term (student search "fees" criterion): base fees and special
-- fees less payments, as the fee pages add them
CREATE VIEW IF NOT EXISTS reginfo.vfeesummary AS
  SELECT s.idnum, f.term, SUM(f.amount) AS amount FROM reginfo.tstudent s
  INNER JOIN (SELECT ssn, term, amount FROM ucsfreg.tstbasefees
              UNION ALL SELECT ssn, term, amount FROM ucsfreg.tfeespecial) f ON f.ssn = s.ssn
  GROUP BY s.idnum, f.term;

-- hand-off of a report to the Crystal server (CrystalReportAction writes, the Crystal page reads)
CREATE TABLE IF NOT EXISTS str9.crystal_session_info (id INTEGER);
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS sessionid INTEGER;
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS session_app_time TIMESTAMP;
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS reportid VARCHAR(20);
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS report_param VARCHAR(254);

-- batch actions offered on the staff lists: the chosen students' enrollments, then their
-- registration status (SelectSubset.do forwards by the action name)
INSERT INTO portal.batchactions (class, action, name, description, enabled, serialize, role) VALUES
  ('edu.renvedex.saa.Student', 'selectEnrollments', 'Registration status', 'List the chosen students'' enrollments to change their registration status', 1, 0, 'STAFF'),
  ('edu.renvedex.saa.StudentTermEnrollment', 'updateRegistrationStatus', 'Update registration status', 'Set the registration status of the chosen enrollments', 1, 0, NULL);

-- the choices of the flags page (benefits, releases, disabilities) and of the events page
INSERT INTO reginfo.tbenefit (benefit, benefitname) VALUES ('VA', 'Veterans benefits'), ('VR', 'Vocational rehabilitation');
INSERT INTO reginfo.tflags (flagcode, flagdesc, flagdefault, priority, student_update) VALUES
  ('DIR', 'Release directory information', 'Y', 1, 'Y'), ('PHOT', 'Release photograph', 'N', 2, 'Y');
INSERT INTO reginfo.tdisab (disab, disabnaml) VALUES ('MOB', 'Mobility'), ('VIS', 'Visual');
INSERT INTO reginfo.eventtypes (eventtypecode, name, description) VALUES
  ('STEP1', 'USMLE Step 1', 'United States Medical Licensing Examination, Step 1'),
  ('LOA', 'Leave of absence', 'Leave of absence granted');

-- the term dates TermCalendar reads beside the core ones (the events page's term list)
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS inststrt DATE;
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS classend DATE;
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS clinend DATE;
