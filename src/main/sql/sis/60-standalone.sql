-- SIS tables of the standalone programs (sis.studentaccount, saa.standalone, saa.exchange, sis.admit
-- mains): only the columns their SQL uses. Tables other areas share are created if missing and get
-- the columns these programs need added.

-- logins the programs hard-code (DBConfig / DriverManager.getConnection in their main())
CREATE USER IF NOT EXISTS db2user PASSWORD 'DB2_PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS netdbuser PASSWORD 'DB2_NET_PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS "<DB2_USER>" PASSWORD '<DB2_PASSWORD>' ADMIN;
CREATE USER IF NOT EXISTS DB2_USER_PLACEHOLDER PASSWORD 'DB2_PASSWORD_PLACEHOLDER' ADMIN;
CREATE USER IF NOT EXISTS DB_USER PASSWORD 'DB_PASSWORD' ADMIN;
-- OldStyleIDTest's db_user has another password on its server, sisdb.example (see stubs.db.StubDriver)
CREATE USER IF NOT EXISTS "DB_USER@SISDB.EXAMPLE" PASSWORD 'PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS administrator PASSWORD '<password>' ADMIN;

CREATE SCHEMA IF NOT EXISTS ucsfreg;
CREATE SCHEMA IF NOT EXISTS reginfo;
CREATE SCHEMA IF NOT EXISTS postdoc;
CREATE SCHEMA IF NOT EXISTS admit;
CREATE SCHEMA IF NOT EXISTS applicant;
CREATE SCHEMA IF NOT EXISTS ucsfsis;
CREATE SCHEMA IF NOT EXISTS exchange;
CREATE SCHEMA IF NOT EXISTS str9;

-- accounts: user id, password (plain), ssn, UC id (empno), auxiliary id
CREATE TABLE IF NOT EXISTS ucsfreg.user (idnum INTEGER);
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS usernum INTEGER;
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS userid VARCHAR(13);
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS pwd VARCHAR(13);
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS ssn VARCHAR(9);
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS empno VARCHAR(9);
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS auxid VARCHAR(13);

CREATE TABLE IF NOT EXISTS reginfo.tstudent (idnum INTEGER);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS ssn VARCHAR(9);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS firstname VARCHAR(30);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS lastname VARCHAR(30);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS suffix VARCHAR(5);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS emailaddr VARCHAR(50);
ALTER TABLE reginfo.tstudent ADD COLUMN IF NOT EXISTS pin_a3d3 VARCHAR(13);

-- term enrolment (OracleLoad reads the FA01 students)
CREATE TABLE IF NOT EXISTS reginfo.tsttercur (idnum INTEGER);
ALTER TABLE reginfo.tsttercur ADD COLUMN IF NOT EXISTS term VARCHAR(4);
ALTER TABLE reginfo.tsttercur ADD COLUMN IF NOT EXISTS entstat VARCHAR(1);

CREATE TABLE IF NOT EXISTS reginfo.tcurric (curric VARCHAR(4));
CREATE TABLE IF NOT EXISTS reginfo.tcalendar (termcode VARCHAR(6));
ALTER TABLE reginfo.tcalendar ADD COLUMN IF NOT EXISTS termname4 VARCHAR(4);

-- post-docs (PostDocLoader, IntegrityTest)
CREATE TABLE IF NOT EXISTS postdoc.tpostdocs (snumber VARCHAR(11));
ALTER TABLE postdoc.tpostdocs ADD COLUMN IF NOT EXISTS firstname VARCHAR(30);
ALTER TABLE postdoc.tpostdocs ADD COLUMN IF NOT EXISTS lastname VARCHAR(30);
ALTER TABLE postdoc.tpostdocs ADD COLUMN IF NOT EXISTS enddate DATE;
ALTER TABLE postdoc.tpostdocs ADD COLUMN IF NOT EXISTS terminated VARCHAR(1);

CREATE TABLE IF NOT EXISTS postdoc.tvisa_info (visacode VARCHAR(2));

