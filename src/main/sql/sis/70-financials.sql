-- SIS tables and views of the financials area (saa.portal.financials): fee-payment uploads, the
-- fee book and the reports over it, the fee-type map and the fee-book change log. Only what their
-- SQL reads beyond the core schema (00-core.sql has financials.fee_upload, fee_transactions and
-- non_reg_fee_types). The refreshable summary tables of DB2 (REFRESH TABLE financials.feebook,
-- financials.discrepancy) are plain views here, so they always show live data.

-- uploads: the upload date is the time of the upload; a payment (transaction, date, time) is
-- uploaded once (TransactionFeesInserter reports a repeat as a unique constraint violation);
-- emailed holds "False" or "true"
ALTER TABLE financials.fee_upload ALTER COLUMN upload_date SET DEFAULT CURRENT_TIMESTAMP;
ALTER TABLE financials.fee_transactions ALTER COLUMN upload_date SET DEFAULT CURRENT_TIMESTAMP;
ALTER TABLE financials.fee_transactions ALTER COLUMN emailed SET DATA TYPE VARCHAR(5);
ALTER TABLE financials.fee_transactions ADD CONSTRAINT financials_fee_transactions_payment UNIQUE (transaction, date, time);

-- the actions a user can take on a transaction (TransactionFeesUtility.getAllActionsUsed)
CREATE TABLE financials.fee_transactions_actions (action_description VARCHAR(40));

-- uploaded payments with their non-registration fee type (non-registration payments report)
CREATE VIEW financials.fee_transactions_display AS
  SELECT t.upload_id, t.seq_id, t.transaction, t.date, t.time, t.check_amount, t.aba_rt, t.account_num,
         t.check_num, t.saa_user_id, t.quarter, t.type, t.payor_firstname, t.payor_lastname, t.status,
         n.type_code, n.type_description, n.type_group
  FROM financials.fee_transactions t LEFT JOIN financials.non_reg_fee_types n ON t.type = n.type_code;

-- fee types: their section and position on the fee statement (fee-type map "sortorder")
ALTER TABLE reginfo.tfeetype ADD COLUMN IF NOT EXISTS feesection VARCHAR(2);
ALTER TABLE reginfo.tfeetype ADD COLUMN IF NOT EXISTS feerelpos VARCHAR(4);

-- the quarters a fee-type mapping can be limited to; term '00' of a mapping means every quarter
CREATE TABLE reginfo.tterm (term VARCHAR(4) NOT NULL, termnames VARCHAR(10), termnamem VARCHAR(20));

-- the PeopleSoft chartfields a fee type is booked to (for one quarter or, with term '00', all)
CREATE TABLE financials.feetypemap (
  fee VARCHAR(10) NOT NULL, term VARCHAR(4), nca VARCHAR(10) NOT NULL, fund VARCHAR(10), dpa VARCHAR(10),
  progcode VARCHAR(10), fundyear VARCHAR(4)
);

-- the fee book: every base and special fee (payments are special fees of a negative amount) of
-- a student's term, with the student's term status; refnum is a special fee's notes (a payment's
-- transaction number), '' for a base fee (the change log compares rows on it); paid is 1 when the
-- term's fees sum to zero or less; pk names the fee row
CREATE VIEW financials.feebook AS
  SELECT s.ssn, s.idnum, RTRIM(s.lastname) || ', ' || s.firstname AS name, t.level AS status,
         t.curric || t.level AS acadsort, s.namesort, f.type, f.description, f.sortorder, f.amount,
         f.term, c.termnamem AS termname, t.regstat, t.entstat, f.refnum, f.date,
         CASE WHEN (SELECT SUM(b.amount) FROM reginfo.vsttermfees b WHERE b.idnum = s.idnum AND b.term = f.term) <= 0
              THEN 1 ELSE 0 END AS paid,
         f.pk
  FROM (SELECT ssn, term, type, description, sortorder, amount, CAST('' AS VARCHAR(254)) AS refnum,
               CAST(NULL AS TIMESTAMP) AS date, 'B|' || ssn || '|' || term || '|' || type AS pk
        FROM ucsfreg.tstbasefees
        UNION ALL
        SELECT ssn, term, feetype, description, sortorder, amount, COALESCE(notes, ''), create_date,
               'S|' || ssn || '|' || term || '|' || feetype || '|' || create_date
        FROM ucsfreg.tfeespecial) f
  INNER JOIN reginfo.tstudent s ON s.ssn = f.ssn
  LEFT JOIN reginfo.tsttercur t ON t.idnum = s.idnum AND t.term = f.term AND t.primecurr = 'P'
  LEFT JOIN reginfo.tcalendar c ON c.termname4 = f.term;

-- the students whose fee book does not balance, by term
CREATE VIEW financials.discrepancy AS
  SELECT ssn, idnum, name, term, SUM(amount) AS amount FROM financials.feebook
  GROUP BY ssn, idnum, name, term HAVING SUM(amount) <> 0;

-- payments taken (payment fee types), by day, positive amounts
CREATE VIEW financials.cashier AS
  SELECT CAST(f.create_date AS DATE) AS day, s.ssn, RTRIM(s.lastname) || ', ' || s.firstname AS name,
         f.feetype, -f.amount AS amount, f.create_date AS time, f.term
  FROM ucsfreg.tfeespecial f INNER JOIN reginfo.tstudent s ON s.ssn = f.ssn
  WHERE f.feetype IN ('PAY', 'PYL', 'PYC', 'PYE');

