/*
 * Runs the account programs of sis.studentaccount against reset databases and checks the request
 * rows they write to v_userid_maintenance. Before each test, ucsfreg.user is cleared and two
 * students are seeded, each with a user and a term row: entstat 'C' for alee and 'N' for bstone.
 * The remedy repository holds alee and olduser. AccountCreator and the two removers are built with
 * the DB2 login, loaded from a temporary file of userids, and then processed with the Oracle
 * login. The other programs run through main(). UMT sorts by userid and then by action code, and
 * assertHashOf checks that a request's password hash was made from the SIS password.
 */
package edu.renvedex.sis.studentaccount;

import static edu.renvedex.saa.standalone.StandaloneDb.file;
import static edu.renvedex.saa.standalone.StandaloneDb.remedy;
import static edu.renvedex.saa.standalone.StandaloneDb.remedyRows;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static edu.renvedex.saa.standalone.StandaloneDb.sisRows;
import static edu.renvedex.saa.standalone.StandaloneDb.stdout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import edu.renvedex.saa.DBConfig;
import edu.renvedex.sis.admit.JCrypt;
import stubs.db.Databases;

/** The account programs of sis.studentaccount, each run as its main() runs it. */
public class StudentAccountProgramsTest {
    // the logins AccountCreator's and AccountRemover's main() use
    static final DBConfig DB2 = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "db2user", "DB2_PASSWORD");
    /**
     * The Oracle login that process() receives.
     */
    static final DBConfig ORA = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@dbhost.example:1521:ARSYS", "acctsvc01", "ORACLE_PASSWORD");

    static final String UMT = "SELECT umt_userid, umt_system_id, umt_action_code, umt_user_first_name, umt_affiliation_flag FROM v_userid_maintenance ORDER BY umt_userid, umt_action_code";

    @Before
    public void data() throws Exception {
        Databases.reset();
        // Clearing ucsfreg.user after the reset leaves the two users inserted here as the only
        // accounts.
        sis("DELETE FROM ucsfreg.user",
            "INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr) VALUES (7001, 'Ann', 'Lee', '700000001', 'ann@example.edu'), (7002, 'Bob', 'Stone', '700000002', 'bob@example.edu')",
            "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (1, 'alee', 'Kp234ab', 7001, '700000001'), (1, 'bstone', 'Rt567cd', 7002, '700000002')",
            "INSERT INTO reginfo.tsttercur (idnum, term, entstat) VALUES (7001, 'FA01', 'C'), (7002, 'FA01', 'N')");
        // bstone is missing from the repository and olduser has no SIS user; the remover and
        // IntegrityTest tests depend on both facts.
        remedy("INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_source_system) VALUES ('alee', 'SIS'), ('olduser', 'SIS')");
    }

    /** The crypt(3) hash the request row carries is that of the SIS password. */
    static void assertHashOf(String password, String userid) throws Exception {
        // Checks every request row for the userid; if there are no rows, nothing is asserted.
        for (String hash : remedyRows("SELECT umt_password FROM v_userid_maintenance WHERE umt_userid = '" + userid + "'")) {
            assertEquals(hash, JCrypt.crypt(hash.substring(0, 2), password));
        }
    }

    @Test
    public void accountsCreatedForTheListedUsers() throws Exception {
        AccountCreator ac = new AccountCreator(DB2);
        // The upper-case line still selects bstone, and its requests carry the lower-case userid.
        ac.load(file("alee", "BSTONE"));
        ac.process(ORA);
        // Each user gets an 'A' request for SIS and an 'N' request for ALL, with the student's
        // first name and affiliation 'ST'.
        assertEquals(Arrays.asList("alee|SIS|A|Ann|ST", "alee|ALL|N|Ann|ST", "bstone|SIS|A|Bob|ST", "bstone|ALL|N|Bob|ST"), remedyRows(UMT));
        assertHashOf("Kp234ab", "alee");
    }

    @Test
    public void accountsRemovedForTheListedUsers() throws Exception {
        AccountRemover ar = new AccountRemover(DB2);
        ar.load(file("alee", "bstone"));
        // alee, who is in the repository, gets a 'D' for ALL and an 'X' for SIS, while bstone gets
        // only the 'X'.
        ar.process(ORA);
        // 'D' (delete everywhere) only for an account Remedy holds
        assertEquals(Arrays.asList("alee|ALL|D|Ann|ST", "alee|SIS|X|Ann|ST", "bstone|SIS|X|Bob|ST"), remedyRows(UMT));
    }

    @Test
    public void edahlRemoverTakesTheNamesOfUser5x() throws Exception {
        // Adds user5x and a student with its own names; the expected rows for alee carry that
        // student's first name instead of alee's.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname) VALUES (7005, 'Una', 'Five')",
            "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum) VALUES (1, 'user5x', 'x', 7005)");
        AccountRemoverEdahl ar = new AccountRemoverEdahl(DB2);
        ar.load(file("alee"));
        ar.process(ORA);
        assertEquals(Arrays.asList("alee|ALL|D|Una|ST", "alee|SIS|X|Una|ST"), remedyRows(UMT));
    }

    @Test
    public void postDocLoaded() throws Exception {
        // The first postdoc's end date is in the future and the second's is past, so only the
        // first should get an account.
        sis("INSERT INTO postdoc.tpostdocs (firstname, lastname, snumber, enddate, terminated) VALUES "
            + "('Carol', 'Diaz', '700-00-0006', DATE '2099-06-30', 'N'), ('Old', 'Gone', '700-00-0009', DATE '2001-06-30', 'N')");
        PostDocLoader.main(new String[0]);
        // The stored ssn is the snumber without dashes: 700-00-0006 becomes 700000006.
        List<String> users = sisRows("SELECT userid, pwd FROM ucsfreg.user WHERE ssn = '700000006'");
        assertEquals(1, users.size());
        String userid = users.get(0).split("\\|")[0];
        // The userid is the initial followed by the last name in lower case: Carol Diaz gives
        // cdiaz.
        assertEquals("cdiaz", userid);
        assertEquals(Arrays.asList("cdiaz|SIS|A|Carol|PD", "cdiaz|ALL|N|Carol|PD"), remedyRows(UMT));
        // The password is generated, so it is read back from the user row before its hash is
        // checked.
        assertHashOf(users.get(0).split("\\|")[1], userid);
        assertTrue(sisRows("SELECT userid FROM ucsfreg.user WHERE ssn = '700000009'").isEmpty());
    }

    @Test
    public void oracleLoadSendsTheEnrolledStudentsAsVpnAccounts() throws Exception {
        // Only alee's term row has entstat 'C', and only alee is sent, as a VPN request with
        // action 'N'.
        OracleLoad.main(new String[] {"ucsfsis", "athena"});
        assertEquals(Arrays.asList("alee|VPN|N|Ann|ST"), remedyRows(UMT));
        assertHashOf("Kp234ab", "alee");
    }

    @Test
    public void oracleUpdaterSendsEveryStudent() throws Exception {
        // OracleUpdater logs in to the test Remedy server, where orauser01 has the test password
        remedy("ALTER USER orauser01 SET PASSWORD 'ORACLE_TEST_PASSWORD'");
        OracleUpdater.main(new String[0]);
        // Both students are sent regardless of entstat, each with only an 'A' request for SIS.
        assertEquals(Arrays.asList("alee|SIS|A|Ann|ST", "bstone|SIS|A|Bob|ST"), remedyRows(UMT));
        assertHashOf("Rt567cd", "bstone");
    }

    @Test
    public void integrityTestPrintsTheOracleIdsUnknownToSis() throws Exception {
        // stdout swaps System.out while the program runs and returns what was printed.
        String out = stdout(new Runnable() {
            public void run() {
                IntegrityTest.main(new String[0]);
            }
        });
        // the ids are printed one a line (log lines, which have spaces, may come between)
        StringBuilder ids = new StringBuilder();
        // Splitting on an optional carriage return handles both kinds of line end.
        for (String line : out.split("\\r?\\n")) {
            if (line.length() > 0 && line.indexOf(' ') < 0) {
                ids.append(line).append(' ');
            }
        }
        // olduser is in the repository but not in SIS; alee is in both, so it is not printed.
        assertEquals("olduser ", ids.toString());
    }

    @Test
    public void userUtilitiesGivesTheListedStudentsNewAccounts() throws Exception {
        // The student already has a user named 'old', which the program is expected to replace.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn) VALUES (13888, 'Dana', 'Kim', '700000005')",
            "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (1, 'old', 'old', 13888, '700000005')");
        UserUtilities.main(new String[0]);
        String[] user = sisRows("SELECT userid, pwd FROM ucsfreg.user WHERE idnum = 13888").get(0).split("\\|");
        assertEquals("dkim", user[0]);
        // Here the request carries the first name in lower case, unlike the other programs'
        // requests.
        assertEquals(Arrays.asList("dkim|SIS|A|dana|ST", "dkim|ALL|N|dana|ST"), remedyRows(UMT));
        assertHashOf(user[1], "dkim");
    }
}
