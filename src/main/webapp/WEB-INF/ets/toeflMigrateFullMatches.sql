/* ETSScoreImport (queryfile.toefl.migrate.full.matches): the TOEFL records not yet migrated whose first
 and last name and birth date (both yyyyMMdd) agree with an applicant are copied to scores.toefl
 under the applicant idnum. */
INSERT INTO scores.toefl (ssn, institutionCode, departmentCode, registrationNumber, lastName, firstName, middleName,
 addressLine1, addressLine2, addressLine3, addressLine4, city, state, countryCode,
 countryName, zip, nativeCountryCode, nativeCountryName, nativeLanguageCode, nativeLanguageName,
 dateOfBirth, sex, administrationDate, testCenterCode, testType, listeningIndicator,
 speakingIndicator, ibtListening, ibtReading, ibtSpeaking, ibtWriting, ibtTotalScore,
 scoreTSE, reasonForTakingTOEFL, degree, pbSection1, pbSection2, pbSection3, pbConvertedTWE,
 totalScore, yearInterpretiveInfo, numberTimesTaken, noResponse, sourceFile, loadTime)
 SELECT a.idnum, b.institutionCode, b.departmentCode, b.registrationNumber, b.lastName, b.firstName, b.middleName,
 b.addressLine1, b.addressLine2, b.addressLine3, b.addressLine4, b.city, b.state, b.countryCode,
 b.countryName, b.zip, b.nativeCountryCode, b.nativeCountryName, b.nativeLanguageCode, b.nativeLanguageName,
 b.dateOfBirth, b.sex, b.administrationDate, b.testCenterCode, b.testType, b.listeningIndicator,
 b.speakingIndicator, b.ibtListening, b.ibtReading, b.ibtSpeaking, b.ibtWriting, b.ibtTotalScore,
 b.scoreTSE, b.reasonForTakingTOEFL, b.degree, b.pbSection1, b.pbSection2, b.pbSection3, b.pbConvertedTWE,
 b.totalScore, b.yearInterpretiveInfo, b.numberTimesTaken, b.noResponse, b.sourceFile, b.loadTime
 FROM admit.tstudent a
 INNER JOIN scores.ets_toefl2 b ON TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))
 AND TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.lastname))
 AND a.birthdt = b.dateofbirth
 LEFT JOIN scores.toefl t ON b.registrationnumber = t.registrationnumber AND b.administrationdate = t.administrationdate
 WHERE t.scoreid IS NULL