-- the fee book booked to PeopleSoft chartfields through the fee-type map, row by row and summed
-- by chartfield (the consolidated report)
CREATE VIEW financials.peoplesoft AS
  SELECT b.nca, b.fund, b.dpa, b.progcode, b.fundyear, a.amount, CAST(a.idnum AS VARCHAR(11)) AS openitem,
         a.refnum AS reference, a.description, a.ssn, a.name, a.date, a.term, a.paid
  FROM financials.feebook a INNER JOIN financials.feetypemap b
    ON a.type = b.fee AND (b.term = '00' OR b.term = LEFT(a.term, 2));
CREATE VIEW financials.peoplesoftrollup AS
  SELECT nca, fund, dpa, progcode, fundyear, SUM(amount) AS amount, '' AS openitem, '' AS reference,
         description, '' AS ssn, '' AS name, MAX(date) AS date, term, paid
  FROM financials.peoplesoft GROUP BY nca, fund, dpa, progcode, fundyear, description, term, paid;

-- fee-book change log: the changes (A added, D deleted) to fee-book rows as the SIS logs them,
-- the fee book as of now (tempfeebook), and the change log of a term and date range with its two
-- staging tables (ChangeLogBuilder)
CREATE TABLE financials.feebooklog (
  pk VARCHAR(254), changedate TIMESTAMP, changecode VARCHAR(1), ssn VARCHAR(11), idnum INTEGER, name VARCHAR(64),
  status VARCHAR(2), acadsort VARCHAR(6), namesort VARCHAR(60), type VARCHAR(10), description VARCHAR(100),
  sortorder VARCHAR(10), amount DECIMAL(11,2), term VARCHAR(4), termname VARCHAR(20), regstat VARCHAR(2),
  entstat VARCHAR(1), refnum VARCHAR(254), date TIMESTAMP, paid INTEGER
);
CREATE VIEW financials.tempfeebook AS SELECT * FROM financials.feebook;
CREATE TABLE financials.feebook_changelog (
  "FROM" VARCHAR(10), "TO" VARCHAR(10), builddate VARCHAR(10), complete VARCHAR(1),
  ssn VARCHAR(11), idnum INTEGER, name VARCHAR(64), status VARCHAR(2), acadsort VARCHAR(6), namesort VARCHAR(60),
  type VARCHAR(10), description VARCHAR(100), sortorder VARCHAR(10), amount DECIMAL(11,2), term VARCHAR(4),
  termname VARCHAR(20), regstat VARCHAR(2), entstat VARCHAR(1), refnum VARCHAR(254), date TIMESTAMP, paid INTEGER,
  pk VARCHAR(254)
);
CREATE TABLE financials.feebook_changelog_start (
  "FROM" VARCHAR(10), "TO" VARCHAR(10), builddate VARCHAR(10), complete VARCHAR(1),
  ssn VARCHAR(11), idnum INTEGER, name VARCHAR(64), status VARCHAR(2), acadsort VARCHAR(6), namesort VARCHAR(60),
  type VARCHAR(10), description VARCHAR(100), sortorder VARCHAR(10), amount DECIMAL(11,2), term VARCHAR(4),
  termname VARCHAR(20), regstat VARCHAR(2), entstat VARCHAR(1), refnum VARCHAR(254), date TIMESTAMP, paid INTEGER,
  pk VARCHAR(254)
);
CREATE TABLE financials.feebook_changelog_end (
  "FROM" VARCHAR(10), "TO" VARCHAR(10), builddate VARCHAR(10), complete VARCHAR(1),
  ssn VARCHAR(11), idnum INTEGER, name VARCHAR(64), status VARCHAR(2), acadsort VARCHAR(6), namesort VARCHAR(60),
  type VARCHAR(10), description VARCHAR(100), sortorder VARCHAR(10), amount DECIMAL(11,2), term VARCHAR(4),
  termname VARCHAR(20), regstat VARCHAR(2), entstat VARCHAR(1), refnum VARCHAR(254), date TIMESTAMP, paid INTEGER,
  pk VARCHAR(254)
);

-- reference rows
INSERT INTO reginfo.tterm VALUES ('FA', 'FA', 'Fall'), ('WI', 'WI', 'Winter'), ('SP', 'SP', 'Spring'), ('ST', 'ST', 'Summer');
INSERT INTO reginfo.tfeetype (feetype, feedesc) VALUES ('PYL', 'Payment (lockbox)');
-- 'A' names the application-fee group, the one row of the upload status table that sums every
-- application-fee code (TransactionStatusTypeFactory)
INSERT INTO financials.non_reg_fee_types VALUES
  ('APP', 'Application fee', 'Appl Fee'), ('TRN', 'Transcript fee', 'Transcript'), ('DEP', 'Registration deposit', 'Reg Fee Deposit'),
  ('A', 'Application fees', 'Appl Fee');
INSERT INTO financials.fee_transactions_actions VALUES ('Post'), ('Reject'), ('Save'), ('Notify');
