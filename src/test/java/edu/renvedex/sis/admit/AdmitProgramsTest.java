/*
 * Runs the sis.admit standalone programs against the stub databases and checks what each leaves
 * behind. The programs covered are account removal, status logging, summary counts, hold release,
 * id incrementing and password generation. Each test seeds rows through the StandaloneDb helpers
 * and calls the program with the connection details its main() uses. It then reads rows back, or
 * captures stdout, and compares them with fixed expectations.
 */
package edu.renvedex.sis.admit;

import static edu.renvedex.saa.standalone.StandaloneDb.file;
import static edu.renvedex.saa.standalone.StandaloneDb.remedy;
import static edu.renvedex.saa.standalone.StandaloneDb.remedyRows;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static edu.renvedex.saa.standalone.StandaloneDb.sisRows;
import static edu.renvedex.saa.standalone.StandaloneDb.stdout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import edu.renvedex.saa.DBConfig;
import stubs.db.Databases;

/** The standalone programs of sis.admit, each run as its main() runs it. */
public class AdmitProgramsTest {

    @Before
    public void data() throws Exception {
        // Clears the stub databases before every test, so rows one test inserts never show up in
        // another test's queries.
        Databases.reset();
    }

    @Test
    public void accountsRemovedForTheListedUsers() throws Exception {
        remedy("INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_source_system) VALUES ('alee', 'SIS')");
        AccountRemover ar = new AccountRemover();
        ar.load(file("alee", "bstone"));
        // the login AccountRemover's main() uses
        ar.process(new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db.example:1521:ARSYS", "ORA_USER", "ORA_PASSWORD"));
        // Only alee is seeded in the repository table, so only alee is expected to get an extra
        // ALL|D row. Each listed user gets the SIS|X row.
        assertEquals(Arrays.asList("alee|ALL|D", "alee|SIS|X", "bstone|SIS|X"),
            remedyRows("SELECT umt_userid, umt_system_id, umt_action_code FROM v_userid_maintenance ORDER BY umt_userid, umt_action_code"));
    }

    @Test
    public void statusMessagesWrittenOnFlush() throws Exception {
        DBStatusLogger logger = new DBStatusLogger();
        // the log database DBStatusLogger's main() names
        logger.setLogDatabase(new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:backsis", "DB_USER", "DB_PASSWORD"));
        logger.setBatchID("B7");
        logger.log("700000001", MessageConstants.FAILURE, "Warning: This is a Test", null);
        // log() alone writes nothing for batch B7, so messages are held until flush().
        assertTrue(sisRows("SELECT id FROM admit.admit_messages WHERE batch = 'B7'").isEmpty());
        logger.flush();
        // MessageConstants.FAILURE is expected to be stored as level 3, alongside the id and text
        // passed to log().
        assertEquals(Arrays.asList("700000001|3|Warning: This is a Test"), sisRows("SELECT id, level, message FROM admit.admit_messages WHERE batch = 'B7'"));
    }

    @Test
    public void summaryCountsTheApplicantsRecords() throws Exception {
        // Seeds the rows SummaryCheck counts for applicant 700000007: two applications in
        // curricula 2730 and 2500, one address link, one user row and one student row.
        sis("INSERT INTO postdoc.tvisa_info (visacode) VALUES ('1')",
            "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, degree_expected) VALUES ('700000007', 'FA01', '2730', 'SP05'), ('700000007', 'FA01', '2500', NULL)",
            "INSERT INTO reginfo.tcurric (curric) VALUES ('2730'), ('2500')",
            "INSERT INTO reginfo.tcalendar (termname4) VALUES ('SP05')",
            "INSERT INTO ucsfsis.addresses (addressid) VALUES (501)",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('700000007', 501)",
            "INSERT INTO ucsfreg.user (userid, ssn) VALUES ('x', '700000007')",
            "INSERT INTO admit.tstudent (idnum) VALUES ('700000007')");
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        // the login SummaryCheck's main() uses
        SummaryCheck check = new SummaryCheck("700000007", "FA01", DriverManager.getConnection("jdbc:db2:sis", "administrator", "<password>"));
        // two applications in two curricula, one with its degree term: each count under its own type
        int[] expected = {1, 1, 2, 2, 1}; // ADDRESS, DEGREE, TERM, CURRICULUM, STUDENT
        // expected is indexed by the type constant itself. This holds only while ADDRESS is 0 and
        // the constants run consecutively up to STUDENT.
        for (int type = SummaryCheck.ADDRESS; type <= SummaryCheck.STUDENT; type++) {
            assertEquals("type " + type, expected[type], check.getRecordCount(type));
        }
    }

    /** A graduate admission's AD/GRAD hold is released at requested status 22, SIR/GRAD too at 23. */
    @Test
    public void gradHoldsReleasedByRequestedStatus() throws Exception {
        // reginfo.tstudent maps the numeric idnum 13846 to 700013846, the id the application rows
        // use. This is how applyHolds("13846", ...) reaches requested status 22.
        sis("INSERT INTO reginfo.tholdcode (holdcode) VALUES ('AD/GRAD'), ('SIR/GRAD')",
            "INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES ('5100', 'AD/GRAD', '1', '0'), ('5100', 'SIR/GRAD', '1', '0')",
            "INSERT INTO reginfo.tstudent (idnum, ssn) VALUES (13846, '700013846'), (13847, '700013847')",
            "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, reqadmstat) VALUES ('700013846', 'FA26', '5100', '22'), ('700013847', 'FA26', '5100', '23')");
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        // the login HoldApplier's main() uses
        Connection con = DriverManager.getConnection("jdbc:db2:ucsfsis", "DB_USER", "DB_PASSWORD");
        assertTrue(HoldApplier.applyHolds("13846", "5100", con));
        assertTrue(HoldApplier.applyHolds("13847", "5100", con));
        con.close();
        // The CASE turns today's date into 'today', so the expectation doesn't depend on the run
        // date. At status 22 the SIR/GRAD row stays unreleased, with an empty released_by and a
        // null date.
        assertEquals(Arrays.asList("13846|AD/GRAD|SHIRLOAD|today", "13846|SIR/GRAD||null", "13847|AD/GRAD|SHIRLOAD|today", "13847|SIR/GRAD|SHIRLOAD|today"),
            sisRows("SELECT idnum, TRIM(holdcode), released_by, CASE WHEN released_date = CURRENT DATE THEN 'today' ELSE CAST(released_date AS VARCHAR(10)) END"
                + " FROM reginfo.ttranhold WHERE idnum IN (13846, 13847) ORDER BY idnum, holdcode"));
    }

    @Test
    public void nextUserIdOptions() {
        // A trailing number is incremented, as ab99 becomes ab100. An id with no digits gets 2
        // appended. abcdefg9 becomes abcdef10, so the last letter gives way and the length stays
        // at 8.
        assertEquals("ab100", IDIncrementer.getNextUserIdOption("ab99"));
        assertEquals("user2", IDIncrementer.getNextUserIdOption("user"));
        assertEquals("abcdef10", IDIncrementer.getNextUserIdOption("abcdefg9"));
    }

    /** A taken id is lowered to the next one to try: its number keeps its digits, so no id comes round again. */
    @Test
    public void loweredIdsNeverRepeat() {
        // The number is lowered by one but keeps its two digits, so jdoe10 becomes jdoe09 rather
        // than jdoe9.
        assertEquals("jdoe09", IDPWGenerator.incrementValue("jdoe10"));
        Set<String> tried = new HashSet<String>();
        // Walks lowered ids from jdoe9 until one reaches 7 characters. Set.add returns false on a
        // repeat, which fails the assert with that id as the message.
        for (String id = "jdoe9"; id.length() < 7; id = IDPWGenerator.incrementValue(id)) {
            assertTrue(id, tried.add(id));
        }
    }

    @Test
    public void generatorPrintsTheAskedNumberOfPasswords() {
        String out = stdout(new Runnable() {
            public void run() {
                // Asks main() for three passwords.
                IDPWGenerator.main(new String[] {"3"});
            }
        });
        // one password a line (log lines, which have spaces, may come between)
        int count = 0;
        // Splits on both \n and \r\n line ends.
        for (String line : out.split("\\r?\\n")) {
            if (line.length() > 0 && line.indexOf(' ') < 0) {
                // Each password must be an uppercase letter and a lowercase letter, then three
                // digits from 2 to 9, then a lowercase letter, then the same letter as the second
                // character again.
                assertTrue(line, line.matches("[A-Z]([a-z])[2-9]{3}[a-z]\\1"));
                count++;
            }
        }
        assertEquals(3, count);
    }
}
