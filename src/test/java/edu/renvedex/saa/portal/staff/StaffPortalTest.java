/*
 * Drives the staff portal end to end as user saastaff. Each test logs in through the shared web
 * harness, walks the navigation tabs and submits the pages' forms. It then checks the result three
 * ways: page titles and messages parsed from the HTML, objects the harness exposes from the
 * session or request, and rows read straight from the SIS database. The harness starts once per
 * class, but the databases are reset before every test, so each test sees the seeded rows plus
 * only what it inserts through sis or remedy. The search and open helpers build the common path to
 * a chosen student.
 */
package edu.renvedex.saa.portal.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Event;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.WebHarness;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.PortalUser;
import edu.renvedex.saa.portal.staff.forms.EditProfileForm;
import edu.renvedex.saa.portal.staff.forms.FlagForm;
import edu.renvedex.saa.portal.staff.forms.VisaForm;
import edu.renvedex.saa.portal.staff.forms.WithdrawReadmitForm;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The staff portal's jobs as saastaff
 * does them through the pages that the navigation serves, against the SIS and Remedy stand-ins.
 */
public class StaffPortalTest {
    /**
     * One harness serves all tests of the class; only start creates it and only stop tears it
     * down.
     */
    static WebHarness harness;
    /**
     * Reassigned by login before each test, so each test works with the browser of its own login.
     */
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // The reset runs before the harness starts, so whatever the harness reads at startup sees
        // the reset data.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when start threw before the assignment; the check keeps stop from hiding that
        // failure behind a NullPointerException.
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void login() throws Exception {
        // Reset again before every test, so rows one test inserts (students 3001 to 3003, holds,
        // fees, sets) are gone before the next. Counts asserted as exact numbers such as "1" or
        // "0" then hold in any test order.
        stubs.db.Databases.reset();
        // Logs in after the reset, so tests such as studentItemsShownOnceAStudentIsChosen start
        // with no student chosen.
        staff = harness.login("saastaff", "saastaff");
    }

