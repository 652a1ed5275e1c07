package edu.renvedex.saa.portal.admissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.portal.faculty.WebApp;
import edu.renvedex.saa.util.VelocityMail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The admissions pipeline (jobs F1-F3) as a member of the registrar's staff runs it from the web:
 * applications chosen in the applications selector and handed to a batch action, through the
 * actions as struts-config-admissions.xml chains them, on the SIS, Remedy and GreenMail
 * stand-ins (port 25: the mailer names only a mail host).
 */
public class AdmissionsTest {
    static WebApp app;
    static GreenMail mail;
    WebApp.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // port 25 may be held for a while by another test run on this machine
        for (int i = 0; mail == null; i++) {
            try {
                mail = new GreenMail(new ServerSetup(25, null, ServerSetup.PROTOCOL_SMTP));
                mail.start();
            } catch (IllegalStateException busy) {
                mail = null;
                if (i == 60) throw busy;
                Thread.sleep(2000);
            }
        }
        stubs.db.Jndi.bindDatabases();
        stubs.db.Databases.reset();
        app = new WebApp();
    }

    @AfterClass
    public static void stop() {
        app.stop();
        mail.stop();
        mail = null;
    }

    @Before
    public void applicants() throws Exception {
        stubs.db.Databases.reset();
        mail.purgeEmailFromAllMailboxes();
        sis("INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES ('2201', 'REG', '1', '0')",
            // Ada Able (a student since FA26) holds a UC ID
            "UPDATE ucsfreg.user SET empno = '0200000101' WHERE idnum = 1001",
            "UPDATE reginfo.tstudent SET birthdate = DATE '2001-05-06' WHERE idnum = 1001");
        applicant("700000001", "Cara", "Cole", "20000101", "1 Main St");
        applicant("700000002", "Dan", "Dunn", "19990202", "2 Elm St");
        // the same name and birth date as Ada Able, another SSN: a fuzzy match
        applicant("700000003", "Ada", "Able", "20010506", "3 Oak St");
        staff = app.login("saastaff", "STAFF");
        // the mailer of the web start (WEB-INF/jetty-web.xml)
        VelocityMail mailer = new VelocityMail();
        mailer.setHost("localhost");
        mailer.setVelocityTemplatesBundleName("velocityTemplates");
        java.lang.reflect.Field context = WebApp.class.getDeclaredField("context");
        context.setAccessible(true);
        ((javax.servlet.ServletContext) context.get(app)).setAttribute("velocityMail", mailer);
    }

    /** F1: three applications admitted in one batch; the fuzzy UC ID match is rolled back and left to the staff. */
    @Test
    public void applicationsAreAdmitted() throws Exception {
        WebApp.Page p = runBatch("admissions.admit", "700000001", "700000002", "700000003");
        assertEquals("/admissions/results.jsp", p.body);
        assertEquals("[700000001 22, 700000002 22, 700000003 11]",
            rows("SELECT idnum, admission_status FROM admit.admit_application ORDER BY idnum"));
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
        assertEquals(1, mail.getReceivedMessages().length);
        assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("0200000101 - Ada Able"));
        assertTrue(rows("SELECT message FROM admit.admit_messages WHERE id = '700000003'").contains("transaction rolled back"));
    }

    /** F2: of two admitted applicants one declines (status 15) and one withdraws (27): their terms, curriculum and degree go. */
    @Test
    public void admittedApplicantsDeclineAndWithdraw() throws Exception {
        runBatch("admissions.admit", "700000001", "700000002");
        assertEquals("[2, 2, 2]", rows("SELECT COUNT(*) FROM reginfo.tsttercur t, reginfo.tstudent s WHERE t.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstcurric c, reginfo.tstudent s WHERE c.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstdegree d, reginfo.tstudent s WHERE d.idnum = s.idnum AND s.ssn LIKE '70000000_'"));
        WebApp.Page p = runBatch("admissions.decline", "700000001");
        assertEquals("/admissions/results.jsp", p.body);
        p = runBatch("admissions.withdraw", "700000002");
        assertEquals("/admissions/results.jsp", p.body);
        assertEquals("[700000001 15, 700000002 27, 700000003 15]",
            rows("SELECT idnum, admission_status FROM admit.admit_application ORDER BY idnum"));
        assertEquals("[0, 0, 0]", rows("SELECT COUNT(*) FROM reginfo.tsttercur t, reginfo.tstudent s WHERE t.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstcurric c, reginfo.tstudent s WHERE c.idnum = s.idnum AND s.ssn LIKE '70000000_'"
            + " UNION ALL SELECT COUNT(*) FROM reginfo.tstdegree d, reginfo.tstudent s WHERE d.idnum = s.idnum AND s.ssn LIKE '70000000_'"));
    }

    /** F3: Remedy accounts requested for the students chosen in the staff's set; a student's addresses; the fee uploader's routing. */
    @Test
    public void remedyAccountsAreRequested() throws Exception {
        List students = new ArrayList();
        students.addAll(new edu.renvedex.saa.factory.StudentFactory().getBySsn("111223333"));
        students.addAll(new edu.renvedex.saa.factory.StudentFactory().getBySsn("222334444"));
        staff.session("activeSet", students);
        WebApp.Page p = staff.post("/staff/SelectSubset.do", "source", "activeSet", "target", "subset_students",
            "selection1", "on", "selection2", "on", "action", "admissions.requestRemedyAccounts");
        assertEquals("/admissions/results.jsp", p.body);
        assertEquals("[aable AD N, bbaker AD N]",
            remedyRows("SELECT umt_userid, umt_system_id, umt_action_code FROM v_userid_maintenance ORDER BY umt_userid"));

        sis("INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (9, '9 Pine St', 'Oakland', 'CA', '94607', 'LOC', DATE '2020-01-01', 'A')",
            "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (1001, 9)");
        staff.session("activeStudent", students.get(0));
        p = staff.get("/admissions/StaffStudentAddress.do?action=list");
        assertEquals("/admissions/studentAddresses.jsp", p.body);
        assertEquals("9 Pine St", ((edu.renvedex.saa.CommonAddress) ((List) p.attributes.get("addresses")).get(0)).getLine1());

        assertEquals("/financials/discrepancy.jsp", staff.get("/admissions/FeeUploader.do?action=discrepancy").body);
    }

    /** Puts the applications of these applicants in the session as the selector does and runs a batch action on them. */
    WebApp.Page runBatch(String action, String... ssns) throws Exception {
        List set = new ArrayList();
        List<String> params = new ArrayList<String>();
        for (int i = 0; i < ssns.length; i++) {
            set.addAll(new ApplicantFactory().getByStudent(ssns[i]));
            params.add("selection" + (i + 1));
            params.add("on");
        }
        staff.session("active_applicant_set", set);
        params.add("source"); params.add("active_applicant_set");
        params.add("target"); params.add("active_applicant_subset");
        params.add("action"); params.add("applicant.selectApplications");
        staff.post("/applicant/SelectSubset.do", params.toArray(new String[0]));
        params.set(params.size() - 5, "application_set");
        params.set(params.size() - 3, "application_subset");
        params.set(params.size() - 1, action);
        return staff.post("/applicant/SelectSubset.do", params.toArray(new String[0]));
    }

    static void applicant(String ssn, String first, String last, String birthDate, String street) throws Exception {
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, birthdt, emailaddr) VALUES ('" + ssn + "', '" + last + "', '" + first + "', 'F', '" + birthDate + "', '" + first.toLowerCase() + "@example.edu')",
            "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, summer_flag, calres, admission_status, degobj, degree_expected, level, reqadmstat)"
                + " VALUES ('" + ssn + "', 'FA27', '2201', 'N', 'N', '15', 'MD', 'SP31', '01', '22')",
            "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, status) VALUES (" + ssn.substring(7) + ", '" + street + "', 'San Francisco', 'CA', '94143', 'LOC', 'A')",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('" + ssn + "', " + ssn.substring(7) + ")");
    }

    static void sis(String... sql) throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            for (String s : sql) con.createStatement().executeUpdate(s);
        } finally {
            con.close();
        }
    }

    static String rows(String sql) throws Exception {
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
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(row.toString());
            }
            return rows.toString();
        } finally {
            con.close();
        }
    }
}
