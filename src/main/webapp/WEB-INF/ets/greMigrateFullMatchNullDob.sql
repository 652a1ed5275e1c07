/* ETSScoreImport (queryfile.gre.migrate.full.match.null.dob): the GRE records not yet migrated whose
 SSN, first and last name agree with an applicant while the birth date is missing on one side (so
 there is none to compare), or agrees because DobUpdater has just filled it in from the record, are
 copied to scores.gre under the applicant idnum. */
INSERT INTO scores.gre (ssn, departmentCode, departmentName, registrationNumber, testDate, testCode, testName,
 scoreType1, convertedScore1, percentile1, scoreType2, convertedScore2, percentile2,
 scoreType3, convertedScore3, percentile3, scoreType4, convertedScore4, percentile4,
 examineeSequenceNumber, recordSerialNumber, cycleNumber, processDate, sourceFile, loadTime)
 SELECT a.idnum, b.departmentCode, b.departmentName, b.registrationNumber, b.testDate, b.testCode, b.testName,
 b.scoreType1, b.convertedScore1, b.percentile1, b.scoreType2, b.convertedScore2, b.percentile2,
 b.scoreType3, b.convertedScore3, b.percentile3, b.scoreType4, b.convertedScore4, b.percentile4,
 b.examineeSequenceNumber, b.recordSerialNumber, b.cycleNumber, b.processDate, b.sourceFile, b.loadTime
 FROM admit.tstudent a
 INNER JOIN scores.ets_gre b ON a.idnum = b.ssn
 AND TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))
 AND TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.examineelastname))
 LEFT JOIN scores.gre g ON b.registrationnumber = g.registrationnumber AND b.testdate = g.testdate
 WHERE g.scoreid IS NULL
 AND (a.birthdt IS NULL OR RTRIM(a.birthdt) = '' OR b.dateofbirth IS NULL OR RTRIM(b.dateofbirth) = ''
 OR (SUBSTR(b.dateofbirth, 5, 4) = SUBSTR(a.birthdt, 1, 4) AND SUBSTR(b.dateofbirth, 1, 2) = SUBSTR(a.birthdt, 5, 2)
 AND SUBSTR(b.dateofbirth, 3, 2) = SUBSTR(a.birthdt, 7, 2)))
