-- SIS database, faculty portal: the tables and columns the faculty actions'
-- own SQL uses that the core files lack, and the reference rows to try the jobs with: the faculty
-- login faculty1 as instructor F001 with a course of two students, a faculty member still to be
-- registered, the lookups of applicants' prior degrees, grades and curricula.

-- faculty events (registration 'VI', removal 'DE', password change 'PW')
CREATE TABLE IF NOT EXISTS event.tfaculty (
  empno VARCHAR(20), eventtype VARCHAR(2), eventtimestamp TIMESTAMP, updatedby VARCHAR(20), comment VARCHAR(254)
);

-- a faculty login is a user row with the instructor code
ALTER TABLE ucsfreg.user ADD COLUMN IF NOT EXISTS icode VARCHAR(4);

-- the portal's users as FacultyFactory and the registration mails read them: a view, so that a
-- newly registered faculty member appears in it
DROP TABLE IF EXISTS portal.vusers;
CREATE VIEW portal.vusers AS
  SELECT u.userid, u.pwd AS password, u.empno AS employeeid, f.lastname, f.firstname, f.emailaddress, f.icode
  FROM ucsfreg.user u INNER JOIN catalog.faculty f ON u.icode = f.icode;

-- the login realm's users and their roles (stubs/jetty/portal-env.xml): a user is known by its row,
-- since usernum is no key (the faculty registration and the admission write every new user as -1);
-- a user's roles are those of its usernum in portal.user_roles, and a user with an instructor code
-- (a registered faculty member) has the FACULTY role
CREATE VIEW portal.vlogin AS SELECT _ROWID_ AS loginnum, userid, pwd FROM ucsfreg.user;
CREATE VIEW portal.vlogin_roles AS
  SELECT u._ROWID_ AS loginnum, ur.role_id FROM ucsfreg.user u INNER JOIN portal.user_roles ur ON u.usernum = ur.usernum
  UNION SELECT u._ROWID_, r.id FROM ucsfreg.user u INNER JOIN portal.roles r ON r.role = 'FACULTY' WHERE u.icode IS NOT NULL;

-- the sort key of a curriculum's level (school, curriculum, level) (faculty CurriculumAction)
ALTER TABLE reginfo.tcurrlevl ADD COLUMN IF NOT EXISTS acadsort VARCHAR(12);

-- ---------------------------------------------------------------- reference rows
-- departments and instructors: F001 is faculty1 (registered), F002 is still to be registered
INSERT INTO catalog.realdept VALUES ('MED', 'Department of Medicine', 'Medicine');
INSERT INTO catalog.department VALUES ('MED', 'Department of Medicine');
INSERT INTO catalog.faculty VALUES
  ('F001', 'Grader', 'Gail', 'MED', 'Professor', 'A', 'Y', 'faculty1@localhost'),
  ('F002', 'Newman', 'Nora', 'MED', 'Associate Professor', 'A', NULL, NULL);
INSERT INTO reginfo.tempdirectory (empno, firstname, middleinitial, lastname, namesuffix, empstatus, homedept, deptname,
  titlecode, tci, titlename, appdeptcode, appdeptname, clsemail, username) VALUES
  ('100001', 'Gail', 'G', 'Grader', NULL, 'A', 'MED', 'Medicine', '1100', 'F', 'Professor', 'MED', 'Medicine', 'faculty1@localhost', 'faculty1'),
  ('100003', 'Nora', 'N', 'Newman', NULL, 'A', 'MED', 'Medicine', '1100', 'F', 'Associate Professor', 'MED', 'Medicine', 'nora.newman@localhost', 'nnewman');
INSERT INTO reginfo.tfacultyemployee VALUES ('F001', '100001');
UPDATE ucsfreg.user SET icode = 'F001' WHERE userid = 'faculty1';

-- two students in the MD curriculum, with their logins, in faculty1's course MED 101 of FA26
INSERT INTO reginfo.tstudent (idnum, firstname, lastname, namesort, ssn, emailaddr, prime_curric) VALUES
  (1001, 'Ada', 'Able', 'ABLE ADA', '111223333', 'ada.able@localhost', '2201'),
  (1002, 'Ben', 'Baker', 'BAKER BEN', '222334444', 'ben.baker@localhost', '2201');
INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES
  (1001, 'aable', 'aable', 1001, '111223333'), (1002, 'bbaker', 'bbaker', 1002, '222334444');
INSERT INTO reginfo.tsttercur (idnum, term, curric, calres, slrverif, school, regstat, level, entstat, primecurr, degreestat) VALUES
  (1001, 'FA26', '2201', 'R', 'N', 'M', 'RG', '01', 'N', 'P', 'NG'),
  (1002, 'FA26', '2201', 'R', 'N', 'M', 'RG', '01', 'N', 'P', 'NG');
