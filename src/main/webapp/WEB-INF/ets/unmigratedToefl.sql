/* ApplicantsViewUnmigratedTestScores (unmigratedTestScoreRecordsFileToefl): the TOEFL records not yet
 migrated, in TestMatchFactory columns with no applicant and no SSN (birth dates yyyyMMdd). */
SELECT CAST(NULL AS VARCHAR(11)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(10)),
 CAST(NULL AS VARCHAR(9)), b.lastname, b.firstname, b.dateofbirth
 FROM scores.ets_toefl2 b
 LEFT JOIN scores.toefl t ON b.registrationnumber = t.registrationnumber AND b.administrationdate = t.administrationdate
 WHERE t.scoreid IS NULL
 ORDER BY b.lastname, b.firstname
