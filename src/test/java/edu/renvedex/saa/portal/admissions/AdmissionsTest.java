package edu.renvedex.saa.portal.admissions;

import static edu.renvedex.saa.portal.applicant.ApplicantsTest.pick;
import static edu.renvedex.saa.portal.applicant.ApplicantsTest.tab;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.WebHarness;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The admissions pipeline as a member of the registrar's staff runs it from the web:
 * applicants found in the applicant search, their applications chosen in the applications selector
 * and handed to a batch action, on the SIS, Remedy and GreenMail stand-ins of the web harness.
 */
public class AdmissionsTest {
    static WebHarness harness;
    static GreenMail mail;
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // The harness starts on fresh databases; each test resets them again.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
        mail = harness.mail();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Guards against a start that failed before harness was assigned.
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void applicants() throws Exception {
        stubs.db.Databases.reset();
        // Each test's mail count starts at zero; applicationsAreAdmitted expects exactly one
        // message.
        mail.purgeEmailFromAllMailboxes();
        // The REG hold for curriculum 2201, flagged for admission, is what the admitted students
        // are expected to carry.
        sis("INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES ('2201', 'REG', '1', '0')",
            // Ada Able (a student since FA26) holds a UC ID
            "UPDATE ucsfreg.user SET empno = '0200000101' WHERE idnum = 1001",
            "UPDATE reginfo.tstudent SET birthdate = DATE '2001-05-06' WHERE idnum = 1001");
        applicant("700000001", "Cara", "Cole", "20000101", "1 Main St");
        applicant("700000002", "Dan", "Dunn", "19990202", "2 Elm St");
        // the same name and birth date as Ada Able, another SSN: a fuzzy match
        applicant("700000003", "Ada", "Able", "20010506", "3 Oak St");
        staff = harness.login("saastaff", "saastaff");
    }

