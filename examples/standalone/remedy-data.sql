-- Example Remedy rows (README, "Standalone programs"): the accounts Remedy holds for alee and
-- bstone (with their campus e-mail addresses), and one account SIS no longer knows (olduser).
INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_source_system, urt_e_mail_addr, urt_process_status_code) VALUES
  ('alee', '700000101', 'AD', 'SIS', 'Ann.Lee@campus.example.edu', 'C'),
  ('bstone', '700000102', 'AD', 'SIS', 'Bob.Stone@campus.example.edu', 'C'),
  ('olduser', '700000199', 'AD', 'SIS', NULL, 'C');
