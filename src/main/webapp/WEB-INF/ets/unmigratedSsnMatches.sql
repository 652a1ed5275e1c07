/* ApplicantsViewTestScores (unmigratedSsnMatchFile): GRE records not yet migrated and the applicant
 whose idnum is the SSN of the record, in TestMatchFactory columns. */
SELECT a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth
 FROM admit.tstudent a
 INNER JOIN scores.ets_gre b ON a.idnum = b.ssn
 LEFT JOIN scores.gre g ON b.registrationnumber = g.registrationnumber AND b.testdate = g.testdate
 WHERE g.scoreid IS NULL
 ORDER BY a.lastname, a.firstname
