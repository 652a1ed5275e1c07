// MergeAddresses has an empty main(): its migrations are called from code. Run with jshell from
// this folder (README, "Standalone programs"): copies the old-layout addresses of student 7001 and
// applicant 700000007 into ucsfsis.addresses.
System.setProperty("saa.db.dir", "../../target/db");
stubs.db.Jndi.bindDatabases();
edu.renvedex.saa.standalone.MergeAddresses.migrateStudentAddresses("7001", "7001");
edu.renvedex.saa.standalone.MergeAddresses.migrateApplicantAddresses("700000007", "700000007");
/exit
