-- SIS tables of the student self-service pages (saa.portal.student and the student model classes
-- of edu.renvedex.saa: fees and e-payments, medical history, dashboard, study list, intent to
-- enroll, election): only what their SQL reads beyond the core schema, then the reference rows
-- and one student to log in as.

-- the term calendar as TermCalendar reads it (instruction start, end of classes and of clinics)
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS inststrt DATE;
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS classend DATE;
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS clinend DATE;

-- study lists: DB2 compares strings padded with blanks, so a header row booked ' ' is found by
-- booked = '' (StudyListHeader); a CHAR column compares so in H2 too
ALTER TABLE studylst.sl_7799 ALTER COLUMN booked SET DATA TYPE CHAR(1);
ALTER TABLE studylst.sl_curterm ALTER COLUMN booked SET DATA TYPE CHAR(1);

-- the medical history survey (SubmitMedicalHistoryAction): a survey row per form, its health
-- maintenance items, its history answers and its questions; the allergy, problem and medication
-- rows may belong to a survey
CREATE SEQUENCE IF NOT EXISTS str9.survey_seq START WITH 1;
ALTER TABLE health.survey ADD COLUMN IF NOT EXISTS surveyid INTEGER;
ALTER TABLE health.survey ADD COLUMN IF NOT EXISTS surveytype VARCHAR(1);
ALTER TABLE health.survey ADD COLUMN IF NOT EXISTS v_date DATE;
ALTER TABLE health.survey ADD COLUMN IF NOT EXISTS v_reason VARCHAR(1000);
ALTER TABLE health.survey ADD COLUMN IF NOT EXISTS v_issues VARCHAR(1000);
CREATE TABLE IF NOT EXISTS health.maint (
  surveyid INTEGER, m_item VARCHAR(2), m_date DATE, m_never VARCHAR(1), lastupdated TIMESTAMP
);
CREATE TABLE IF NOT EXISTS health.history (
  surveyid INTEGER, historytype VARCHAR(2), q_text VARCHAR(254), a_text VARCHAR(1000), lastupdated TIMESTAMP
);
CREATE TABLE IF NOT EXISTS health.question (
  surveyid INTEGER, q_type VARCHAR(10), q_order INTEGER, a_options VARCHAR(254), qsection VARCHAR(10)
);
ALTER TABLE health.allergies ADD COLUMN IF NOT EXISTS surveyid INTEGER;
ALTER TABLE health.problems ADD COLUMN IF NOT EXISTS surveyid INTEGER;
ALTER TABLE health.medications ADD COLUMN IF NOT EXISTS surveyid INTEGER;

-- ---------------------------------------------------------------- reference rows
-- the fee types of online payments (PayFeesAction): card and e-check payments, the card's fee
INSERT INTO reginfo.tfeetype (feetype, feedesc) VALUES
  ('PYC', 'Payment (credit card)'), ('PYE', 'Payment (e-check)'), ('CCF', 'Convenience fee');
-- the unit limit of a term when nothing more particular is set (MaxUnitsChecker's last lookup)
INSERT INTO studylst.maxsum_termunits_z (curric, term, level, reducedfee, totmax) VALUES ('ZZZZ', 'ZZZZ', 'Z', 'Z', 16.00);
-- the login role of students (the navigation items of the student pages)
INSERT INTO portal.roles VALUES (75, 'STUDENT');

-- ---------------------------------------------------------------- a student to log in as
-- student1 (password student1): enrolled in FA26 and expected in WI27, with fees in both; the
-- WI04 enrollment is the one the election's eligibility looks for (Voter)
INSERT INTO reginfo.tstudent (idnum, firstname, lastname, namesort, ssn, emailaddr, prime_curric) VALUES
  (4501, 'Cora', 'Quinn', 'QUINN CORA', '450000001', 'cora.quinn@localhost', '2201'),
  (4502, 'Dana', 'Reyes', 'REYES DANA', '450000002', 'dana.reyes@localhost', '2201'),
  (4503, 'Eli', 'Stone', 'STONE ELI', '450000003', 'eli.stone@localhost', '2201');
INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (4501, 'student1', 'student1', 4501, '450000001');
INSERT INTO portal.user_roles VALUES (4501, 75);
INSERT INTO reginfo.tsttercur (idnum, term, curric, calres, slrverif, school, regstat, level, entstat, primecurr) VALUES
  (4501, 'FA26', '2201', 'R', 'V', 'M', 'RG', '01', 'N', 'P'),
  (4501, 'WI27', '2201', 'R', 'V', 'M', 'XR', '01', 'N', 'P'),
  (4501, 'WI04', '2201', 'R', 'V', 'M', 'RG', '01', 'N', 'P');
INSERT INTO ucsfreg.tstbasefees (ssn, term, curric, type, description, amount, sortorder) VALUES
  ('450000001', 'FA26', '2201', 'REG', 'Registration fee', 1500.00, '01'),
  ('450000001', 'WI27', '2201', 'REG', 'Registration fee', 1500.00, '01'),
  ('450000001', 'WI04', '2201', 'ASU', 'Student association membership', 0.00, '02');
-- the FA26 schedule of classes a study list is filed from
INSERT INTO studylst.soc_7799 (term, ucode, icode, iname, sname, dept, course, name, gradeopt, minunit, maxunit) VALUES
  ('FA26', 'MED110', 'F001', 'GRADER', 'MEDICINE', 'MED', '110', 'Anatomy', 'G', '6.0', '6.0'),
  ('FA26', 'MED120', 'F001', 'GRADER', 'MEDICINE', 'MED', '120', 'Physiology', 'G', '6.0', '6.0'),
  ('FA26', 'MED130', 'F001', 'GRADER', 'MEDICINE', 'MED', '130', 'Biochemistry', 'P', '6.0', '6.0');
-- the student council election (code 4, SP06, the one Voter checks for a vote already cast)
INSERT INTO vote.toffice (electcode, officecode, term, officename, officetext) VALUES
  (4, 1, 'SP06', 'President', 'Chairs the student council'),
  (4, 2, 'SP06', 'Treasurer', 'Keeps the student council''s accounts');
INSERT INTO vote.tcandidate (candidnum, electcode, officecode, term) VALUES
  (4502, 4, 1, 'SP06'), (4503, 4, 1, 'SP06'), (4503, 4, 2, 'SP06');
