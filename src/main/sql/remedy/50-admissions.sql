-- Remedy, admissions pipeline: the request table the admission actions, the batch
-- admission and the Remedy account requests write (v_userid_maintenance, one row per requested
-- account transaction; IDSystemConnector) and the columns they read of the user id repository
-- (a_urt_useridrepositorytable, the accounts Remedy holds). Remedy's own processing of the
-- requests is not rebuilt: the rows are the result.
CREATE SCHEMA IF NOT EXISTS arcls;

CREATE TABLE IF NOT EXISTS arcls.v_userid_maintenance (
  umt_userid VARCHAR(13),
  umt_system_id VARCHAR(10),
  umt_action_code VARCHAR(1),
  umt_password VARCHAR(13),
  umt_password2 VARCHAR(13),
  umt_uc_id VARCHAR(13),
  umt_source_system VARCHAR(10),
  umt_process_status_code VARCHAR(1),
  umt_userid_status VARCHAR(1),
  umt_last_modified_date DATE,
  umt_last_modified_id VARCHAR(30),
  umt_user_last_name VARCHAR(30),
  umt_user_first_name VARCHAR(30),
  umt_user_middle_name VARCHAR(30),
  umt_valid_until_date DATE,
  umt_telephone_num VARCHAR(20),
  umt_dept_school VARCHAR(30),
  umt_dep_code VARCHAR(10),
  umt_e_mail_addr VARCHAR(50),
  umt_affiliation_flag VARCHAR(2),
  umt_comment VARCHAR(254),
  umt_rdy_case_id VARCHAR(15)
);

ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS urt_source_system VARCHAR(10);
ALTER TABLE arcls.a_urt_useridrepositorytable ADD COLUMN IF NOT EXISTS submitter VARCHAR(30);
