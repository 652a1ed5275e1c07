-- Remedy database (Oracle, SID ARSYS, on the real system), core part: the user the data source
-- logs in as and the user id repository (the accounts Remedy holds, with each one's e-mail address)
-- that ConnectionFactory.getRemedyConnection() readers look up. Remedy's tables live in schema
-- arcls; the stand-in's search path finds them by their unqualified names as well.
CREATE USER remedyadmin PASSWORD 'remedyadmin' ADMIN;
CREATE SCHEMA IF NOT EXISTS arcls;
CREATE TABLE arcls.a_urt_useridrepositorytable (
  urt_userid VARCHAR(13), urt_uc_id VARCHAR(13), urt_system_id VARCHAR(10), urt_e_mail_addr VARCHAR(60),
  urt_process_status_code VARCHAR(2)
);