INSERT INTO reginfo.tstcurric (idnum, curric, degprog, admdate, currstatus, proffee) VALUES
  (1001, '2201', 1, DATE '2026-09-01', 'A', 'N'), (1002, '2201', 1, DATE '2026-09-01', 'A', 'N');
INSERT INTO studylst.sl_7799 (idnum, ssn, curric, term, bookdate, booked, gradeopt, gradesys, icode, sname, dept, course,
  minunit, maxunit, iname, name, grade, code1, code2, ucode) VALUES
  (1001, '111223333', '2201', 'FA26', TIMESTAMP '2026-09-01 09:00:00', 'A', 'G', 'L', 'F001', 'MEDICINE', 'MED', '101',
   '4.0', '4.0', 'GRADER', 'Foundations of Medicine', 'NR', ' ', ' ', 'MED101'),
  (1002, '222334444', '2201', 'FA26', TIMESTAMP '2026-09-01 09:00:00', 'A', 'G', 'L', 'F001', 'MEDICINE', 'MED', '101',
   '4.0', '4.0', 'GRADER', 'Foundations of Medicine', 'NR', ' ', ' ', 'MED101');
-- a student's recorded changes (history items)
INSERT INTO reginfo.tstudhist (idnum, create_date, create_time, column_name, column_desc, old_value, new_value,
  key_of_rec_changed, last_updt_comment, create_oper) VALUES
  (1001, DATE '2026-09-02', TIME '10:00:00', 'LEVEL', 'Level', '00', '01', 'FA26 2201', 'promoted', 'saastaff'),
  (1001, DATE '2026-09-03', TIME '11:00:00', 'REGSTAT', 'Registration status', 'NR', 'RG', 'FA26 2201', 'registered', 'saastaff');

-- the grades a letter-graded course of the MD curriculum may get, and the one offered first
INSERT INTO studylst.studylst_currgrade VALUES
  ('2201', 'G', 'A', 1), ('2201', 'G', 'B', 2), ('2201', 'G', 'C', 3), ('2201', 'G', 'D', 4), ('2201', 'G', 'F', 5),
  ('2201', 'G', 'I', 6), ('2201', 'G', 'NR', 7);
INSERT INTO ucsfreg.tdefaultgrade VALUES ('2201', 'G', 'NR');

-- a third level, subspecialties of the MD curriculum
INSERT INTO ucsfreg.tlevel VALUES ('03', 'Third year', 'Third professional year', '15');
INSERT INTO reginfo.tsubspec VALUES ('2201', 'CARD', 'CARD', 'Cardiology', 'Cardiology'), ('2201', 'NEUR', 'NEUR', 'Neurology', 'Neurology');
-- the terms to a degree, admit.curricinfo's dxterms
INSERT INTO portal.curricterms VALUES ('2201', 12);
-- the curricula and hold types of the administrators the faculty and staff screens name
INSERT INTO access.tschool VALUES ('M', 'CURRICULA');
INSERT INTO access.vuserperm VALUES ('CURRADMIN', 'CURRICULA'), ('ADMINUSER', 'HOLDS'), ('PORTALADMIN', 'CURRICULA');
INSERT INTO access.tholds VALUES ('REG', 'HOLDS');

-- applicants' prior degrees: degrees, institutions, statuses, GPA sources
INSERT INTO catalog.degrees VALUES ('BA', 'Bachelor of Arts'), ('BS', 'Bachelor of Science');
INSERT INTO ucsfreg.vinstitutions VALUES ('0001', 'STATE UNIVERSITY'), ('0002', 'CITY COLLEGE');
-- the schools an application is charged to (admit_application.charge_school, reginfo.tcurric.school)
-- are institutions by their school code: the application form's charge school find offers them
INSERT INTO ucsfreg.vinstitutions VALUES ('M', 'SCHOOL OF MEDICINE');
INSERT INTO reginfo.tstatuslookup VALUES ('V', 'Verified'), ('U', 'Unverified');
INSERT INTO applicant.gpasource VALUES ('T', 'Transcript'), ('S', 'Self-reported');

-- courses for the course search (courses.tclasstermtest: one class with its study list)
INSERT INTO courses.tclasstermtest VALUES ('FA26', 'C1001', 'MED', '101', 'Foundations of Medicine');
INSERT INTO courses.tstudylist VALUES ('FA26', 'C1001', 1001), ('FA26', 'C1001', 1002);

-- a list of students a faculty member may act on: apply a hold, send an alert or e-mail
INSERT INTO portal.batchactions (class, action, name, description, enabled, serialize, role) VALUES
  ('edu.renvedex.saa.Student', 'hold', 'Apply a hold', 'Apply a hold to the selected students', 1, 0, 'FACULTY');