    /** Three students of FA26 medicine but the last, besides the seeded ones. */
    static void students() throws Exception {
        // Student 3003 gets a student and user row but no term row below, so pages listing
        // enrollments can show only 3001 and 3002 of these three.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr, prime_curric) VALUES"
            + " (3001, 'Ada', 'Lovelace', '901000001', 'ada@example.edu', '2201'),"
            + " (3002, 'Alan', 'Turing', '901000002', 'alan@example.edu', '2201'),"
            + " (3003, 'Grace', 'Hopper', '901000003', 'grace@example.edu', '2201')");
        // Keyed by the same idnum and ssn as the student rows; the empno values reappear as
        // urt_uc_id in adminReportsListed.
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn, empno) VALUES"
            + " (3001, 'alovelace', 'pw1', 3001, '901000001', '800000001'),"
            + " (3002, 'aturing', 'pw2', 3002, '901000002', '800000002'),"
            + " (3003, 'ghopper', 'pw3', 3003, '901000003', '800000003')");
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3001, 'FA26', '2201', 'M', 'RG', '01', 'P'), (3002, 'FA26', '2201', 'M', 'RG', '02', 'P')");
    }

    /** The search form of Students > Search submitted with the fields: the active set page. */
    WebHarness.Page search(Object... fields) throws Exception {
        // Every search starts from the Students tab of Navigate.do, so the caller may be on any
        // page. Fields alternate name and value: ("lastName", "lov", "setName", "mine") fills two
        // inputs.
        return staff.get("/Navigate.do").follow("tab=Students").submit("form[name=studentSearchForm]", fields);
    }

    /** Finds the students named so and opens the first one's summary, as the list does. */
    WebHarness.Page open(String lastName) throws Exception {
        // An empty setName leaves no saved set behind; the result becomes the active set the
        // summary is opened from.
        return search("lastName", lastName, "setName", "").follow("open");
    }

    /**
     * Casts each element to Student and joins last names with single spaces: [Able, Quinn] gives
     * "Able Quinn", and an empty list gives "". A null argument throws NullPointerException, and a
     * non-Student element throws ClassCastException.
     */
    static String names(Object students) {
        StringBuilder sb = new StringBuilder();
        for (Object o : (List<?>) students) {
            sb.append(((Student) o).getLastName()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The messages the actions left, as the staff frame shows them. */
    static String messages(WebHarness.Page p) {
        // eachText gives each li's text, and List.toString wraps them in brackets with ", "
        // between. One message reads "[The hold was added successfully.]" and none reads "[]".
        return p.doc().select("ul.messages li").eachText().toString();
    }

    static String title(WebHarness.Page p) {
        // Joins the text of every h2 with spaces, so a page with two headings would not equal a
        // single title.
        return p.doc().select("h2").text();
    }

    /** A student found by name, the set saved and combined with a public set, the summary. */
    @Test
    public void studentFoundSetCombinedAndSummaryShown() throws Exception {
        students();
        // Quotes around FA26 are doubled because the query sits inside a SQL string literal. The
        // set selects students with a FA26 term row, which includes 3001 and 3002.
        sis("INSERT INTO portal.sets (owner, name, sql) VALUES ('public', 'FA26 medicine',"
            + " 'SELECT access.vstudent.idnum, access.vstudent.firstname FROM access.vstudent, reginfo.tsttercur"
            + " WHERE access.vstudent.idnum = reginfo.tsttercur.idnum AND reginfo.tsttercur.term = ''FA26'' ORDER BY 1')");
        assertEquals("Student search", title(staff.get("/Navigate.do").follow("tab=Students")));

        // "lov" is expected to match only 3001, and setName "mine" saves the result as
        // saastaff.mine for the combination below.
        WebHarness.Page found = search("lastName", "lov", "setName", "mine");
        assertEquals("Active student set", title(found));
        List<?> set = (List<?>) staff.sessionAttribute("activeSet");
        assertEquals("Lovelace", names(set));
        assertEquals("901000001", ((Student) set.get(0)).getSSN());

        // the students at example.edu, enrolled in FA26 (the public set), less the saved set
        WebHarness.Page form = staff.get("/Navigate.do").follow("tab=Students");
        // Expects four inputs carrying the two set values, which the submit below uses in both
        // savedSets and removeSets.
        assertEquals(4, form.doc().select("input[value='public.FA26 medicine'], input[value='saastaff.mine']").size());
        // Traced: email example.edu gives 3001, 3002 and 3003; intersecting with the public set
        // keeps 3001 and 3002; removing saastaff.mine (3001) leaves 3002, the one name asserted
        // next.
        found = form.submit("form[name=studentSearchForm]", "lastName", "", "email", "example.edu", "setName", "",
            "savedSets", "public.FA26 medicine", "removeSets", "saastaff.mine");
        assertEquals("Turing", names(staff.sessionAttribute("activeSet")));

        WebHarness.Page summary = found.follow("open");
        assertEquals("Student summary", title(summary));
        assertEquals("Turing", ((Student) staff.sessionAttribute("activeStudent")).getLastName());
        // a search matching nobody lists nobody
        search("lastName", "Nobody", "email", "");
        assertEquals("", names(staff.sessionAttribute("activeSet")));
    }

    /** Profile, visa, flags, a withdraw/readmit and an event changed and seen again. */
    @Test
    public void profileVisaFlagsWithdrawalAndEventChanged() throws Exception {
        students();
        WebHarness.Page summary = open("Lovelace");
        WebHarness.Page profile = summary.follow("Profile");
        assertEquals("Profile and demographics", title(profile));
        assertEquals("Ada", ((EditProfileForm) staff.sessionAttribute("editProfileForm")).getFirstName());
        // the birth date left blank keeps the one on record
        profile.submit("form[name=editProfileForm]", "firstName", "Augusta Ada", "birthDate", "12-10-1815");
        summary.follow("Profile").submit("form[name=editProfileForm]", "birthDate", "");
        // The page is fetched again so the values come from the stored record, not from the form
        // just posted.
        profile = summary.follow("Profile");
        assertEquals("Augusta Ada", profile.doc().selectFirst("input[name=firstName]").val());
        assertEquals("12-10-1815", profile.doc().selectFirst("input[name=birthDate]").val());

        WebHarness.Page visa = summary.follow("Visa");
        assertEquals("Visa", title(visa));
        // a date left blank is no date
        visa.submit("form[name=visaForm]", "type", "F1", "version", "2", "effectiveDate", "09-01-2026",
            "priorityDate", "", "expirationDate", "08-31-2030");
        summary.follow("Visa");
        VisaForm visaForm = (VisaForm) staff.sessionAttribute("visaForm");
        assertEquals("F1", visaForm.getType());
        assertEquals("08-31-2030", visaForm.getExpirationDate());
        // The blank priorityDate reads back as null, not as an empty string.
        assertNull(visaForm.getPriorityDate());

        WebHarness.Page flags = summary.follow("Flags");
        assertEquals("Flags", title(flags));
        // One value per list; the getters return arrays, so each check reads element 0.
        flags.submit("form[name=flagForm]", "benefits", "VA", "releases", "DIR", "disabilities", "MOB");
        summary.follow("Flags");
        FlagForm flagForm = (FlagForm) staff.sessionAttribute("flagForm");
        assertEquals("VA", flagForm.getBenefits()[0]);
        assertEquals("DIR", flagForm.getReleases()[0]);
        assertEquals("MOB", flagForm.getDisabilities()[0]);

        WebHarness.Page withdrawal = summary.submit("form[action=WithdrawReadmit.do]", "term", "FA26", "curriculum", "2201");
        assertEquals("Withdraw / readmit", title(withdrawal));
        // No withdraw/readmit record exists yet for this term and curriculum, so the form opens
        // with action "insert".
        assertEquals("insert", ((WithdrawReadmitForm) staff.sessionAttribute("withdrawReadmitForm")).getAction());
        withdrawal.submit("form[name=withdrawReadmitForm]", "code", "W", "effectiveDate", "10-15-2026", "comments", "leave", "submit", "Update Record");
        summary.submit("form[action=WithdrawReadmit.do]", "term", "FA26", "curriculum", "2201");
        WithdrawReadmitForm withdrawn = (WithdrawReadmitForm) staff.sessionAttribute("withdrawReadmitForm");
        // The same request now gives "update", showing the record was stored under that term and
        // curriculum.
        assertEquals("update", withdrawn.getAction());
        assertEquals("W", withdrawn.getCode());
        assertEquals("10-15-2026", withdrawn.getEffectiveDate());

        WebHarness.Page events = summary.follow("Events");
        assertEquals("Events", title(events));
        // This form takes dates with slashes (MM/dd/yyyy), while the profile and visa forms take
        // dashes.
        events = events.submit("form[name=eventForm]", "eventTypeCode", "STEP1", "eventCurriculum", "2201", "eventDate", "06/15/2026", "eventScore", "250");
        assertEquals("Events", title(events));
        List<?> list = (List<?>) events.request.get("events");
        assertEquals(1, list.size());
        assertEquals("USMLE Step 1", ((Event) list.get(0)).getEventName());
        assertEquals("[The event was successfully created.]", messages(events));
        // a post naming no transaction changes nothing (no page sends one)
        events = staff.post("/staff/StudentEvent.do", "txType", "SAVE");
        assertEquals("[No valid transaction was specified.]", messages(events));
        // The count stays 1, so the rejected post neither added nor removed an event.
        assertEquals(1, ((List<?>) events.request.get("events")).size());
    }

    /** A hold added, released and deleted; the alerts listed. */
    @Test
    public void holdAddedReleasedAndDeleted() throws Exception {
        students();
        // A completed alert for 3002 with ack 1 and wizard 0; the Alerts page below is still
        // expected to list it.
        sis("INSERT INTO portal.alerts (idnum, message, ack, wizard, created, completed) VALUES (3002, 'Please see the Registrar', 1, 0, CURRENT_DATE, CURRENT_DATE)");
        WebHarness.Page summary = open("Turing");
        WebHarness.Page hold = summary.follow("Add a hold");
        assertEquals("Hold", title(hold));
        // Today in MM/dd/yyyy, so the hold takes effect on the current day.
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        WebHarness.Page added = hold.submit("form[name=holdForm]", "code", "REG", "effectiveDate", today, "releaseDate", "", "comment", "fees unpaid", "action", "insert");
        assertEquals("[The hold was added successfully.]", messages(added));

        summary = summary.follow("/staff/Summary.do");
        // Going back through Summary.do reloads the holds, which must now contain the one added.
        assertEquals(1, ((List<?>) summary.request.get("holds")).size());
        // a release naming no hold of the list is refused (an altered address); naming one, the hold is released
        assertTrue(messages(staff.get("/staff/Hold.do?action=release&coll=holds_collection&item=first")).contains("URL string has been altered"));
        // The edit page is taken before the release, so its form is still at hand for the delete
        // below.
        WebHarness.Page edit = summary.follow("edit");
        assertEquals("[The 'REG' hold was released.]", messages(summary.follow("release")));
        // released_by holds the login name in upper case.
        assertEquals("SAASTAFF", sisValue("SELECT released_by FROM reginfo.ttranhold WHERE idnum = 3002"));

        // The edit form taken earlier deletes the released hold, and the row count for 3002 drops
        // to zero.
        assertEquals("[The hold was successfully deleted.]", messages(edit.submit("form[name=holdForm]", "releaseDate", "", "action", "delete")));
        assertEquals("0", sisValue("SELECT COUNT(*) FROM reginfo.ttranhold WHERE idnum = 3002"));

        WebHarness.Page alerts = summary.follow("Alerts");
        assertEquals("Alerts", title(alerts));
        assertEquals(1, ((List<?>) alerts.request.get("alerts")).size());
    }

    /** A fee added and the term fees shown; an address added. */
    @Test
    public void feeAndAddressAdded() throws Exception {
        students();
        // no student chosen yet: the fee goes nowhere (no page offers the fee form then)
        assertEquals("Student search", title(staff.post("/staff/AddFee.do", "feeType", "LFR", "amount", "25")));
        WebHarness.Page summary = open("Lovelace");
        WebHarness.Page fee = summary.follow("Add a fee");
        assertEquals("Add a fee", title(fee));
        // The amount is sent with two decimals and read back from the column as the same "25.50".
        WebHarness.Page fees = fee.submit("form[name=addFeeForm]", "feeType", "LFR", "amount", "25.50", "comments", "late registration");
        assertEquals("Fees", title(fees));
        // Student 3001 has exactly one term row from students(), matching the single studentTerms
        // entry.
        assertEquals("FA26", fees.request.get("currentTerm"));
        assertEquals("25.50", sisValue("SELECT amount FROM ucsfreg.tfeespecial WHERE ssn = '901000001' AND feetype = 'LFR'"));
        assertEquals(1, ((List<?>) fees.request.get("studentTerms")).size());

        WebHarness.Page address = summary.follow("Add an address");
        assertEquals("Address", title(address));
        // Submits the first form on the page; "next week" does not parse as a date, so the page
        // returns a format message.
        WebHarness.Page bad = address.submit("form", "type", "LOC", "line1", "12 St James's Square",
            "city", "London", "country", "UK", "effectiveDate", "next week");
        // The messages double as the failure text, so a mismatch shows what the page said.
        assertTrue(messages(bad), messages(bad).contains("not a correctly formatted date"));
        // The retry targets the POST form by selector and sends a zip code and a slash-formatted
        // date.
        WebHarness.Page added = summary.follow("Add an address").submit("form[method=post]", "type", "LOC", "line1", "12 St James's Square",
            "city", "London", "country", "UK", "zipcode", "SW1Y", "effectiveDate", "01/01/2026");
        assertEquals("Addresses", title(added));
        List<?> addresses = (List<?>) added.request.get("addresses");
        assertEquals(1, addresses.size());
        assertEquals("London", ((CommonAddress) addresses.get(0)).getCity());
    }

    /** The registration status of two enrollments of the active term changed; another term's stay. */
    @Test
    public void registrationStatusChangedForTwoEnrollments() throws Exception {
        students();
        // An older term row for 3001 and 3002 gives each two enrollments; only the active term's
        // rows may change.
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3001, 'FA04', '2201', 'M', 'RG', '01', 'P'), (3002, 'FA04', '2201', 'M', 'RG', '01', 'P')");
        WebHarness.Page enrollments = search("lastName", "", "email", "example.edu", "setName", "")
            .submit("form[action=SelectSubset.do]", "selection2", "on", "selection3", "on", "action", "selectEnrollments");
        assertEquals("Registration status", title(enrollments));
        assertEquals(2, ((List<?>) staff.sessionAttribute("activesubset_enrollments")).size());
        // none chosen: nothing changes
        WebHarness.Page none = enrollments.submit("form[action=SelectSubset.do]", "action", "updateRegistrationStatus", "status", "WD");
        assertTrue(messages(none), messages(none).contains("The statuses were not updated."));
        // On the enrollments page positions restart at 1, so selection1 and selection2 pick both
        // listed enrollments.
        WebHarness.Page updated = enrollments.submit("form[action=SelectSubset.do]", "selection1", "on", "selection2", "on",
            "action", "updateRegistrationStatus", "status", "WD");
        assertEquals("[2 statuses were updated to 'WD'.]", messages(updated));
        // Counts WD rows per term and joins the sums with ||: two active-term rows and no
        // older-term rows give "2 0".
        assertEquals("2 0", sisValue("SELECT SUM(CASE WHEN term = 'FA26' THEN 1 ELSE 0 END) || ' ' || SUM(CASE WHEN term = 'FA04' THEN 1 ELSE 0 END)"
            + " FROM reginfo.tsttercur WHERE idnum IN (3001, 3002) AND regstat = 'WD'"));
    }

    /** A degree objective and a level added; their delete refused while in use. */
    @Test
    public void degreeObjectiveAndLevelAddedAndDeleteRefusedWhileInUse() throws Exception {
        students();
        WebHarness.Page degree = staff.get("/Navigate.do").follow("tab=Administration").follow("tab=Degrees").follow("Add");
        assertEquals("Degree objective", title(degree));
        WebHarness.Page degrees = degree.submit("form[name=degreeObjectiveForm]", "code", "PHD", "shortName", "PhD", "longName", "Doctor of Philosophy",
            "CARSDegreeCode", "PHD", "degreeName", "Doctor of Philosophy", "submit", "Save Degree");
        assertEquals("Degree objectives", title(degrees));
        assertTrue(degrees.doc().select("td").eachText().contains("PHD"));
        // A student curriculum record now names PHD as its final objective, which is what blocks
        // the delete.
        sis("INSERT INTO reginfo.tstcurric (idnum, curric, final_deg_obj) VALUES (3001, '2201', 'PHD')");
        WebHarness.Page edit = degrees.follow("code=PHD");
        WebHarness.Page refused = edit.submit("form[name=degreeObjectiveForm]", "submit", "Delete Degree");
        assertEquals("Results", title(refused));
        assertTrue(messages(refused), messages(refused).contains("there are 1 student curriculum records"));
        // The refused delete leaves the PHD row in place.
        assertEquals("1", sisValue("SELECT COUNT(*) FROM reginfo.tdegobj WHERE degobj = 'PHD'"));
        // With the reference removed, the same edit form deletes the degree.
        sis("DELETE FROM reginfo.tstcurric WHERE final_deg_obj = 'PHD'");
        edit.submit("form[name=degreeObjectiveForm]", "submit", "Delete Degree");
        assertEquals("0", sisValue("SELECT COUNT(*) FROM reginfo.tdegobj WHERE degobj = 'PHD'"));

        WebHarness.Page level = staff.get("/Navigate.do").follow("tab=Administration").follow("tab=Levels").follow("Add");
        assertEquals("Level", title(level));
        WebHarness.Page levels = level.submit("form[name=levelForm]", "code", "05", "mediumName", "Fifth year", "longName", "Fifth professional year",
            "admissionEntryStatus", "15", "submit", "Save Level");
        assertEquals("Levels", title(levels));
        assertTrue(levels.doc().select("td").eachText().contains("05"));
        edit = levels.follow("code=05");
        assertEquals("Fifth year", edit.doc().selectFirst("input[name=mediumName]").val());
        // A term row for 3003 at level 05, giving only idnum, term, curric and level; it blocks
        // the level's delete.
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, level) VALUES (3003, 'FA26', '2201', '05')");
        refused = edit.submit("form[name=levelForm]", "submit", "Delete Level");
        assertTrue(messages(refused), messages(refused).contains("there are 1 records associated with it"));
        assertEquals("1", sisValue("SELECT COUNT(*) FROM ucsfreg.tlevel WHERE level = '05'"));
    }

    /** An applicant search, with a mailing filter. */
    @Test
    public void applicantsFoundWithMailingFilter() throws Exception {
        // Both last names contain "fr" ignoring case and both applied for the same term, so the
        // first search is expected to find two.
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, emailaddr) VALUES"
            + " ('902000001', 'Franklin', 'Rosalind', 'F', 'rf@example.edu'), ('902000002', 'Frisch', 'Karl', 'M', 'kf@example.edu')");
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, charge_school, admission_status) VALUES"
            + " ('902000001', 'FA27', '2201', 'M', '15'), ('902000002', 'FA27', '2201', 'M', '15')");
        WebHarness.Page form = staff.get("/Navigate.do").follow("tab=Students").follow("tab=Applicant search").follow("Applicant search");
        // a mailing filter whose number of days is not a number is left out
        WebHarness.Page found = form.submit("form[name=applicantSearchForm]", "lastName", "fr", "term", "FA27",
            "receivedMailing", "3", "receivedMailingDays", "thirty");
        assertEquals("Applicants", title(found));
        assertTrue(found.body.contains("Franklin") && found.body.contains("Frisch"));
        assertEquals(2, ((List<?>) staff.sessionAttribute("active_applicant_set")).size());
        // Only lastName and gender are sent; gender F leaves one of the two.
        form.submit("form[name=applicantSearchForm]", "lastName", "fr", "gender", "F");
        List<?> applicants = (List<?>) staff.sessionAttribute("active_applicant_set");
        assertEquals(1, applicants.size());
        assertEquals("Franklin", ((Applicant) applicants.get(0)).getLastName());
    }

    /** An applicant found by the birth city typed as it is written. */
    @Test
    public void applicantFoundByBirthCity() throws Exception {
        // Only names, sex and birthcit are set; the search sends birthCity with the same spelling.
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, birthcit) VALUES ('902000003', 'Meitner', 'Lise', 'F', 'Vienna')");
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, charge_school, admission_status) VALUES ('902000003', 'FA27', '2201', 'M', '15')");
        staff.get("/Navigate.do").follow("tab=Students").follow("tab=Applicant search").follow("Applicant search")
            .submit("form[name=applicantSearchForm]", "birthCity", "Vienna");
        List<?> applicants = (List<?>) staff.sessionAttribute("active_applicant_set");
        assertEquals(1, applicants.size());
        assertEquals("Meitner", ((Applicant) applicants.get(0)).getLastName());
    }

    /** The summary's Crystal report handed off and seen on the stand-in page. */
    @Test
    public void crystalReportHandedOff() throws Exception {
        students();
        WebHarness.Page summary = open("Lovelace");
        // The link is read from the summary, so the test follows the address the page actually
        // offers.
        String report = summary.link("Crystal");
        // no user logged in to the portal: no hand-off (AuthenticationFilter sends to the login page)
        Object user = staff.session().getAttribute("activeUser");
        // The active user is taken out of the live session and put back after, so the same browser
        // can try the link both ways.
        staff.session().removeAttribute("activeUser");
        // The login redirect carries the report path URL-encoded, with %2F for the slash, in
        // requestedpage.
        assertTrue(staff.fetch(report).location.contains("requestedpage=%2FCrystalReport.do"));
        staff.session().setAttribute("activeUser", user);
        WebHarness.Page handoff = staff.fetch(report);
        // The hand-off address ends in the portal session's numeric id; an id of 42 gives
        // sessionhandoff=42.
        int session = ((PortalUser) user).getPortalSession().getSessionId();
        assertEquals("/crystal/report?sessionhandoff=" + session, handoff.location);

        WebHarness.Page page = staff.get(handoff.location);
        // The report page echoes the report name and the opened student's parameter, idnum 3001.
        assertEquals("studentsummary", page.doc().select("#report").text());
        assertEquals("idnum=3001", page.doc().select("#params").text());
    }

    /** The admin reports listed from the active set. */
    @Test
    public void adminReportsListed() throws Exception {
        students();
        // Student 3002 gets two LOC addresses and 3001 one PER address, so only 3002 has a type
        // twice.
        sis("INSERT INTO ucsfsis.addresses (addressid, type, line1, city, start, status) VALUES"
            + " (9001, 'LOC', '1 Main St', 'Oakland', DATE '2026-01-01', 'A'), (9002, 'LOC', '2 Main St', 'Oakland', DATE '2026-01-01', 'A'),"
            + " (9003, 'PER', '3 Main St', 'Oakland', DATE '2026-01-01', 'A')");
        sis("INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (3002, 9001), (3002, 9002), (3001, 9003)");
        // Two REMEDY rows: status P for aturing and C for alovelace. The status report is expected
        // to list one row, the P one shown as Pending.
        remedy("INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code)"
            + " VALUES ('aturing', '800000002', 'AD', 'alan.turing@example.edu', 'P'), ('alovelace', '800000001', 'AD', 'ada@example.edu', 'C')");
        // A search by email alone, so the active set holds the three students the reports draw
        // from.
        search("lastName", "", "email", "example.edu", "setName", "");
        assertEquals(3, ((List<?>) staff.sessionAttribute("activeSet")).size());

        WebHarness.Page statuses = staff.get("/Navigate.do").follow("tab=Reports").follow("tab=E-mail status");
        assertEquals("E-mail account status", title(statuses));
        assertEquals(1, statuses.doc().select("table#row tbody tr").size());
        assertTrue(statuses.doc().select("table#row tbody tr").text(), statuses.doc().select("table#row tbody tr").text().matches(".*Turing.*Pending.*"));

        // (the duplicate address query needs GROUP BY GROUPING SETS of the SIS database)
        WebHarness.Page duplicates = staff.get("/Navigate.do").follow("tab=Reports");
        assertEquals("Duplicate addresses", title(duplicates));
        assertEquals(1, duplicates.doc().select("table#row tbody tr").size());
        assertEquals("Turing", duplicates.doc().select("table#row tbody td").get(0).text());
        // Cell 0 of the single row holds the last name and cell 5 the count, 2 for the two LOC
        // addresses.
        assertEquals("2", duplicates.doc().select("table#row tbody td").get(5).text());
    }

    /** A saved set alone, and a set removed from a query, give their students. */
    @Test
    public void savedSetAloneAndLessAnotherSet() throws Exception {
        // Three saved sets: last name Quinn, last name Baker, and everyone with an empty last
        // name.
        search("lastName", "Quinn", "setName", "quinns");
        search("lastName", "Baker", "setName", "bakers");
        search("lastName", "", "setName", "everyone");
        // savedSets alone, with nothing typed, gives just the saved set's students.
        search("lastName", "", "setName", "", "savedSets", "saastaff.quinns");
        assertEquals("Quinn", names(staff.sessionAttribute("activeSet")));
        // If "A" matches Able and Baker, removing the bakers set leaves Able, as asserted.
        search("lastName", "A", "removeSets", "saastaff.bakers");
        assertEquals("Able", names(staff.sessionAttribute("activeSet")));
        // Everyone less the bakers set gives the seeded students other than Baker, listed as "Able
        // Quinn".
        WebHarness.Page list = search("lastName", "", "savedSets", "saastaff.everyone", "removeSets", "saastaff.bakers");
        assertEquals("Able Quinn", names(staff.sessionAttribute("activeSet")));
        assertTrue(list.body.contains("Quinn") && !list.body.contains("Baker"));
    }

    /** The active set's E-mail and Registration status batch actions. */
    @Test
    public void activeSetMailedAndRegistrationStatusChanged() throws Exception {
        WebHarness.Page list = search("lastName", "", "setName", "");
        WebHarness.Page mail = list.submit("form[action=SelectSubset.do]", "selection1", "on", "selection2", "on", "action", "email");
        // The to field joins the chosen students' addresses with ';'.
        assertEquals("ada.able@localhost;ben.baker@localhost", mail.doc().select("form[name=emailForm] input[name=to]").val());
        // Mailboxes are emptied first, so the two awaited messages can only come from this send.
        harness.mail().purgeEmailFromAllMailboxes();
        mail.submit("form[name=emailForm]", "subject", "Orientation", "body", "Monday at nine.");
        // Waits up to 5000 ms for 2 messages to arrive.
        assertTrue(harness.mail().waitForIncomingEmail(5000, 2));
        List<String> to = new java.util.ArrayList<String>();
        // Collects every recipient of every message, so the check holds whether one message went
        // to both or one went to each.
        for (javax.mail.internet.MimeMessage m : harness.mail().getReceivedMessages()) {
            for (javax.mail.Address address : m.getAllRecipients()) {
                to.add(address.toString());
            }
        }
        assertTrue(to.toString(), to.contains("ada.able@localhost") && to.contains("ben.baker@localhost"));

        WebHarness.Page enrollments = list.submit("form[action=SelectSubset.do]", "selection1", "on", "selection2", "on", "action", "selectEnrollments");
        // Only rows holding an input are enrollment rows; header rows are left out.
        List<String> rows = enrollments.doc().select("form[action=SelectSubset.do] tr:has(input)").eachText();
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).matches("Ada Able.*FA26 2201 RG.*") && rows.get(1).startsWith("Ben Baker"));
        WebHarness.Page updated = enrollments.submit("form[action=SelectSubset.do]", "selection1", "on", "selection2", "on",
            "action", "updateRegistrationStatus", "status", "WD");
        assertEquals("[2 statuses were updated to 'WD'.]", messages(updated));
    }

    /** Students shows Summary, Address list and Student home only once a student is chosen. */
    @Test
    public void studentItemsShownOnceAStudentIsChosen() throws Exception {
        WebHarness.Page students = staff.get("/Navigate.do").follow("tab=Students");
        for (String item : new String[] {"Summary", "Address list", "Student home"}) {
            // Each link address is built from the item name, spaces included, for example
            // /Navigate.do?tab=Address list.
            assertTrue(item, students.doc().select("a[href='/Navigate.do?tab=" + item + "']").isEmpty());
        }
        assertTrue(staff.get("/Navigate.do").follow("tab=Admissions").doc().select("a[href='/Navigate.do?tab=Applicant']").isEmpty());
        // Opening a student is what the items wait for.
        open("Able");
        students = staff.get("/Navigate.do").follow("tab=Students");
        assertEquals(1, students.doc().select("a[href='/Navigate.do?tab=Summary']").size());
        WebHarness.Page addresses = students.follow("tab=Address list");
        assertTrue(addresses.body, addresses.body.contains("Addresses of Ada Able"));
    }

    /** The named query and the admin reports exported from their links. */
    @Test
    public void reportsExportedFromTheirLinks() throws Exception {
        sis("INSERT INTO ucsfsis.addresses (addressid, type, line1, city, start, status) VALUES"
            + " (9001, 'LOC', '1 Main St', 'Oakland', DATE '2026-01-01', 'A'), (9002, 'LOC', '2 Main St', 'Oakland', DATE '2026-01-01', 'A')");
        // Two LOC addresses for seeded student 1001 give the duplicate report a row to export.
        sis("INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (1001, 9001), (1001, 9002)");
        search("lastName", "Able", "setName", "");
        WebHarness.Page duplicates = staff.get("/Navigate.do").follow("tab=Reports");
        // This link returns a binary workbook, which the HSSF reader below opens from the response
        // bytes.
        WebHarness.Page excel = duplicates.follow("Students (Excel)");
        assertEquals(200, excel.status);
        assertEquals("application/msexcel", excel.contentType);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(excel.bytes)).getSheetAt(0);
        String sheetText = "";
        // Concatenates every cell of the first sheet with spaces, so the header and the data can
        // be matched as one string.
        for (org.apache.poi.ss.usermodel.Row row : sheet) {
            for (org.apache.poi.ss.usermodel.Cell cell : row) {
                sheetText += cell.toString() + " ";
            }
        }
        assertTrue(sheetText, sheetText.contains("IDNUM LASTNAME FIRSTNAME EMAILADDR") && sheetText.contains("Able"));

        // Every export link of the duplicate report must point back at its own action.
        for (Element a : duplicates.doc().select("div.exportlinks a")) {
            assertTrue(a.attr("href"), a.attr("href").startsWith("/staff/DuplicateAddressReport.do"));
        }
        WebHarness.Page csv = duplicates.follow("CSV");
        assertEquals(200, csv.status);
        assertTrue(csv.contentType, csv.contentType.startsWith("text/csv"));
        // The expected row holds the name, ssn and login, type LOC, the count 2, then a Start Date
        // column.
        assertTrue(csv.body, csv.body.contains("Able,Ada,111223333,aable,LOC,2,Start Date,"));

        WebHarness.Page statuses = duplicates.follow("tab=E-mail status");
        for (Element a : statuses.doc().select("div.exportlinks a")) {
            assertTrue(a.attr("href"), a.attr("href").startsWith("/staff/EmailStatusReport.do"));
        }
        csv = statuses.follow("CSV");
        assertEquals(200, csv.status);
        assertTrue(csv.contentType, csv.contentType.startsWith("text/csv"));
    }

    /** A zip code kept; an address without a city refused. */
    @Test
    public void zipKeptAndAddressWithoutCityRefused() throws Exception {
        WebHarness.Page added = open("Able").follow("Add an address").submit("form[method=post]", "type", "LOC", "line1", "513 Parnassus Ave",
            "city", "San Francisco", "state", "CA", "zipcode", "94143", "country", "US", "areacode", "415", "phone", "5551234",
            "effectiveDate", "01/05/2026", "submit", "Save Changes");
        assertTrue(added.body, added.doc().select("td").eachText().contains("94143"));
        // The zip is stored in the zip column as typed.
        assertEquals("94143", sisValue("SELECT zip FROM ucsfsis.addresses WHERE line1 = '513 Parnassus Ave'"));

        // The count before the bad submit; comparing it afterwards shows nothing was stored.
        String before = sisValue("SELECT COUNT(*) FROM ucsfsis.addresses");
        WebHarness.Page list = staff.get("/Navigate.do").follow("tab=Addresses");
        // Empty city, state and country and a month of 13. Two messages are expected: one for the
        // city length and one requiring a state or a country.
        WebHarness.Page refused = list.submit("form[action=CommonAddress.do]",
            "line1", "1 Main St", "city", "", "state", "", "country", "", "startDate", "13/45/2027", "submit", "Save New Address");
        List<String> errors = refused.doc().select("ul.error li").eachText();
        assertTrue(errors.toString(), errors.contains("Address City must be between 1 and 100 characters long."));
        assertTrue(errors.toString(), errors.contains("Address State or Address Country must be given."));
        assertEquals(before, sisValue("SELECT COUNT(*) FROM ucsfsis.addresses"));
        // An update that blanks the city is refused as well, and the stored city stays.
        refused = list.follow("open").submit("form[action=CommonAddress.do]", "city", "", "submit", "Update Address");
        assertTrue(refused.body, refused.doc().select("ul.error li").eachText().contains("Address City must be between 1 and 100 characters long."));
        assertEquals("San Francisco", sisValue("SELECT city FROM ucsfsis.addresses WHERE line1 = '513 Parnassus Ave'"));
    }

    /** An applicant without an application is listed by the Applicant search item. */
    @Test
    public void applicantWithoutApplicationListed() throws Exception {
        // Only an admit.tstudent row, with no admit_application row.
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex) VALUES ('555668888', 'Noapp', 'Nora', 'F')");
        WebHarness.Page applicants = staff.get("/Navigate.do").follow("tab=Students").follow("tab=Applicant search");
        assertTrue(applicants.body, applicants.body.contains("Noapp"));
    }

    /** Administration > Curric codes lists the curricula. */
    @Test
    public void curriculaListed() throws Exception {
        WebHarness.Page curricula = staff.get("/Navigate.do").follow("tab=Administration");
        assertTrue(curricula.body, curricula.doc().select("tr:has(td)").text().contains("2201 School of Medicine, MD Program"));
    }

    /** A hold edited and saved is not released. */
    @Test
    public void holdEditedWithoutRelease() throws Exception {
        WebHarness.Page summary = open("Able");
        assertEquals("[The hold was added successfully.]", messages(summary.follow("Add a hold").submit("form[name=holdForm]",
            "code", "REG", "effectiveDate", "12/01/2026", "releaseDate", "", "comment", "first", "action", "insert")));
        // The summary is reopened so the edit link belongs to the hold just added.
        WebHarness.Page edit = summary.follow("Summary").follow("edit");
        assertEquals("", edit.doc().selectFirst("input[name=releaseDate]").val());
        assertEquals("[The hold was updated successfully.]", messages(edit.submit("form[name=holdForm]", "comment", "edited", "action", "update")));
        // A null released_date and an empty released_by show the update did not release the hold.
        assertEquals("1", sisValue("SELECT COUNT(*) FROM reginfo.ttranhold WHERE idnum = 1001 AND released_date IS NULL AND released_by = '' AND last_updt_comment = 'edited'"));
    }

    /** A withdrawal with a cancel date, then without. */
    @Test
    public void withdrawalWithCancelDate() throws Exception {
        WebHarness.Page summary = open("Able");
        WebHarness.Page withdrawal = summary.submit("form[action=WithdrawReadmit.do]", "term", "FA26", "curriculum", "2201");
        assertTrue(withdrawal.body.contains("Cancel (yyyy-mm-dd)"));
        // cancel takes yyyy-mm-dd, unlike effectiveDate's dashed month-day-year.
        withdrawal.submit("form[name=withdrawReadmitForm]", "code", "WD", "cancel", "2026-12-20", "effectiveDate", "12-01-2026",
            "comments", "withdrawn", "submit", "Update Record");
        assertEquals("2026-12-20", sisValue("SELECT petcancel FROM reginfo.twithreadm WHERE idnum = 1001"));
        withdrawal = summary.submit("form[action=WithdrawReadmit.do]", "term", "FA26", "curriculum", "2201");
        assertEquals("2026-12-20", withdrawal.doc().selectFirst("input[name=cancel]").val());
        // Blanking cancel must clear the column to NULL and still return the page with status 200.
        WebHarness.Page saved = withdrawal.submit("form[name=withdrawReadmitForm]", "cancel", "", "submit", "Update Record");
        assertEquals(200, saved.status);
        assertEquals("Withdraw / readmit", title(saved));
        assertNull(sisValue("SELECT petcancel FROM reginfo.twithreadm WHERE idnum = 1001"));
    }

    /** The benefit boxes of the Flags page are labelled. */
    @Test
    public void benefitBoxesLabelled() throws Exception {
        String flags = open("Able").follow("Flags").doc().select("form[name=flagForm] label").text();
        assertTrue(flags, flags.contains("Veterans benefits") && flags.contains("Vocational rehabilitation"));
    }

    /** The values of the curriculum page's boxes that the selector adds to input[type=checkbox]. */
    static String boxes(WebHarness.Page p, String selector) {
        // eachAttr gives the value of each matching box in page order; an empty selector takes
        // every box, "[checked]" only the checked ones.
        return p.doc().select("input[type=checkbox]" + selector).eachAttr("value").toString();
    }

    /** The curriculum page offers every level, objective and hold: 2201 given one of each more, a curriculum added with one of each. */
    @Test
    public void curriculumBoxesOfferAllThatExist() throws Exception {
        // A second degree objective, PHD, besides MD.
        sis("INSERT INTO reginfo.tdegobj (degobj, degobjnms) VALUES ('PHD', 'PhD')");
        WebHarness.Page curricula = staff.get("/Navigate.do").follow("tab=Administration");
        WebHarness.Page edit = curricula.follow("curriculum=2201");
        // Two REG boxes, matching the two hold fields the submits use, newTermHolds and
        // admissionHolds.
        assertEquals("[01, 02, 03, MD, PHD, REG, REG]", boxes(edit, ""));
        assertEquals("[01, 02, MD]", boxes(edit, "[checked]"));
        // Repeating a name sends several values for one field.
        edit.submit("form[name=editCurriculumForm]", "levels", "01", "levels", "02", "levels", "03", "degreeObjectives", "MD",
            "degreeObjectives", "PHD", "newTermHolds", "REG");
        // After the save, 03, PHD and one REG are checked as well.
        assertEquals("[01, 02, 03, MD, PHD, REG]", boxes(curricula.follow("curriculum=2201"), "[checked]"));
        WebHarness.Page add = curricula.follow("actionType=add");
        assertEquals("[01, 02, 03, MD, PHD, REG, REG]", boxes(add, ""));
        add.submit("form[name=editCurriculumForm]", "id", "2202", "school", "M", "longName", "Medicine X",
            "levels", "01", "degreeObjectives", "MD", "admissionHolds", "REG");
        // Joins the three tables on curriculum 2202. A count of 1 needs level 01, objective MD and
        // hold REG with on_admit = 1 all present.
        assertEquals("1", sisValue("SELECT COUNT(*) FROM reginfo.tcurrlevl l, reginfo.tcurdegobj d, reginfo.tcurricholds h WHERE l.curric = '2202'"
            + " AND l.level = '01' AND d.curric = '2202' AND d.degobj = 'MD' AND h.curric = '2202' AND h.holdcode = 'REG' AND h.on_admit = 1"));
    }

    /** Terms to graduate saved and shown again; a curriculum just added opened from the list. */
    @Test
    public void curriculumTermsReadBackAndAddedCurriculumOpens() throws Exception {
        WebHarness.Page curricula = staff.get("/Navigate.do").follow("tab=Administration");
        // Only gradTerms is sent; reopening the page shows 13.
        curricula.follow("curriculum=2201").submit("form[name=editCurriculumForm]", "gradTerms", "13");
        assertEquals("13", curricula.follow("curriculum=2201").doc().selectFirst("input[name=gradTerms]").val());
        curricula.follow("actionType=add").submit("form[name=editCurriculumForm]", "id", "2202", "school", "M", "longName", "Medicine X", "gradTerms", "8");
        // The list is loaded again from Navigate, so the new curriculum 2202 is among its links.
        WebHarness.Page added = staff.get("/Navigate.do").follow("tab=Administration").follow("curriculum=2202");
        assertEquals("8", added.doc().selectFirst("input[name=gradTerms]").val());
    }

    /**
     * Runs one statement on the REMEDY database as remedyadmin; the connection is closed in
     * finally even when the statement throws.
     */
    static void remedy(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.REMEDY, "remedyadmin", "remedyadmin");
        try {
            con.createStatement().execute(sql);
        } finally {
            con.close();
        }
    }

    /**
     * Runs one statement on the SIS database as sisadmin, closing the connection in finally.
     */
    static void sis(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        try {
            con.createStatement().execute(sql);
        } finally {
            con.close();
        }
    }

    /**
     * Returns column 1 of the first row as a string, or null when there is no row, so a SQL NULL
     * and an empty result both read as null.
     */
    static String sisValue(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}
