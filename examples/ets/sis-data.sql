-- Example SIS rows for the test-score import (README, "Test-score import"): two applicants with an
-- application for FA27. Cara Cole's GRE record (FD484001.GRE) agrees with her in SSN, name and
-- birth date and is migrated by the import; Daniel Dunn's carries no SSN and is migrated on the
-- web to Dan Dunn (SSN 700000002, no birth date yet). Neither TOEFL record (TF484001.TFL) is
-- migrated by the import: they wait on the web's unmatched TOEFL screen.
INSERT INTO admit.tstudent (idnum, lastname, firstname, birthdt) VALUES
  ('700000001', 'Cole', 'Cara', '20000101'),
  ('700000002', 'Dunn', 'Dan', NULL);
INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES
  ('700000001', 'FA27', '2201'),
  ('700000002', 'FA27', '2201');
