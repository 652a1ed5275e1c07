-- Example SIS rows for the standalone programs (README, "Standalone programs").
-- students: two with accounts (alee, bstone), the ones the programs name by fixed id
-- (student001 for PasswordFileCreator, exampleuser for ExchangeAccountRequestor, idnum 13888 for
-- UserUtilities), all enrolled in FA01 (OracleLoad), and the fixed account user5x whose names
-- AccountRemoverEdahl takes
INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr) VALUES
  (7001, 'Ann', 'Lee', '700000001', 'ann.lee@example.edu'),
  (7002, 'Bob', 'Stone', '700000002', 'bob.stone@example.edu'),
  (7003, 'Eve', 'Park', '700000003', 'eve.park@example.edu'),
  (7004, 'Gil', 'Ross', '700000004', 'gil.ross@example.edu'),
  (13888, 'Dana', 'Kim', '700000005', 'dana.kim@example.edu'),
  (7005, 'Uma', 'Fives', '700000009', 'uma.fives@example.edu');
INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn, empno) VALUES
  (1, 'alee', 'Kp234ab', 7001, '700000001', '700000101'),
  (1, 'bstone', 'Rt567cd', 7002, '700000002', '700000102'),
  (1, 'student001', 'Hj345kl', 7003, '700000003', '700000103'),
  (1, 'exampleuser', 'Zx987mn', 7004, '700000004', '700000104'),
  (1, 'dkim', 'Wq234rt', 13888, '700000005', '700000105'),
  (1, 'user5x', 'Pq456uv', 7005, '700000009', '700000109');
INSERT INTO reginfo.tsttercur (idnum, term, entstat) VALUES (7001, 'FA01', 'C'), (7002, 'FA01', 'C');
-- a post-doc without an account yet (PostDocLoader)
INSERT INTO postdoc.tpostdocs (firstname, lastname, snumber, enddate, terminated) VALUES
  ('Carol', 'Diaz', '700-00-0006', DATE '2099-06-30', 'N');
-- an applicant whose SSN SSNUpdater changes
INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES ('700000007', 'FA05', '2730');
INSERT INTO admit.tstudent (idnum) VALUES ('700000007');
INSERT INTO admit.admit_messages (batch, id, level, message) VALUES ('B1', '700000007', 1, 'Admitted');
-- the applicant SummaryCheck counts (SSN 123456789, FA01); it counts only while a visa code '1' exists
INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES ('123456789', 'FA01', '2201');
INSERT INTO admit.tstudent (idnum) VALUES ('123456789');
INSERT INTO postdoc.tvisa_info (visacode) VALUES ('1');
-- addresses in the old layout (MergeAddresses)
INSERT INTO reginfo.tstaddr (idnum, addresstype, adrline1, adrcity, adrstate, adrzip, adreffdt, last_updt_date) VALUES
  (7001, 'LOC', '1 Main St', 'Springfield', 'CA', '94100', DATE '2005-09-01', DATE '2005-09-01');
INSERT INTO admit.tstaddr (idnum, addresstype, adrline1, adrcity, adrstate, adrzip, addrchgdt, operator, oncampus) VALUES
  ('700000007', 'MAI', '9 Elm Rd', 'Shelbyville', 'CA', '94200', DATE '2005-03-01', 'ADMIT', 'N');
