/* unmigratedSoundexMatchFile: GRE records not yet migrated and the applicants with the same first
 name and a last name that sounds the same, in TestMatchFactory columns. */
SELECT a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth
 FROM admit.tstudent a
 INNER JOIN scores.ets_gre b ON TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))
 AND SOUNDEX(RTRIM(a.lastname)) = SOUNDEX(RTRIM(b.examineelastname))
 LEFT JOIN scores.gre g ON b.registrationnumber = g.registrationnumber AND b.testdate = g.testdate
 WHERE g.scoreid IS NULL
 ORDER BY a.lastname, a.firstname
