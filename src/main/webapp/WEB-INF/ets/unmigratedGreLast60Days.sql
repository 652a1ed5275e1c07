/* ApplicantsViewUnmigratedTestScores (unmigratedTestScoreRecordsLast60File): the GRE records loaded in
 the last 60 days and not yet migrated, in TestMatchFactory columns with no applicant. */
SELECT CAST(NULL AS VARCHAR(11)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(10)),
 b.ssn, b.examineelastname, b.firstname, b.dateofbirth
 FROM scores.ets_gre b
 LEFT JOIN scores.gre g ON b.registrationnumber = g.registrationnumber AND b.testdate = g.testdate
 WHERE g.scoreid IS NULL
 AND b.loadtime > CURRENT TIMESTAMP - 60 DAYS
 ORDER BY b.examineelastname, b.firstname
