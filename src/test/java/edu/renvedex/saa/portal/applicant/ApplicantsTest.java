package edu.renvedex.saa.portal.applicant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.portal.faculty.WebApp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Jobs D1-D3 (applicants, letters, the mailing manager) through the actions as
 * struts-config-applicant.xml joins them, on the SIS and Remedy stand-ins.
 */
public class ApplicantsTest {
    static WebApp app;
    WebApp.Browser staff;

    /** a job that waits on the database (say, for a pooled connection) fails instead of hanging */
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    @BeforeClass
    public static void start() throws Exception {
        stubs.db.Jndi.bindDatabases();
        stubs.db.Databases.reset();
        app = new WebApp();
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    @Before
    public void freshDatabases() throws Exception {
        stubs.db.Databases.reset();
        staff = app.login("staff1", "STAFF");
    }

    /** D1: a new applicant with an application, two exams and two addresses; an exam changed; an address added; applications selected. */
    @Test
    public void newApplicant() throws Exception {
        WebApp.Page p = staff.post("/applicant/NewApplicant.do", "submit", "Initialize Applicant", "ssn", "900778888");
        assertEquals("/applicant/newApplicant.jsp", p.body);
        p = staff.post("/applicant/NewApplicant.do", "submit", "Save Applicant", "ssn", "900778888",
                "firstName", "Ada", "lastName", "Byron", "gender", "F", "birthDate", "12/10/1990",
                "term", "FA27", "curriculum", "2201", "level", "01", "degreeObjective", "MD", "degreeExpected", "SP31",
                "homeLocationCounty", "", "residency", "Y", "summerFlag", "N",
                "greVerbal", "160", "greQuantitative", "165", "greAnalytical", "", "toefl", "",
                "localAddressLine1", "1 Main St", "localAddressCity", "San Francisco", "localAddressState", "CA", "localAddressZip", "94143",
                "permAddressLine1", "2 Elm St", "permAddressCity", "Fresno", "permAddressState", "CA", "permAddressZip", "93701");
        assertEquals("/applicant/detail.jsp", p.body);
        assertEquals("19901210", ((Applicant) p.attributes.get("applicant")).getBirthDate());
        assertEquals(1, ((List) p.attributes.get("applications")).size());
        assertEquals(2, ((List) p.attributes.get("exams")).size());
        assertEquals(2, ((List) p.attributes.get("app_addresses")).size());

        // the SSN is taken: refused at the first step, and by the database at the save
        p = staff.post("/applicant/NewApplicant.do", "submit", "Initialize Applicant", "ssn", "900778888");
        assertEquals("/portal/messages.jsp", p.body);
        assertTrue(String.valueOf(staff.session("action.results")).contains("already exists"));
        p = staff.post("/applicant/NewApplicant.do", "submit", "Save Applicant", "ssn", "900778888", "firstName", "Eve", "birthDate", "x");
        assertEquals("/portal/messages.jsp", p.body);
        assertEquals("Ada", value("SELECT firstname FROM admit.tstudent WHERE idnum = '900778888'"));

        // change the first exam's score
        staff.get("/applicant/ApplicantDetail.do?ssn=900778888");
        p = staff.get("/applicant/EditListItem.do?coll=exams_collection&item=1");
        assertEquals("/applicant/exam.jsp", p.body);
        String type = value("SELECT examtype FROM applicant.tapplexam WHERE examscore = '" + ((edu.renvedex.saa.portal.applicant.forms.ExamForm) staff.session("examForm")).getScore() + "'");
        p = staff.post("/applicant/Exam.do", "submit", "Update Exam", "score", "170", "percentile", "95");
        assertEquals("/applicant/detail.jsp", p.body);
        assertEquals("170", value("SELECT examscore FROM applicant.tapplexam WHERE examtype = '" + type + "'"));

        // add an emergency address, the one type the applicant has none of
        p = staff.get("/applicant/ApplicantAddress.do?actionType=add");
        assertEquals("/applicant/address.jsp", p.body);
        assertEquals(1, ((List) p.attributes.get("addresstypes")).size());
        p = staff.post("/applicant/ApplicantAddress.do", "submit", "Add Address", "type", "EMG", "line1", "3 Oak St", "city", "Oakland", "state", "CA", "zipcode", "94607");
        assertEquals("/applicant/detail.jsp", p.body);
        assertEquals(3, ((List) p.attributes.get("app_addresses")).size());

        // select the applicant, then the application
        selectApplicants("applicant.selectApplications", "900778888");
        p = staff.post("/applicant/SelectSubset.do", "source", "application_set", "target", "application_subset", "selection1", "on", "action", "success");
        assertEquals("FA27", ((ApplicantTerm) ((List) staff.session("application_subset")).get(0)).getTerm());
    }

    /** D2: admission, denial, generic and welcome letters queued for two applicants. */
    @Test
    public void letters() throws Exception {
        twoApplicants();
        assertEquals("/portal/messages.jsp", selectApplicants("applicant.queueAdmissionLetter", ADA, BOB).body);
        selectApplicants("applicant.queueDenialLetter", ADA, BOB);
        selectApplicants("applicant.queueGenericLetter", ADA, BOB);
        assertEquals("2 2 2", value("SELECT LISTAGG(CAST((SELECT COUNT(*) FROM reports.records c INNER JOIN reports.mailings m ON c.recordid = m.recordid"
                + " WHERE c.reportid = r.reportid AND c.persontype = 'A' AND c.term = 'FA27') AS VARCHAR), ' ') WITHIN GROUP (ORDER BY r.type)"
                + " FROM reports.requests r WHERE r.type IN (1, 2, 5) AND r.createdby = 'staff1'"));

        // the older mail queue (mail.*): the applicants with an address, each with it
        staff.post("/applicant/QueueMailing.do", "recipientList", "active_applicant_subset", "mailingType", "5", "comments", "reminder");
        assertEquals(ADA + " 1 Main St San Francisco", value("SELECT q.recipientid || ' ' || q.line1 || ' ' || q.city FROM mail.queue q"
                + " INNER JOIN mail.mailings m ON q.mailingid = m.mailingid WHERE m.comments = 'reminder'"));

        // welcome letters go to those of them who are students with a campus e-mail account;
        // the others are named and left out
        exec("sis", "INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn) VALUES (9001, 'Ada', 'Byron', '" + ADA + "'), (9002, 'Bob', 'Smith', '" + BOB + "')",
                "INSERT INTO ucsfreg.user (usernum, userid, idnum, ssn, empno) VALUES (9001, 'abyron', 9001, '" + ADA + "', 'UC9001'), (9002, 'bsmith', 9002, '" + BOB + "', 'UC9002')");
        exec("remedy", "INSERT INTO arcls.a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code)"
                + " VALUES ('abyron', 'UC9001', 'AD', 'ada.byron@example.edu', 'C')");
        selectApplicants("applicant.queueWelcomeLetter", ADA, BOB);
        assertTrue(String.valueOf(staff.session("action.results")).contains("Bob Smith (" + BOB + ")"));
        assertEquals("9001", value("SELECT TRIM(c.personid) || c.persontype FROM reports.records c INNER JOIN reports.requests r ON c.reportid = r.reportid WHERE r.type = 3"
                + " AND EXISTS (SELECT 1 FROM reports.mailings m WHERE m.recordid = c.recordid)").replace("S", ""));
        assertEquals("1", value("SELECT COUNT(*) FROM reports.records c INNER JOIN reports.requests r ON c.reportid = r.reportid WHERE r.type = 3"));
    }

    /** D3: the mailing manager lists, shows recipients, updates addresses, prints, merges, deletes; an address invalidated. */
    @Test
    public void mailingManager() throws Exception {
        twoApplicants();
        selectApplicants("applicant.queueAdmissionLetter", ADA, BOB);
        selectApplicants("applicant.queueDenialLetter", ADA, BOB);
        WebApp.Page p = staff.get("/applicant/Mailing.do?actionType=list");
        assertEquals("/applicant/mailings.jsp", p.body);
        List mailings = ((edu.renvedex.saa.portal.generic.SelectorConfig) p.attributes.get("selectorconfig")).getElements();
        assertEquals(2, mailings.size());
        int admission = ((edu.renvedex.saa.mail.Mailing) mailings.get(1)).getReportId();
        assertEquals("1", value("SELECT type FROM reports.requests WHERE reportid = " + admission));

        p = staff.get("/applicant/EditListItem.do?coll=selectorconfig_mailings&item=2");
        assertEquals("/applicant/mailing.jsp", p.body);
        assertEquals(2, ((edu.renvedex.saa.portal.generic.SelectorConfig) p.attributes.get("selectorconfig")).getElements().size());

        // Ada's letter gets her local address; Bob has none, so his letter is not marked mailed
        staff.get("/applicant/Mailing.do?actionType=update");
        staff.get("/applicant/Mailing.do?actionType=print");
        String adaRecord = value("SELECT recordid FROM reports.records WHERE reportid = " + admission + " AND personid = '" + ADA + "'");
        assertEquals(value("SELECT MAX(a.addressid) FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON a.addressid = b.addressid WHERE b.idnum = '" + ADA + "' AND a.type = 'LOC'"),
                value("SELECT addressid FROM reports.mailings WHERE recordid = " + adaRecord));
        assertTrue(value("SELECT mailed FROM reports.mailings WHERE recordid = " + adaRecord) != null);
        assertNull(value("SELECT mailed FROM reports.mailings m INNER JOIN reports.records c ON m.recordid = c.recordid WHERE c.reportid = " + admission + " AND c.personid = '" + BOB + "'"));
        assertTrue(value("SELECT printed FROM reports.requests WHERE reportid = " + admission) != null);

        p = staff.get("/applicant/Mailing.do?actionType=report&crystalId=1");
        assertTrue(p.redirect, p.redirect.contains("sessionhandoff="));

        // the address turns out wrong: invalidated, and the letter queued again
        String address = value("SELECT addressid FROM reports.mailings WHERE recordid = " + adaRecord);
        staff.get("/applicant/InvalidateAddress.do?personType=A&personId=" + ADA + "&recordId=" + adaRecord + "&addressId=");
        assertTrue(String.valueOf(staff.session("action.results")).contains("could not be invalidated"));
        staff.get("/applicant/InvalidateAddress.do?personType=A&personId=" + ADA + "&recordId=" + adaRecord + "&addressId=" + address);
        assertEquals("I", value("SELECT status FROM ucsfsis.addresses WHERE addressid = " + address));
        assertEquals("2 1", value("SELECT COUNT(*) || ' ' || SUM(failed) FROM reports.mailings WHERE recordid = " + adaRecord));

        // merge the two mailings, then delete the one left empty
        staff.get("/applicant/Mailing.do?actionType=list");
        staff.post("/applicant/SelectSubset.do", "source", "active_mailings", "target", "active_mailing_subset",
                "selection1", "on", "selection2", "on", "action", "applicant.mergeMailings");
        assertEquals("4", value("SELECT COUNT(*) FROM reports.records WHERE reportid = " + mailingsReportId(0)));
        staff.post("/applicant/SelectSubset.do", "source", "active_mailings", "target", "active_mailing_subset",
                "selection2", "on", "action", "applicant.deleteMailings");
        assertEquals("1", value("SELECT COUNT(*) FROM reports.requests"));
    }

    static final String ADA = "900112222";
    static final String BOB = "900334444";

    /** Two applicants for FA27, Ada with a local address. */
    void twoApplicants() throws Exception {
        exec("sis", "INSERT INTO admit.tstudent (idnum, firstname, lastname) VALUES ('" + ADA + "', 'Ada', 'Byron'), ('" + BOB + "', 'Bob', 'Smith')",
                "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, admission_status, degobj, level) VALUES"
                + " ('" + ADA + "', 'FA27', '2201', '15', 'MD', '01'), ('" + BOB + "', 'FA27', '2201', '15', 'MD', '01')",
                "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (900, '1 Main St', 'San Francisco', 'CA', '94143', 'LOC', CURRENT DATE, 'A')",
                "INSERT INTO ucsfsis.applicant_addresses VALUES ('" + ADA + "', 900)");
    }

    int mailingsReportId(int i) {
        return ((edu.renvedex.saa.mail.Mailing) ((List) staff.session("active_mailings")).get(i)).getReportId();
    }

    /** Puts the applicants with these SSNs in the session as the applicant search does and runs a batch action on them. */
    WebApp.Page selectApplicants(String action, String... ssns) throws Exception {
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
        params.add("action"); params.add(action);
        return staff.post("/applicant/SelectSubset.do", params.toArray(new String[0]));
    }

    static void exec(String database, String... sql) throws Exception {
        Connection con = stubs.db.Databases.connect(database, "sis".equals(database) ? "sisadmin" : "remedyadmin", "sis".equals(database) ? "sisadmin" : "remedyadmin");
        try {
            for (String s : sql) con.createStatement().executeUpdate(s);
        } finally {
            con.close();
        }
    }

    static String value(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}
