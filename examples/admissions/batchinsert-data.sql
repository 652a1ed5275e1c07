-- What sis.admit.BatchInsert's main() admits: the applications of term FA02 to curriculum 5066
-- with admission status 15 and a requested status of 20, 22 or 23 (its year is 2002). The terms
-- FA02 and its summer term ST02 (start dates; the term codes main's year gives), the curriculum and
-- its degree objective, and one applicant, Ema Ito.
INSERT INTO reginfo.tcalendar (termname4, termcode, termstrt) VALUES ('FA02', '200220', DATE '2002-09-23'), ('ST02', '200211', DATE '2002-06-24');
INSERT INTO reginfo.tdegobj (degobj, degobjnml) VALUES ('PH', 'Doctor of Philosophy');
INSERT INTO reginfo.tcurric (curric, currnamem, degobj, school) VALUES ('5066', 'Graduate studies', 'PH', 'G');
INSERT INTO reginfo.tcurrlevl (curric, level) VALUES ('5066', '01');
INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, birthdt) VALUES ('700000010', 'Ito', 'Ema', 'F', '19800101');
INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, summer_flag, calres, admission_status, degobj, degree_expected, level, reqadmstat)
  VALUES ('700000010', 'FA02', '5066', 'N', 'N', '15', 'PH', 'FA02', '01', '22');
