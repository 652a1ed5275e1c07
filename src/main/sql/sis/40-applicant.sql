-- Applicants and mailings: the admissions tables admit.* and applicant.*, the mailing
-- tables reports.* (requests, records, mailings) and mail.* (the older mail queue), with the
-- str9.reports_seq sequence mailings are numbered from. Only the columns the code's SQL uses.
-- Tables of 00-core.sql get the columns, keys and rows they lack here; the others are created if
-- missing and their columns added if missing, so other area files may name them too.

-- an applicant (admit.tstudent, idnum the SSN): one applicant per SSN, a second insert is refused
ALTER TABLE admit.tstudent ALTER COLUMN idnum SET NOT NULL;
ALTER TABLE admit.tstudent ADD CONSTRAINT IF NOT EXISTS admit_tstudent_pk PRIMARY KEY (idnum);

-- an application: one per applicant, term and curriculum (ApplicantTermFactory); the applicant
-- search's criteria name two of its columns so
ALTER TABLE admit.admit_application ALTER COLUMN idnum SET NOT NULL;
ALTER TABLE admit.admit_application ALTER COLUMN qrtr_applied_for SET NOT NULL;
ALTER TABLE admit.admit_application ALTER COLUMN curric SET NOT NULL;
ALTER TABLE admit.admit_application ADD CONSTRAINT IF NOT EXISTS admit_application_pk PRIMARY KEY (idnum, qrtr_applied_for, curric);
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS chargeschool VARCHAR(4);
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS degree_expected_term VARCHAR(4);

-- the other admission status codes the code sets: 27 withdrawn, 11 the UC ID lookup found only a
-- fuzzy match (the admission actions); 20 and 23 requested statuses (BatchInsert)
MERGE INTO admit.t_admission_status (admission_status, adstatnamel) KEY (admission_status) VALUES
  ('11', 'UC ID match to be checked'), ('20', 'Admission requested'),
  ('23', 'Admission requested, conditional'), ('27', 'Withdrawn');

-- batch messages (DBStatusLogger, PortalStatusLogger, AdmissionSerializeMessages)
CREATE TABLE IF NOT EXISTS admit.admit_messages (id VARCHAR(11));
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS batch VARCHAR(40);
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS level INTEGER;
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS message VARCHAR(1000);
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS ref VARCHAR(100);

-- history tables an SSN change moves along (SSNUpdater)
CREATE TABLE IF NOT EXISTS admit.tstudent_hist (idnum VARCHAR(11));
CREATE TABLE IF NOT EXISTS admit.tstaddr_hist (idnum VARCHAR(11));

-- an applicant's best common address: the newest active local address, else the newest active
-- permanent one (ApplicantsViewAddresses)
CREATE VIEW IF NOT EXISTS admit.vbestaddr AS
  SELECT b.idnum, COALESCE(
    MAX(CASE WHEN c.type = 'LOC' THEN c.addressid END),
    MAX(CASE WHEN c.type = 'PER' THEN c.addressid END)) AS addressid
  FROM ucsfsis.applicant_addresses b INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid
  WHERE c.status = 'A' AND c.line1 IS NOT NULL AND c.invalidated IS NULL
  GROUP BY b.idnum;

-- temporary SSNs handed to spreadsheet rows without one (SSNGenerator)
CREATE TABLE IF NOT EXISTS admit.tempssn (temp VARCHAR(11));
ALTER TABLE admit.tempssn ADD COLUMN IF NOT EXISTS actual VARCHAR(11);
ALTER TABLE admit.tempssn ADD COLUMN IF NOT EXISTS first VARCHAR(30);
ALTER TABLE admit.tempssn ADD COLUMN IF NOT EXISTS last VARCHAR(30);

-- saved spreadsheet column and value mappings of the admissions loader (MapSaver, LoadMappingsServlet)
CREATE TABLE IF NOT EXISTS admit.admitmap (mappingguid VARCHAR(40));
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS curric VARCHAR(4);
ALTER TABLE admit.admitmap ADD COLUMN IF NOT EXISTS created TIMESTAMP DEFAULT CURRENT_TIMESTAMP;
CREATE TABLE IF NOT EXISTS admit.fieldmap (mappingguid VARCHAR(40));
ALTER TABLE admit.fieldmap ADD COLUMN IF NOT EXISTS curric VARCHAR(4);
ALTER TABLE admit.fieldmap ADD COLUMN IF NOT EXISTS field VARCHAR(40);
ALTER TABLE admit.fieldmap ADD COLUMN IF NOT EXISTS inputfield VARCHAR(80);
CREATE TABLE IF NOT EXISTS admit.valuemap (mappingguid VARCHAR(40));
ALTER TABLE admit.valuemap ADD COLUMN IF NOT EXISTS curric VARCHAR(4);
ALTER TABLE admit.valuemap ADD COLUMN IF NOT EXISTS field VARCHAR(40);
ALTER TABLE admit.valuemap ADD COLUMN IF NOT EXISTS key VARCHAR(80);
ALTER TABLE admit.valuemap ADD COLUMN IF NOT EXISTS val VARCHAR(80);