-- admissions tables an SSN lives in (SSNUpdater, SummaryCheck, DBStatusLogger)
CREATE TABLE IF NOT EXISTS admit.admit_application (idnum VARCHAR(9));
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS qrtr_applied_for VARCHAR(4);
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS curric VARCHAR(4);
ALTER TABLE admit.admit_application ADD COLUMN IF NOT EXISTS degree_expected VARCHAR(4);
CREATE TABLE IF NOT EXISTS admit.tstudent (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS admit.tstaddr_hist (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS admit.tstudent_hist (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS admit.admit_messages (id VARCHAR(9));
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS batch VARCHAR(30);
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS level INTEGER;
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS message VARCHAR(254);
ALTER TABLE admit.admit_messages ADD COLUMN IF NOT EXISTS ref VARCHAR(50);
CREATE TABLE IF NOT EXISTS applicant.tstadcred (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS applicant.tstdegadcred (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS applicant.tapplexam (idnum VARCHAR(9));
CREATE TABLE IF NOT EXISTS ucsfreg.tstbasefees (ssn VARCHAR(9));
CREATE TABLE IF NOT EXISTS ucsfreg.tfeespecial (ssn VARCHAR(9));

-- addresses: the old layout (reginfo.tstaddr, admit.tstaddr) and the common one MergeAddresses fills
CREATE TABLE IF NOT EXISTS reginfo.tstaddr (idnum INTEGER);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS addresstype VARCHAR(3);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adreffdt DATE;
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrtermdt DATE;
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrline1 VARCHAR(40);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrline2 VARCHAR(40);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrline3 VARCHAR(40);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrcity VARCHAR(30);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrstate VARCHAR(2);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrcountry VARCHAR(30);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS adrzip VARCHAR(10);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS areacode VARCHAR(3);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS phone VARCHAR(8);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS last_updt_date DATE;
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS last_updt_time TIME;
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS last_updt_oper VARCHAR(35);
ALTER TABLE reginfo.tstaddr ADD COLUMN IF NOT EXISTS last_updt_comment VARCHAR(254);

CREATE TABLE IF NOT EXISTS admit.tstaddr (idnum VARCHAR(9));
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS addresstype VARCHAR(3);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS addrchgdt DATE;
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrline1 VARCHAR(40);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrline2 VARCHAR(40);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrline3 VARCHAR(40);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrcity VARCHAR(30);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrstate VARCHAR(2);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrcountry VARCHAR(30);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS adrzip VARCHAR(10);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS areacode VARCHAR(3);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS phone VARCHAR(8);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS operator VARCHAR(35);
ALTER TABLE admit.tstaddr ADD COLUMN IF NOT EXISTS oncampus VARCHAR(1);

CREATE TABLE IF NOT EXISTS ucsfsis.addresses (addressid INTEGER);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS line1 VARCHAR(40);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS line2 VARCHAR(40);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS line3 VARCHAR(40);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS city VARCHAR(30);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS state VARCHAR(2);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS country VARCHAR(30);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS zip VARCHAR(10);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS areacode VARCHAR(3);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS phone VARCHAR(8);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS type VARCHAR(3);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS start DATE;
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS end DATE;
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS status VARCHAR(1);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS last_comment VARCHAR(254);
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS last_update DATE;
ALTER TABLE ucsfsis.addresses ADD COLUMN IF NOT EXISTS last_updater VARCHAR(35);
CREATE TABLE IF NOT EXISTS ucsfsis.student_addresses (idnum INTEGER, addressid INTEGER);
CREATE TABLE IF NOT EXISTS ucsfsis.applicant_addresses (idnum VARCHAR(9), addressid INTEGER);

-- address ids, drawn with NEXTVAL FOR ... FROM ucsfreg.tgender WHERE gender = 'M'
CREATE SEQUENCE IF NOT EXISTS str9.address_seq START WITH 1;
CREATE TABLE IF NOT EXISTS ucsfreg.tgender (gender VARCHAR(1));
MERGE INTO ucsfreg.tgender (gender) KEY (gender) VALUES ('M');

-- e-mail addresses loaded from Remedy (EmailAccountLoader)
CREATE TABLE IF NOT EXISTS exchange.currentemail (idnum INTEGER);
ALTER TABLE exchange.currentemail ADD COLUMN IF NOT EXISTS primaryEmail VARCHAR(50);
ALTER TABLE exchange.currentemail ADD COLUMN IF NOT EXISTS secondaryEmail VARCHAR(50);
