/* ETSScoreImport (queryfile.gre.show.full.match.null.dob, DobUpdater): the applicants without a birth
 date whose SSN, first and last name agree with a GRE record not yet migrated, in TestMatchFactory
 columns (applicant, then GRE record). */
SELECT a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth
 FROM admit.tstudent a
 INNER JOIN scores.ets_gre b ON a.idnum = b.ssn
 AND TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))
 AND TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.examineelastname))
 LEFT JOIN scores.gre g ON b.registrationnumber = g.registrationnumber AND b.testdate = g.testdate
 WHERE g.scoreid IS NULL
 AND (a.birthdt IS NULL OR RTRIM(a.birthdt) = '')