    /** Three applications admitted in one batch; the fuzzy UC ID match is rolled back and left to the staff. */
    @Test
    public void applicationsAreAdmitted() throws Exception {
        // The first two end at 22, the status their rows request; the fuzzy match ends at 11.
        WebHarness.Page p = runBatch("admissions.admit", "700000001", "700000002", "700000003");
        assertEquals("Results", p.doc().select("h3").text());
        assertEquals("[700000001 22, 700000002 22, 700000003 11]",
            rows("SELECT idnum, admission_status FROM admit.admit_application WHERE idnum LIKE '70000000_' ORDER BY idnum"));
        // two students with user ids from their new UC IDs, curriculum, degree, term, address, hold
        assertEquals("[700000001 Cara SF100001 0210000191, 700000002 Dan SF100002 0210000292]",
            rows("SELECT s.ssn, s.firstname, u.userid, u.empno FROM reginfo.tstudent s, ucsfreg.user u"
                + " WHERE s.idnum = u.idnum AND s.ssn LIKE '70000000_' ORDER BY s.ssn"));
        assertEquals("[2201 MD FA27 1 Main St REG, 2201 MD FA27 2 Elm St REG]",
            rows("SELECT c.curric, d.degobj, t.term, a.line1, h.holdcode FROM reginfo.tstudent s"
                + " JOIN reginfo.tstcurric c ON c.idnum = s.idnum JOIN reginfo.tstdegree d ON d.idnum = s.idnum"
                + " JOIN reginfo.tsttercur t ON t.idnum = s.idnum JOIN ucsfsis.student_addresses sa ON sa.idnum = s.idnum"
                + " JOIN ucsfsis.addresses a ON a.addressid = sa.addressid JOIN reginfo.ttranhold h ON h.idnum = s.idnum"
                + " WHERE s.ssn LIKE '70000000_' ORDER BY s.ssn"));
        assertEquals("[SF100001 SHIRLOAD, SF100002 SHIRLOAD]", rows("SELECT u.userid, h.held_by FROM reginfo.ttranhold h, ucsfreg.user u"
            + " WHERE h.idnum = u.idnum AND h.released_by = '' ORDER BY u.userid"));
        assertEquals("[SF100001, SF100002]", rows("SELECT userid FROM exchange.passwords ORDER BY userid"));
        // the account requests in Remedy: the user in SIS, then Galen, AD and VPN
        assertEquals("[sf100001 A SIS, sf100001 N ALL, sf100002 A SIS, sf100002 N ALL]",
            remedyRows("SELECT umt_userid, umt_action_code, umt_system_id FROM v_userid_maintenance ORDER BY umt_userid, umt_action_code"));
        // the fuzzy match: nothing kept but the admission status, the staff told by mail
        assertEquals("[]", rows("SELECT idnum FROM reginfo.tstudent WHERE ssn = '700000003'"));
        // Waits up to 5000 ms for one message before the count and body are checked.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertEquals(1, mail.getReceivedMessages().length);
        assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("0200000101 - Ada Able"));
        // rows gives one bracketed string, so this checks the message text anywhere in it.
        assertTrue(rows("SELECT message FROM admit.admit_messages WHERE id = '700000003'").contains("transaction rolled back"));
    }

    /** Of two admitted applicants one declines (status 15) and one withdraws (27): their terms, curriculum and degree go. */
    @Test
    public void admittedApplicantsDeclineAndWithdraw() throws Exception {
        runBatch("admissions.admit", "700000001", "700000002");
        String programs = "SELECT COUNT(*) FROM reginfo.tsttercur t, reginfo.tstudent s WHERE t.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstcurric c, reginfo.tstudent s WHERE c.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstdegree d, reginfo.tstudent s WHERE d.idnum = s.idnum AND s.ssn LIKE '70000000_'";
        assertEquals("[2, 2, 2]", rows(programs));
        assertEquals("Results", runBatch("admissions.decline", "700000001").doc().select("h3").text());
        assertEquals("Results", runBatch("admissions.withdraw", "700000002").doc().select("h3").text());
        // 700000003 keeps 15, the status it was inserted with, because it was not admitted in this
        // test.
        assertEquals("[700000001 15, 700000002 27, 700000003 15]",
            rows("SELECT idnum, admission_status FROM admit.admit_application WHERE idnum LIKE '70000000_' ORDER BY idnum"));
        // Declining and withdrawing both remove the term, curriculum and degree rows, so each
        // count falls from 2 to 0.
        assertEquals("[0, 0, 0]", rows(programs));
    }

    /** Remedy accounts requested for the students chosen in the staff's list; a student's addresses; the fee uploader's routing. */
    @Test
    public void remedyAccountsAreRequested() throws Exception {
        // Able and Baker are picked by cell text from the unfiltered student search; the Remedy
        // user ids come back in lower case.
        WebHarness.Page p = pick(tab(staff, "Students").submit("form[name=studentSearchForm]"), "admissions.requestRemedyAccounts", "Able", "Baker");
        assertEquals("Results", p.doc().select("h3").text());
        assertEquals("[aable AD N, bbaker AD N]",
            remedyRows("SELECT umt_userid, umt_system_id, umt_action_code FROM v_userid_maintenance ORDER BY umt_userid"));

        // Ada Able opened from the list: her addresses (Students, Address list)
        sis("INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (9, '9 Pine St', 'Oakland', 'CA', '94607', 'LOC', DATE '2020-01-01', 'A')",
            "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (1001, 9)");
        tab(staff, "Students").submit("form[name=studentSearchForm]", "lastName", "Able");
        tab(staff, "Students", "Active set").follow("open");
        p = tab(staff, "Students", "Address list");
        assertTrue(p.body.contains("Addresses of Ada Able"));
        assertEquals("9 Pine St", ((edu.renvedex.saa.CommonAddress) ((List) p.request.get("addresses")).get(0)).getLine1());

        // an upload's balances (Admissions, Fee uploads) are the financials area's page
        sis("INSERT INTO financials.fee_upload (upload_id, upload_description, user_id, upload_date, status, date, time)"
            + " VALUES ('77', 'payments', 'saastaff', CURRENT_TIMESTAMP, '0', CURRENT_DATE, CURRENT_TIME)");
        assertTrue(tab(staff, "Admissions", "Fee uploads").follow("balances").body.contains("Upload 77."));
    }

    /** Students, Applicant search: these applicants ticked, their applications listed, all ticked and run with the batch action. */
    WebHarness.Page runBatch(String action, String... ssns) throws Exception {
        // The first pick ticks the applicants and lists their applications; the second ticks those
        // applications by the same SSN cells and runs the action.
        return pick(pick(tab(staff, "Students", "Applicant search"), "applicant.selectApplications", ssns), action, ssns);
    }

    static void applicant(String ssn, String first, String last, String birthDate, String street) throws Exception {
        // The address id is the SSN from index 7, e.g. "700000001" gives 01, so each applicant's
        // address id is distinct.
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, birthdt, emailaddr) VALUES ('" + ssn + "', '" + last + "', '" + first + "', 'F', '" + birthDate + "', '" + first.toLowerCase() + "@example.edu')",
            "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, summer_flag, calres, admission_status, degobj, degree_expected, level, reqadmstat)"
                + " VALUES ('" + ssn + "', 'FA27', '2201', 'N', 'N', '15', 'MD', 'SP31', '01', '22')",
            "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, status) VALUES (" + ssn.substring(7) + ", '" + street + "', 'San Francisco', 'CA', '94143', 'LOC', 'A')",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('" + ssn + "', " + ssn.substring(7) + ")");
    }

    static String rows(String sql) throws Exception {
        // The user name is also used as the password.
        return rows("sis", "sisadmin", sql);
    }

    static String remedyRows(String sql) throws Exception {
        return rows("remedy", "remedyadmin", sql);
    }

    static String rows(String db, String user, String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(db, user, user);
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Values are trimmed so padded CHAR columns compare as written; a SQL NULL is
                    // appended as "null".
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(row.toString());
            }
            // List.toString gives "[a, b]", and "[]" when the query returns no rows.
            return rows.toString();
        } finally {
            con.close();
        }
    }
}
