-- SIS database, web start and portal framework: the login realm's roles and the
-- reference rows the portal needs to start and to be tried.
-- The FORM login of the web application checks ucsfreg.user (userid, pwd); a user's roles are the
-- rows of portal.user_roles (by usernum) naming portal.roles, and FACULTY for a registered faculty
-- member (the views portal.vlogin, portal.vlogin_roles of 20-faculty.sql). The portals XML reads
-- the same rows as its "dbroles" hash.
CREATE TABLE portal.roles (id INTEGER NOT NULL, role VARCHAR(30) NOT NULL);
CREATE TABLE portal.user_roles (usernum INTEGER NOT NULL, role_id INTEGER NOT NULL);

INSERT INTO portal.roles VALUES (1, 'FACULTY'), (2, 'STAFF'), (3, 'ADMIN'), (4, 'SDVEDIT');

-- two people to log in as: a faculty member and a member of the registrar's staff (saastaff is
-- also the database's own login of that person, see 00-core.sql); each has an SSN, since a NULL
-- ssn would empty PostDocLoader's "NOT IN (SELECT ssn FROM ucsfreg.user)"
INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn, auxid, empno) VALUES
  (9001, 'faculty1', 'faculty1', NULL, '910000001', NULL, '100001'),
  (9002, 'saastaff', 'saastaff', NULL, '910000002', NULL, '100002');
-- HOLDS: the permission access.tholds asks of whoever adds a REG hold (HoldAction checks it as a
-- role); SDVEDIT shows the PIN on the staff summary; CURRICULA, school M's permission
-- (access.tschool), lets the applicant search show the applications charged to school M
INSERT INTO portal.roles VALUES (5, 'HOLDS');
INSERT INTO portal.user_roles VALUES (9001, 1), (9002, 2), (9002, 4), (9002, 5);
INSERT INTO access.vuserperm VALUES ('saastaff', 'SDVEDIT'), ('saastaff', 'HOLDS'), ('saastaff', 'CURRICULA');

-- a batch action offered on a list of students (SelectorConfig pages, SelectSubset.do)
INSERT INTO portal.batchactions (class, action, name, description, enabled, serialize, role) VALUES
  ('edu.renvedex.saa.Student', 'email', 'E-mail', 'Send an e-mail to the selected students', 1, 0, NULL);

-- the batch actions of the applicant lists (an applicant search's results, chosen into
-- active_applicant_subset) and of the mailing manager's list; each names a global forward of
-- struts-config-applicant.xml
INSERT INTO portal.batchactions (class, action, name, description, enabled, serialize, role) VALUES
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.selectApplications', 'Applications', 'List the applications of the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.queueAdmissionLetter', 'Admission letter', 'Queue an admission letter to the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.queueDenialLetter', 'Denial letter', 'Queue a denial letter to the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.queueGenericLetter', 'Generic letter', 'Queue a generic letter to the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.queueGenericLetterStudents', 'Generic letter as students', 'Queue a generic letter to the selected applicants as students', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.queueWelcomeLetter', 'Welcome letter', 'Queue a welcome letter to the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.createMailQueue', 'Mail queue', 'Make a mail queue of the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.detail', 'Detail', 'Open the detail page of the first selected applicant', 1, 0, NULL),
  ('edu.renvedex.saa.portal.applicant.Applicant', 'applicant.chooseMailing', 'Choose a mailing', 'Choose a mailing for the selected applicants', 1, 0, NULL),
  ('edu.renvedex.saa.mail.Mailing', 'applicant.mergeMailings', 'Merge', 'Merge the selected mailings into one', 1, 0, NULL),
  ('edu.renvedex.saa.mail.Mailing', 'applicant.deleteMailings', 'Delete', 'Delete the selected mailings', 1, 0, NULL);
