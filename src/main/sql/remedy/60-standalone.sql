-- Remedy request tables the account programs write (v_userid_maintenance, one row per requested
-- account transaction) and the columns they read of the user id repository
-- (a_urt_useridrepositorytable, the accounts Remedy holds). Remedy's own processing of the
-- requests is not rebuilt.

-- logins the programs hard-code (DBConfig / DriverManager.getConnection in their main())
CREATE USER IF NOT EXISTS acctsvc01 PASSWORD 'ORACLE_PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS orauser01 PASSWORD 'ORACLE_PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS ORA_USER PASSWORD 'ORA_PASSWORD' ADMIN;
CREATE USER IF NOT EXISTS "<ORA_USER>" PASSWORD '<ORA_PASSWORD>' ADMIN;
CREATE USER IF NOT EXISTS "<DB_USERNAME>" PASSWORD '<DB_PASSWORD>' ADMIN;
CREATE USER IF NOT EXISTS ORACLE_USER_PLACEHOLDER PASSWORD 'ORACLE_PASSWORD_PLACEHOLDER' ADMIN;
CREATE USER IF NOT EXISTS USERNAME PASSWORD 'PASSWORD' ADMIN;

CREATE SCHEMA IF NOT EXISTS arcls;

-- arcls.v_userid_maintenance, the request table, is made by 50-admissions.sql

CREATE TABLE IF NOT EXISTS arcls.a_urt_useridrepositorytable (urt_userid VARCHAR(13));
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_uc_id VARCHAR(13);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_system_id VARCHAR(10);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_source_system VARCHAR(10);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_e_mail_addr VARCHAR(60);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_process_status_code VARCHAR(2);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS submitter VARCHAR(30);
-- the columns RemedyUtils.getRecordsByUcId reads
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_password VARCHAR(13);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_password2 VARCHAR(13);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_userid_status VARCHAR(2);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_user_last_name VARCHAR(30);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_user_first_name VARCHAR(30);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_user_middle_name VARCHAR(30);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_telephone_num VARCHAR(20);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_dep_code VARCHAR(10);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_affiliation_flag VARCHAR(2);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_action_code VARCHAR(1);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS address1 VARCHAR(60);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS address2 VARCHAR(60);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS create_date TIMESTAMP;