-- the exam types the new applicant page enters (ExamFactory joins the type's name)
MERGE INTO applicant.examtype (examtype, longname) KEY (examtype) VALUES
  ('1', 'GRE Verbal'), ('2', 'GRE Quantitative'), ('4', 'GRE Analytical'), ('24', 'TOEFL');

-- mailings: a request (one mailing, numbered from str9.reports_seq) of a type, the records it holds
-- (one per person, numbered by the database), and a mailing row per record with the address it
-- goes to, the day it was mailed, and failed = 1 once its address was invalidated (a new mailing
-- row then requeues the record) (MailingFactory, MailRecipientFactory, the queue and mailing actions)
CREATE SEQUENCE IF NOT EXISTS str9.reports_seq START WITH 1;
-- 1 to 3 are queued by the admission, denial and welcome letter actions; a generic letter takes
-- its type from the request, 4 queueing the people as students (reportid: the Crystal report
-- that prints the mailing)
MERGE INTO reports.types (typeid, description, reportid) KEY (typeid) VALUES
  (1, 'Admission letter', 1), (2, 'Denial letter', 2), (3, 'Welcome letter', 3),
  (4, 'Generic letter (students)', 4), (5, 'Generic letter (applicants)', 5);
ALTER TABLE reports.requests ALTER COLUMN reportid SET NOT NULL;
ALTER TABLE reports.requests ADD CONSTRAINT IF NOT EXISTS reports_requests_pk PRIMARY KEY (reportid);
ALTER TABLE reports.records ALTER COLUMN recordid INTEGER GENERATED BY DEFAULT AS IDENTITY;
-- personid is CHAR as in DB2, where the student mailings store CAST(idnum AS CHAR(10)): the trailing
-- blanks do not count when it is compared
ALTER TABLE reports.records ALTER COLUMN personid SET DATA TYPE CHAR(11);
ALTER TABLE reports.records ADD COLUMN IF NOT EXISTS term VARCHAR(4);
ALTER TABLE reports.records ADD COLUMN IF NOT EXISTS curric VARCHAR(4);
ALTER TABLE reports.records ADD COLUMN IF NOT EXISTS arg1 VARCHAR(60);
ALTER TABLE reports.mailings ALTER COLUMN failed SET DATA TYPE INTEGER;
-- who got which mailing when (the applicant search's mailing criteria)
CREATE VIEW IF NOT EXISTS reports.mailing_summary AS
  SELECT a.reportid, a.type, a.created, c.personid, c.persontype, d.mailed
  FROM reports.requests a INNER JOIN reports.records c ON a.reportid = c.reportid
  INNER JOIN reports.mailings d ON c.recordid = d.recordid;

-- hand-off of a report to the Crystal server (MailingAction, CrystalReportAction)
CREATE TABLE IF NOT EXISTS str9.crystal_session_info (id INTEGER);
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS sessionid INTEGER;
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS session_app_time TIMESTAMP;
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS reportid VARCHAR(20);
ALTER TABLE str9.crystal_session_info ADD COLUMN IF NOT EXISTS report_param VARCHAR(254);

-- the older mail queue (QueueMailingAction, PersonFactory): a mailing found by its guid, and one
-- queue row per recipient (type 1 applicant, 2 student) with the address it is sent to
CREATE TABLE IF NOT EXISTS mail.mailings (mailingid INTEGER GENERATED BY DEFAULT AS IDENTITY);
ALTER TABLE mail.mailings ADD COLUMN IF NOT EXISTS guid VARCHAR(60);
ALTER TABLE mail.mailings ADD COLUMN IF NOT EXISTS mailingtype INTEGER;
ALTER TABLE mail.mailings ADD COLUMN IF NOT EXISTS comments VARCHAR(254);
ALTER TABLE mail.mailings ADD COLUMN IF NOT EXISTS created TIMESTAMP DEFAULT CURRENT_TIMESTAMP;
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS line1 VARCHAR(60);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS line2 VARCHAR(60);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS line3 VARCHAR(60);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS city VARCHAR(30);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS state VARCHAR(2);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS country VARCHAR(30);
ALTER TABLE mail.queue ADD COLUMN IF NOT EXISTS postalcode VARCHAR(10);
-- the queue copies addresses under their older column names (QueueMailingAction)
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrline1 VARCHAR(60) GENERATED ALWAYS AS (line1);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrline2 VARCHAR(60) GENERATED ALWAYS AS (line2);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrline3 VARCHAR(60) GENERATED ALWAYS AS (line3);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrcity VARCHAR(30) GENERATED ALWAYS AS (city);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrstate VARCHAR(2) GENERATED ALWAYS AS (state);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrcountry VARCHAR(30) GENERATED ALWAYS AS (country);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS adrzip VARCHAR(10) GENERATED ALWAYS AS (zip);
