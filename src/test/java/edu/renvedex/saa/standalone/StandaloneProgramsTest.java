/*
 * Runs each standalone program of saa.standalone the way its main() runs it, or through run() or a
 * public static method, and checks the rows it leaves in the sis and remedy databases using
 * StandaloneDb's helpers. Before every test, both databases are reset and one reginfo student with
 * idnum 7001 is inserted, so the ucsfreg.user rows the tests add can point at that idnum. Rows
 * that programs write to v_userid_maintenance are read back through UMT. The password file test
 * captures the program's log4j output instead of reading a file.
 */
package edu.renvedex.saa.standalone;

import static edu.renvedex.saa.standalone.StandaloneDb.remedyRows;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static edu.renvedex.saa.standalone.StandaloneDb.sisRows;
import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

import edu.renvedex.sis.admit.JCrypt;
import stubs.db.Databases;
import stubs.db.Jndi;

/** The programs of saa.standalone, each run as its main() runs it. */
public class StandaloneProgramsTest {
    /**
     * Ordering by umt_action_code fixes the order of the expected lists: for the same user, the
     * 'A' row comes before the 'N' row.
     */
    static final String UMT = "SELECT umt_userid, umt_system_id, umt_action_code, umt_uc_id, umt_password2 FROM v_userid_maintenance ORDER BY umt_action_code";

    @Before
    public void data() throws Exception {
        // Resetting first keeps rows from an earlier test out of this one.
        Databases.reset();
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr) VALUES (7001, 'Ann', 'Lee', '700000001', 'ann@example.edu')");
    }

    @Test
    public void ssnChangedAcrossItsTablesUnlessTheNewOneIsInUse() throws Exception {
        // Seeds the old SSN in the four tables where the updater is expected to replace it.
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES ('700000007', 'FA05', '2730')",
            "INSERT INTO admit.tstudent (idnum) VALUES ('700000007')",
            "INSERT INTO admit.admit_messages (batch, id, level, message) VALUES ('B1', '700000007', 1, 'Admitted')",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('700000007', 500)");
        // The last two arguments are the old and the new SSN.
        SSNUpdater.main(new String[] {"ucsfsis", "sisadmin", "sisadmin", "700000007", "700000008"});
        // 1|1|1|1|0 means each of the four tables now holds '700000008' and admit.tstudent no
        // longer holds '700000007'.
        assertEquals(Arrays.asList("1|1|1|1|0"), sisRows("SELECT (SELECT COUNT(*) FROM admit.admit_application WHERE idnum = '700000008'),"
            + " (SELECT COUNT(*) FROM admit.tstudent WHERE idnum = '700000008'), (SELECT COUNT(*) FROM admit.admit_messages WHERE id = '700000008'),"
            + " (SELECT COUNT(*) FROM ucsfsis.applicant_addresses WHERE idnum = '700000008'), (SELECT COUNT(*) FROM admit.tstudent WHERE idnum = '700000007')"));

        // '700000008' is already in use after the first run, so the reginfo row must keep its old
        // ssn.
        SSNUpdater.main(new String[] {"ucsfsis", "sisadmin", "sisadmin", "700000001", "700000008"});
        assertEquals(Arrays.asList("700000001"), sisRows("SELECT ssn FROM reginfo.tstudent WHERE idnum = 7001"));
    }

    @Test
    public void passwordFileLinesForTheListedUsers() throws Exception {
        // The stored password ends in a space, but the hash checked below is made from the
        // password without it.
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum) VALUES (1, 'student001', 'Hj345kl ', 7001)");
        StringWriter file = new StringWriter();
        // With the "%m%n" layout, the writer receives each logged message followed by a line end.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), file);
        Logger logger = Logger.getLogger("edu.renvedex.saa.standalone.PasswordFileCreator");
        logger.addAppender(appender);
        try {
            PasswordFileCreator.main(new String[0]);
        } finally {
            // Loggers are static, so the appender is removed even on failure to keep it from
            // collecting other tests' output.
            logger.removeAppender(appender);
        }
        // The expected line is a quote, a 13-character crypt hash, a quote, and the userid;
        // characters 1 to 13 are the hash.
        String hash = file.toString().substring(1, 14);
        assertEquals("'" + hash + "', 'student001'\n", file.toString());
        // The first two characters of a crypt hash are its salt, so recomputing with that salt
        // must give the same hash.
        assertEquals(hash, JCrypt.crypt(hash.substring(0, 2), "Hj345kl"));
    }

    @Test
    public void exchangeAccountRequested() throws Exception {
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, empno) VALUES (1, 'exampleuser', 'Zx987mn', 7001, '700000101')");
        ExchangeAccountRequestor.main(new String[0]);
        assertEquals(Arrays.asList("exampleuser|AD|N|700000101|Zx987mn"), remedyRows(UMT));
    }

    @Test
    public void oracleAccountsCreatedForTheListedUsers() throws Exception {
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, empno) VALUES (1, 'student002', 'Rt567cd', 7001, '700000102')");
        new OracleAccountCreator().run();
        assertEquals(Arrays.asList("student002|SIS|A|700000102|Rt567cd", "student002|ALL|N|700000102|Rt567cd"), remedyRows(UMT));
    }

    @Test
    public void addressesMergedIntoTheCommonLayout() throws Exception {
        // Binds the databases under JNDI before MergeAddresses runs; no other test here does this.
        Jndi.bindDatabases();
        // The second student has an unlisted type and no effective date, which shows how such
        // values are mapped.
        sis("INSERT INTO reginfo.tstaddr (idnum, addresstype, adrline1, adrcity, adreffdt) VALUES (7001, 'LOC', '1 Main St', 'Springfield', DATE '2005-09-01'), (7002, 'XYZ', '2 Oak Av', 'Ogdenville', NULL)",
            "INSERT INTO admit.tstaddr (idnum, addresstype, adrline1, adrcity, operator, oncampus) VALUES ('700000007', 'MAI', '9 Elm Rd', 'Shelbyville', 'ADMIT', 'N')");
        MergeAddresses.migrateStudentAddresses("7001", "7002");
        MergeAddresses.migrateApplicantAddresses("700000007", "700000007");
        // 'LOC' is kept, 'XYZ' becomes 'UNK', adreffdt becomes start (null stays null), and each
        // address gets status 'A'.
        assertEquals(Arrays.asList("7001|1 Main St|Springfield|LOC|2005-09-01|A", "7002|2 Oak Av|Ogdenville|UNK|null|A"),
            sisRows("SELECT s.idnum, a.line1, a.city, a.type, a.start, a.status FROM ucsfsis.addresses a JOIN ucsfsis.student_addresses s ON s.addressid = a.addressid ORDER BY s.idnum"));
        // The applicant's operator is expected in last_updater and its oncampus flag in
        // last_comment.
        assertEquals(Arrays.asList("700000007|9 Elm Rd|MAI|ADMIT|N"),
            sisRows("SELECT s.idnum, a.line1, a.type, a.last_updater, a.last_comment FROM ucsfsis.addresses a JOIN ucsfsis.applicant_addresses s ON s.addressid = a.addressid"));
    }
}
