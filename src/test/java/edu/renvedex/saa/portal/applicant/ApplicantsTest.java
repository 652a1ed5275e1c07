package edu.renvedex.saa.portal.applicant;

import static edu.renvedex.saa.standalone.StandaloneDb.remedy;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.WebHarness;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Applicants, letters and the mailing manager through the pages of the Admissions tab
 * and the applicant search, as saastaff, on the SIS and Remedy stand-ins.
 */
public class ApplicantsTest {
    static WebHarness harness;
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // The harness starts on fresh databases; each test resets them again.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void freshDatabases() throws Exception {
        stubs.db.Databases.reset();
        // Each test logs in again after the reset.
        staff = harness.login("saastaff", "saastaff");
    }

    /** A new applicant with an application, two exams and two addresses; an exam changed; an address added; applications selected. */
    @Test
    public void newApplicant() throws Exception {
        WebHarness.Page p = newApplicant("900778888", "Ada", "Byron");
        assertTrue(p.doc().select("h3").text().contains("Ada Byron"));
        // newApplicant submits "12/10/1990"; the applicant holds it as 19901210.
        assertEquals("19901210", ((Applicant) p.request.get("applicant")).getBirthDate());
        assertEquals(1, ((List) p.request.get("applications")).size());
        // Only greVerbal and greQuantitative are filled in newApplicant, so two exams; the local
        // and permanent addresses make two addresses.
        assertEquals(2, ((List) p.request.get("exams")).size());
        assertEquals(2, ((List) p.request.get("app_addresses")).size());

        // the SSN is taken: refused at the first step, and by the database at the save
        p = tab(staff, "Admissions", "New applicant").submit(NEW, "ssn", "900778888", "submit", "Initialize Applicant");
        assertEquals("Results", p.doc().select("h3").text());
        assertTrue(p.body.contains("already exists"));
        // A free SSN passes the first step and the taken one is put in at the save, so only the
        // database refuses it; Ada's row must stay, not become Eve.
        p = tab(staff, "Admissions", "New applicant").submit(NEW, "ssn", "900770000", "submit", "Initialize Applicant")
                .submit(NEW, "ssn", "900778888", "firstName", "Eve", "birthDate", "x", "submit", "Save Applicant");
        assertEquals("Results", p.doc().select("h3").text());
        assertEquals("Ada", value("SELECT firstname FROM admit.tstudent WHERE idnum = '900778888'"));

        // change the first exam's score
        p = tab(staff, "Admissions", "Applicant").follow("coll=exams_collection&item=1");
        // The exam type is read from the form, so the query finds the exam edited whichever type
        // is listed first.
        String type = p.doc().selectFirst("input[name=type]").val();
        p = p.submit("form[action$=Exam.do]", "score", "170", "percentile", "95", "submit", "Update Exam");
        assertTrue(p.doc().select("h3").text().contains("Ada Byron"));
        assertEquals("170", value("SELECT examscore FROM applicant.tapplexam WHERE examtype = '" + type + "'"));

        // add an emergency address, the one type the applicant has none of
        p = p.follow("add an address");
        assertEquals(1, p.doc().select("select[name=type] option").size());
        p = p.submit("form[action$=ApplicantAddress.do]", "type", "EMG", "line1", "3 Oak St", "city", "Oakland", "state", "CA", "zipcode", "94607", "submit", "Add Address");
        assertEquals(3, ((List) p.request.get("app_addresses")).size());
        assertTrue(p.body.contains("3 Oak St"));

        // select the applicant, then the application
        pick(pick(applicants(), "applicant.selectApplications", "900778888"), "success", "900778888");
        // The subset chosen is kept in the session as application_subset.
        assertEquals("FA27", ((ApplicantTerm) ((List) staff.sessionAttribute("application_subset")).get(0)).getTerm());
    }

    /** Admission, denial, generic and welcome letters queued for two applicants. */
    @Test
    public void letters() throws Exception {
        twoApplicants();
        assertEquals("Results", pick(applicants(), "applicant.queueAdmissionLetter", ADA, BOB).doc().select("h3").text());
        pick(applicants(), "applicant.queueDenialLetter", ADA, BOB);
        pick(applicants(), "applicant.queueGenericLetter", ADA, BOB);
        // One count per request type, in type order: the three letters each put two applicant
        // records with mailings into FA27.
        assertEquals("2 2 2", value("SELECT LISTAGG(CAST((SELECT COUNT(*) FROM reports.records c INNER JOIN reports.mailings m ON c.recordid = m.recordid"
                + " WHERE c.reportid = r.reportid AND c.persontype = 'A' AND c.term = 'FA27') AS VARCHAR), ' ') WITHIN GROUP (ORDER BY r.type)"
                + " FROM reports.requests r WHERE r.type IN (1, 2, 5) AND r.createdby = 'saastaff'"));

        // the older mail queue (mail.*): the applicants with an address, each with it
        pick(applicants(), "applicant.createMailQueue", ADA, BOB).submit("form[action$=QueueMailing.do]", "mailingType", "5", "comments", "reminder");
        assertEquals(ADA + " 1 Main St San Francisco", value("SELECT q.recipientid || ' ' || q.line1 || ' ' || q.city FROM mail.queue q"
                + " INNER JOIN mail.mailings m ON q.mailingid = m.mailingid WHERE m.comments = 'reminder'"));

        // welcome letters go to those of them who are students with a campus e-mail account;
        // the others are named and left out
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn) VALUES (9001, 'Ada', 'Byron', '" + ADA + "'), (9002, 'Bob', 'Smith', '" + BOB + "')",
                "INSERT INTO ucsfreg.user (usernum, userid, idnum, ssn, empno) VALUES (9001, 'abyron', 9001, '" + ADA + "', 'UC9001'), (9002, 'bsmith', 9002, '" + BOB + "', 'UC9002')");
        remedy("INSERT INTO arcls.a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code)"
                + " VALUES ('abyron', 'UC9001', 'AD', 'ada.byron@example.edu', 'C')");
        // Bob has no Remedy account row, so he is named on the page and left out.
        assertTrue(pick(applicants(), "applicant.queueWelcomeLetter", ADA, BOB).body.contains("Bob Smith (" + BOB + ")"));
        // personid and persontype run together, e.g. "9001S"; dropping "S" leaves 9001 only when
        // the type is S.
        assertEquals("9001", value("SELECT TRIM(c.personid) || c.persontype FROM reports.records c INNER JOIN reports.requests r ON c.reportid = r.reportid WHERE r.type = 3"
                + " AND EXISTS (SELECT 1 FROM reports.mailings m WHERE m.recordid = c.recordid)").replace("S", ""));
        // Exactly one record in the welcome request: Bob gets none.
        assertEquals("1", value("SELECT COUNT(*) FROM reports.records c INNER JOIN reports.requests r ON c.reportid = r.reportid WHERE r.type = 3"));
    }

    /** The mailing manager lists, shows recipients, updates addresses, prints, merges, deletes; an address invalidated. */
    @Test
    public void mailingManager() throws Exception {
        twoApplicants();
        pick(applicants(), "applicant.queueAdmissionLetter", ADA, BOB);
        pick(applicants(), "applicant.queueDenialLetter", ADA, BOB);
        WebHarness.Page p = tab(staff, "Admissions", "Mailings");
        assertEquals("Mailings", p.doc().select("h3").text());
        List mailings = ((SelectorConfig) p.request.get("selectorconfig")).getElements();
        assertEquals(2, mailings.size());
        // The admission mailing, though queued first, is listed second; the next line checks it is
        // type 1.
        int admission = ((Mailing) mailings.get(1)).getReportId();
        assertEquals("1", value("SELECT type FROM reports.requests WHERE reportid = " + admission));

        // Item numbers count from 1, so item=2 is the mailing at index 1.
        WebHarness.Page mailing = p.follow("coll=selectorconfig_mailings&item=2");
        assertTrue(mailing.doc().select("h3").text().startsWith("Mailing " + admission));
        assertEquals(2, ((SelectorConfig) mailing.request.get("selectorconfig")).getElements().size());

        // Ada's letter gets her local address; Bob has none, so his letter is not marked mailed
        mailing.follow("update the addresses");
        mailing.follow("mark printed and mailed");
        String adaRecord = value("SELECT recordid FROM reports.records WHERE reportid = " + admission + " AND personid = '" + ADA + "'");
        // The expected address is Ada's highest local address id.
        assertEquals(value("SELECT MAX(a.addressid) FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON a.addressid = b.addressid WHERE b.idnum = '" + ADA + "' AND a.type = 'LOC'"),
                value("SELECT addressid FROM reports.mailings WHERE recordid = " + adaRecord));
        assertTrue(value("SELECT mailed FROM reports.mailings WHERE recordid = " + adaRecord) != null);
        assertNull(value("SELECT mailed FROM reports.mailings m INNER JOIN reports.records c ON m.recordid = c.recordid WHERE c.reportid = " + admission + " AND c.personid = '" + BOB + "'"));
        assertTrue(value("SELECT printed FROM reports.requests WHERE reportid = " + admission) != null);

        // The print link answers with a location that carries a session handoff.
        String report = staff.fetch(mailing.link("print (report)")).location;
        assertTrue(report, report.contains("sessionhandoff="));

        // the address turns out wrong: invalidated, and the letter queued again (with no address
        // the link fails)
        String address = value("SELECT addressid FROM reports.mailings WHERE recordid = " + adaRecord);
        // The link is read again from a newly opened mailing page, after the print.
        String invalidate = tab(staff, "Admissions", "Mailings").follow("coll=selectorconfig_mailings&item=2").link("invalidate the address");
        assertTrue(invalidate.contains("addressId=" + address));
        // With the id blanked the request reports a failure and changes nothing.
        assertTrue(staff.get(invalidate.replaceFirst("addressId=\\d+", "addressId=")).body.contains("could not be invalidated"));
        staff.get(invalidate);
        assertEquals("I", value("SELECT status FROM ucsfsis.addresses WHERE addressid = " + address));
        // The record now has two mailings, the invalidated one marked failed and the new one, so
        // "2 1".
        assertEquals("2 1", value("SELECT COUNT(*) || ' ' || SUM(failed) FROM reports.mailings WHERE recordid = " + adaRecord));

        // merge the two mailings, then delete the one left empty
        pick(tab(staff, "Admissions", "Mailings"), "applicant.mergeMailings", String.valueOf(((Mailing) mailings.get(0)).getReportId()), String.valueOf(admission));
        // The active mailing holds both letters' records, two applicants each, so 4.
        assertEquals("4", value("SELECT COUNT(*) FROM reports.records WHERE reportid = "
                + ((Mailing) ((List) staff.sessionAttribute("active_mailings")).get(0)).getReportId()));
        pick(tab(staff, "Admissions", "Mailings"), "applicant.deleteMailings", String.valueOf(admission));
        // Deleting the emptied admission mailing leaves one request.
        assertEquals("1", value("SELECT COUNT(*) FROM reports.requests"));
    }

    /** The applicant search lists, narrows, opens the applicant ticked and offers a mailing for those ticked. */
    @Test
    public void applicantSearch() throws Exception {
        newApplicant("900778888", "Ada", "Byron");
        newApplicant("900779999", "Carl", "Zeiss");
        WebHarness.Page results = applicants();
        assertTrue(results.body.contains("Byron") && results.body.contains("Zeiss"));
        assertTrue(results.body.contains(">Detail<") && results.body.contains(">Choose a mailing<"));

        // A lowercase fragment still finds Byron and leaves out Zeiss.
        WebHarness.Page byr = results.follow("ApplicantSearchForm.do").submit("form[name=applicantSearchForm]", "lastName", "byr");
        assertTrue(byr.body.contains("Byron"));
        assertFalse(byr.body.contains("Zeiss"));

        // Zeiss, saved last, is the active applicant: Detail opens the one ticked
        WebHarness.Page detail = pick(applicants(), "applicant.detail", "900778888");
        assertTrue(detail.doc().select("h3").text().contains("Ada Byron"));
        assertTrue(detail.body.contains("900778888"));
        assertFalse(detail.body.contains("Zeiss"));

        WebHarness.Page choose = pick(applicants(), "applicant.chooseMailing", "900779999");
        assertTrue(choose.body.contains("Choose a mailing"));
        assertTrue(choose.body.contains("For the people in active_applicant_subset"));
    }

    /** The mailing chosen on "Choose a mailing" is queued for the applicants ticked, and no others. */
    @Test
    public void chooseMailing() throws Exception {
        twoApplicants();
        sis("INSERT INTO admit.tstudent (idnum, firstname, lastname) VALUES ('900556666', 'Cy', 'Young')",
                "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (901, '2 Elm St', 'Fresno', 'CA', '93701', 'LOC', CURRENT DATE, 'A')",
                "INSERT INTO ucsfsis.applicant_addresses VALUES ('" + BOB + "', 901), ('900556666', 901)");
        // The empty search lists Cy Young too; he shares address 901 with Bob, but only Ada and
        // Bob are ticked, so he must not be queued.
        pick(applicants().follow("ApplicantSearchForm.do").submit("form[name=applicantSearchForm]"), "applicant.chooseMailing", ADA, BOB).submit("form[action$=QueueMailing.do]", "mailingType", "2", "comments", "chosen");
        assertEquals(ADA + " " + BOB, value("SELECT LISTAGG(q.recipientid, ' ') WITHIN GROUP (ORDER BY q.recipientid) FROM mail.queue q"
                + " INNER JOIN mail.mailings m ON q.mailingid = m.mailingid WHERE m.comments = 'chosen' AND m.mailingtype = 2"));
    }

    /** Admission and denial letters queued: each mailing gets the applicant's address at once. */
    @Test
    public void queuedLettersHaveTheAddress() throws Exception {
        twoApplicants();
        pick(applicants(), "applicant.queueAdmissionLetter", ADA, BOB);
        pick(applicants(), "applicant.queueDenialLetter", ADA, BOB);
        // Ada's admission and denial mailings both point at address 900.
        assertEquals("900 900", value("SELECT LISTAGG(CAST(m.addressid AS VARCHAR), ' ') FROM reports.mailings m"
                + " INNER JOIN reports.records c ON m.recordid = c.recordid WHERE c.personid = '" + ADA + "'"));
    }

    /** A generic letter asked for with no applicants chosen (a stale link): no report request is made. */
    @Test
    public void genericLetterWithoutApplicants() throws Exception {
        // A direct request with no applicants chosen must answer 200 with a message, not fail.
        WebHarness.Page p = staff.get("/applicant/QueueGenericLetter.do?reportType=5");
        assertEquals(200, p.status);
        assertTrue(p.body.contains("No applicants are selected"));
        assertEquals("0", value("SELECT COUNT(*) FROM reports.requests"));
    }

    /** An applicant with a local and a permanent address is queued once, with the local one. */
    @Test
    public void mailQueueHoldsEachApplicantOnce() throws Exception {
        twoApplicants();
        // Ada now has a permanent address besides her local one 900; the queue must still hold her
        // once.
        sis("INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (902, '3 Oak St', 'Oakland', 'CA', '94601', 'PER', CURRENT DATE, 'A')",
                "INSERT INTO ucsfsis.applicant_addresses VALUES ('" + ADA + "', 902)");
        pick(applicants(), "applicant.createMailQueue", ADA).submit("form[action$=QueueMailing.do]", "mailingType", "5", "comments", "once");
        assertEquals(ADA + " 1 Main St", value("SELECT LISTAGG(q.recipientid || ' ' || q.line1, ', ') FROM mail.queue q"
                + " INNER JOIN mail.mailings m ON q.mailingid = m.mailingid WHERE m.comments = 'once'"));
    }

    /** A mailing that holds a student too: updating its addresses still gives the applicants theirs. */
    @Test
    public void mailingWithAStudentKeepsApplicantAddresses() throws Exception {
        twoApplicants();
        pick(applicants(), "applicant.queueAdmissionLetter", ADA);
        WebHarness.Page p = tab(staff, "Admissions", "Mailings");
        int reportid = ((Mailing) ((SelectorConfig) p.request.get("selectorconfig")).getElements().get(0)).getReportId();
        // A student record, persontype S, is put straight into the applicants' mailing.
        sis("INSERT INTO reports.records (reportid, personid, persontype) VALUES (" + reportid + ", '1001', 'S')",
                "INSERT INTO reports.mailings (recordid) SELECT recordid FROM reports.records WHERE reportid = " + reportid + " AND persontype = 'S'");
        p.follow("coll=selectorconfig_mailings&item=1").follow("update the addresses");
        assertEquals("900", value("SELECT m.addressid FROM reports.mailings m INNER JOIN reports.records c ON m.recordid = c.recordid WHERE c.reportid = "
                + reportid + " AND c.personid = '" + ADA + "'"));
    }

    static final String NEW = "form[action$=NewApplicant.do]";
    static final String ADA = "900112222";
    static final String BOB = "900334444";

    /** Follows the navigation's items of these names (not those whose names start with them) from the first page. */
    public static WebHarness.Page tab(WebHarness.Browser browser, String... names) throws Exception {
        WebHarness.Page p = browser.get("/Navigate.do");
        for (String name : names) {
            // The href must end with exactly "tab=" plus the name, so "Applicant" does not match
            // "Applicant search".
            Element a = p.doc().selectFirst("a[href$='tab=" + name + "']");
            if (a != null) {
                // absUrl gives a full URL; scheme and host are cut so get receives a path.
                p = browser.get(a.absUrl("href").replaceFirst("^https?://[^/]+", ""));
            } else {   // the item shown is not a link
                // The item being shown is a span with no link; it must still be there.
                assertTrue("no tab " + name + " on " + p.url, p.doc().select("span:not(:has(a))").eachText().contains(name));
            }
        }
        return p;
    }

    /** Admissions, New applicant: the two steps; the page it ends on (the applicant's detail). */
    WebHarness.Page newApplicant(String ssn, String first, String last) throws Exception {
        return tab(staff, "Admissions", "New applicant").submit(NEW, "ssn", ssn, "submit", "Initialize Applicant").submit(NEW, "submit", "Save Applicant",
                "firstName", first, "lastName", last, "gender", "F", "birthDate", "12/10/1990",
                "term", "FA27", "curriculum", "2201", "level", "01", "degreeObjective", "MD", "degreeExpected", "SP31",
                "homeLocationCounty", "", "residency", "Y", "summerFlag", "N",
                "greVerbal", "160", "greQuantitative", "165", "greAnalytical", "", "toefl", "",
                "localAddressLine1", "1 Main St", "localAddressCity", "San Francisco", "localAddressState", "CA", "localAddressZip", "94143",
                "permAddressLine1", "2 Elm St", "permAddressCity", "Fresno", "permAddressState", "CA", "permAddressZip", "93701");
    }

    /** Students, Applicant search: every applicant the staff may see. */
    WebHarness.Page applicants() throws Exception {
        return tab(staff, "Students", "Applicant search");
    }

    /** Ticks the rows of the list that have a cell with each text, in that order (the chosen subset keeps it), and submits them with the batch action. */
    public static WebHarness.Page pick(WebHarness.Page list, String action, String... cells) throws Exception {
        List<String> fields = new ArrayList<String>();
        for (String cell : cells) {
            Element box = null;
            // The last row holding the cell wins; no row leaves box null and fails the assertion.
            for (Element row : list.doc().select("tr:has(input[type=checkbox])")) {
                // eachText gives whole cell texts, so the cell must equal the text, not just
                // contain it.
                if (row.select("td").eachText().contains(cell)) {
                    box = row.selectFirst("input[type=checkbox]");
                }
            }
            assertTrue("no row " + cell + " on " + list.url, box != null);
            // The fields go in name, value pairs, in the order the cells are given.
            fields.add(box.attr("name"));
            fields.add("on");
        }
        fields.add("action");
        fields.add(action);
        // Submits the first form that holds a checkbox.
        return list.submit("form:has(input[type=checkbox])", fields.toArray());
    }

    /** Two applicants for FA27, Ada with a local address. */
    static void twoApplicants() throws Exception {
        sis("INSERT INTO admit.tstudent (idnum, firstname, lastname) VALUES ('" + ADA + "', 'Ada', 'Byron'), ('" + BOB + "', 'Bob', 'Smith')",
                "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, admission_status, degobj, level) VALUES"
                + " ('" + ADA + "', 'FA27', '2201', '15', 'MD', '01'), ('" + BOB + "', 'FA27', '2201', '15', 'MD', '01')",
                "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, start, status) VALUES (900, '1 Main St', 'San Francisco', 'CA', '94143', 'LOC', CURRENT DATE, 'A')",
                "INSERT INTO ucsfsis.applicant_addresses VALUES ('" + ADA + "', 900)");
    }

    static String value(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            // Gives null both when no row comes back and when the value is NULL; the mailed check
            // relies on this.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}
