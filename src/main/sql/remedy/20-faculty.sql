-- Remedy database, faculty portal: the campus e-mail accounts of the two students of
-- faculty1's course in src/main/sql/sis/20-faculty.sql, which the faculty's messages go to
-- (EmailAccountRetriever reads them by UC id; a student without a UC id is looked up by user id).
INSERT INTO arcls.a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code) VALUES
  ('aable', 'aable', 'AD', 'ada.able@campus.localhost', 'C'),
  ('bbaker', 'bbaker', 'AD', 'ben.baker@campus.localhost', 'C');
