-- Admissions pipeline: what the admission actions of saa.portal.struts.actions and
-- the batch admission of sis.admit (BatchInsert, StudentInserter and its steps Student,
-- DegreeProgram, Curriculum, Degree, Term, Address; HoldApplier, HoldApplier2) use beyond the
-- tables of 00-core.sql and 40-applicant.sql: the columns they write, their lookup tables, the
-- UC ID numbers, the view the Exchange passwords are loaded from. Only the columns the code's SQL
-- uses; tables of other files get missing columns with ADD COLUMN IF NOT EXISTS.

-- the login BatchInsert's main() uses
CREATE USER IF NOT EXISTS DB2_USER PASSWORD 'DB2_PASSWORD' ADMIN;

-- the base student record as the batch admission writes it (sis.admit.Student); its idnum is
-- given as 1 and read back by SSN: the database numbers the row
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS ckdigit VARCHAR(1);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS emgcontact VARCHAR(40);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS emgrelation VARCHAR(1);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS namecheck VARCHAR(1);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS stadddate DATE;
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS staddoper VARCHAR(35);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS last_updt_oper VARCHAR(35);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS last_updt_reason VARCHAR(1);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS last_updt_comment VARCHAR(254);
-- idnum stays unique as the SIS numbers its students: a row given an idnum already in use (the
-- batch admission's 1, or a number the identity hands out that a row was given explicitly) gets
-- the number after the highest in use
CREATE TRIGGER IF NOT EXISTS reginfo.tstudent_idnum BEFORE INSERT ON reginfo.tstudent FOR EACH ROW CALL "stubs.db.NextFreeIdnum";

-- curriculum, degree and term records with their audit columns (sis.admit Curriculum, Degree, Term)
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS cadddate DATE;
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS caddoper VARCHAR(35);
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS cercandt DATE;
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS cercantm VARCHAR(4);
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS currpetdt DATE;
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS resenddate DATE;
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS last_updt_date DATE;
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS last_updt_oper VARCHAR(35);
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS last_updt_reason VARCHAR(1);
ALTER TABLE reginfo.tstcurric ADD COLUMN IF NOT EXISTS last_updt_comment VARCHAR(254);
ALTER TABLE reginfo.tstdegree ADD COLUMN IF NOT EXISTS last_updt_date DATE;
ALTER TABLE reginfo.tstdegree ADD COLUMN IF NOT EXISTS last_updt_oper VARCHAR(35);
ALTER TABLE reginfo.tsttercur ADD COLUMN IF NOT EXISTS last_updt_oper VARCHAR(35);
ALTER TABLE reginfo.tsttercur ADD COLUMN IF NOT EXISTS last_updt_reason VARCHAR(1);
ALTER TABLE reginfo.tsttercur ADD COLUMN IF NOT EXISTS last_updt_comment VARCHAR(254);

-- the lookups the batch admission checks codes against (first column), with the codes for
-- "unknown" and "none"
CREATE TABLE IF NOT EXISTS reginfo.tethnic (ethnic VARCHAR(1));
CREATE TABLE IF NOT EXISTS reginfo.tethnichs (ethnichs VARCHAR(1));
CREATE TABLE IF NOT EXISTS reginfo.tcitcntry (citcntry VARCHAR(3));
CREATE TABLE IF NOT EXISTS reginfo.tvisa (visatype VARCHAR(3));
CREATE TABLE IF NOT EXISTS reginfo.tclinloc (clinloc VARCHAR(4));
CREATE TABLE IF NOT EXISTS reginfo.thomeloc (homeloc VARCHAR(4));
CREATE TABLE IF NOT EXISTS reginfo.toffsite (offsite VARCHAR(4));
CREATE TABLE IF NOT EXISTS reginfo.tmailcodes (stateabbrv VARCHAR(2));
CREATE TABLE IF NOT EXISTS reginfo.taddrtype (typecode VARCHAR(3));
INSERT INTO reginfo.tethnic VALUES ('@');
INSERT INTO reginfo.tethnichs VALUES ('#');
INSERT INTO reginfo.tcitcntry VALUES ('000');
INSERT INTO reginfo.tvisa VALUES ('XX');
INSERT INTO reginfo.tmailcodes VALUES ('CA');
INSERT INTO reginfo.taddrtype VALUES ('LOC'), ('PER'), ('EMG');

-- holds put on at admission. HoldApplier and HoldApplier2 insert all of a row's columns in this
-- order: idnum, holdcode, effective date, entering operator, hold comment, released date, date
-- and time of the last update, held by, released by ('' while held), last comment
ALTER TABLE reginfo.ttranhold ADD COLUMN IF NOT EXISTS entered_by VARCHAR(20) BEFORE released_date;
ALTER TABLE reginfo.ttranhold ADD COLUMN IF NOT EXISTS hold_comment VARCHAR(254) BEFORE released_date;
ALTER TABLE reginfo.ttranhold ADD COLUMN IF NOT EXISTS last_updt_date DATE BEFORE held_by;
ALTER TABLE reginfo.ttranhold ADD COLUMN IF NOT EXISTS last_updt_time TIME BEFORE held_by;
-- HoldApplier's holds by school: a curriculum's holds put on at admission (reginfo.tcurricholds)
CREATE VIEW IF NOT EXISTS reginfo.vstDentHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric = '2200';
CREATE VIEW IF NOT EXISTS reginfo.vstIDPHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric = '2201';
CREATE VIEW IF NOT EXISTS reginfo.vstMedHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric = '2500';
CREATE VIEW IF NOT EXISTS reginfo.vstPharmHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric = '2730';
CREATE VIEW IF NOT EXISTS reginfo.vstNursHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric LIKE '555%';
CREATE VIEW IF NOT EXISTS reginfo.vstGradHold AS SELECT holdcode FROM reginfo.tcurricholds WHERE on_admit = '1' AND curric LIKE '5%' AND curric NOT LIKE '555%';

-- UC IDs (ucsfreg.user.empno of a student): "02", a six-digit serial from this sequence and two
-- check digits (saa.iidpopulate.LookupByPerson)
CREATE SEQUENCE IF NOT EXISTS ucsfreg.ucid_seq START WITH 100001;

-- the admitted applicants' first Exchange passwords: their user ids and passwords as students,
-- copied into exchange.passwords at the end of an admission batch (AdmissionAdmitApplicants)
CREATE VIEW IF NOT EXISTS exchange.load AS
  SELECT DISTINCT u.idnum, u.pwd AS exchangepwd, u.userid FROM ucsfreg.user u
  INNER JOIN reginfo.tstudent s ON s.idnum = u.idnum
  INNER JOIN admit.admit_application a ON a.idnum = s.ssn AND a.admission_status = '22';

-- the professional fee code of a curriculum's admissions (hash curricfeecodes of the portal,
-- AdmissionInsertCurriculum); a curriculum not listed gets "#"
CREATE TABLE IF NOT EXISTS admit.curricfeecodes (curric VARCHAR(4), feecode VARCHAR(3));
INSERT INTO admit.curricfeecodes VALUES ('2200', 'D98'), ('2500', 'M98'), ('2730', 'P98'), ('5550', 'N98');

-- the batch id of a message is a UUID of 53 characters (AdmissionSerializeMessages, DBStatusLogger)
ALTER TABLE admit.admit_messages ALTER COLUMN batch SET DATA TYPE VARCHAR(64);

-- the batch actions of the admissions chain: on the applications chosen in the applicant search
-- ("Applications") and on a staff student set; each names a global forward of
-- struts-config-admissions.xml
INSERT INTO portal.batchactions (class, action, name, description, enabled, serialize, role) VALUES
 ('edu.renvedex.saa.portal.applicant.ApplicantTerm','admissions.admit','Admit','Admit the selected applications',1,0,'STAFF'),
 ('edu.renvedex.saa.portal.applicant.ApplicantTerm','admissions.decline','Decline','Set admitted applications back to 15 and remove their terms, curriculum and degree',1,0,'STAFF'),
 ('edu.renvedex.saa.portal.applicant.ApplicantTerm','admissions.withdraw','Withdraw','Withdraw the selected applications (27)',1,0,'STAFF'),
 ('edu.renvedex.saa.Student','admissions.requestRemedyAccounts','Request AD accounts','Request Remedy accounts for the selected students',1,0,'STAFF');
