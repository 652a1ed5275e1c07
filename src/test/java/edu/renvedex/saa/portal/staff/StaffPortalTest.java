package edu.renvedex.saa.portal.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Event;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.admin.duplicateaddress.DuplicateAddress;
import edu.renvedex.saa.portal.admin.duplicateaddress.DuplicateAddressReport;
import edu.renvedex.saa.portal.admin.emailstatus.EmailStatus;
import edu.renvedex.saa.portal.admin.emailstatus.EmailStatusReport;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.PortalSession;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.staff.forms.EditProfileForm;
import edu.renvedex.saa.portal.staff.forms.FlagForm;
import edu.renvedex.saa.portal.staff.forms.LevelForm;
import edu.renvedex.saa.portal.staff.forms.VisaForm;
import edu.renvedex.saa.portal.staff.forms.WithdrawReadmitForm;
import edu.renvedex.sis.session.CrystalRequest;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;
import edu.renvedex.saa.portal.generic.PortalUser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The staff portal's jobs (C1-C9) as a logged-in staff member does them, through the actions as
 * struts-config-staff.xml joins them, against the SIS and Remedy stand-ins.
 */
public class StaffPortalTest {
    StrutsRun web;

    @BeforeClass
    public static void databases() {
        stubs.db.Jndi.bindDatabases();
    }

    @Before
    public void login() throws Exception {
        stubs.db.Databases.reset();
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr, prime_curric) VALUES"
            + " (3001, 'Ada', 'Lovelace', '901000001', 'ada@example.edu', '2201'),"
            + " (3002, 'Alan', 'Turing', '901000002', 'alan@example.edu', '2201'),"
            + " (3003, 'Grace', 'Hopper', '901000003', 'grace@example.edu', '2201')");
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn, empno) VALUES"
            + " (3001, 'alovelace', 'pw1', 3001, '901000001', '800000001'),"
            + " (3002, 'aturing', 'pw2', 3002, '901000002', '800000002'),"
            + " (3003, 'ghopper', 'pw3', 3003, '901000003', '800000003')");
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3001, 'FA26', '2201', 'M', 'RG', '01', 'P'), (3002, 'FA26', '2201', 'M', 'RG', '02', 'P')");
        web = new StrutsRun();
        Portal faculty = new Portal();
        faculty.setName("faculty");
        faculty.setFriendlyName("Student Administration");
        // the list and hash of the faculty portal (portals.xml) that the staff actions read
        faculty.addList("holds", "SELECT b.permission, a.holdcode FROM reginfo.tholdcode a, access.tholds b"
            + " WHERE a.holdcode = b.holdcode ORDER BY a.holdcode", "jdbc/SISDB", "0");
        faculty.addHash("currentparams", "SELECT parm_key, parm_value FROM ucsfreg.tparmgeneral", "jdbc/SISDB", "0");
        web.applicationAttributes.put("portal", faculty);
        PortalLoad loader = new PortalLoad();
        loader.addPortal(faculty);
        web.applicationAttributes.put("loader", loader);
        web.roles.add("STAFF");
        web.sessionAttributes.put("activeUser", new PortalUser("saastaff", null));
    }

    @After
    public void stop() {
        web.destroy();
    }

    /** Finds the students named so and opens the first one's summary, as the lists do. */
    StrutsRun.Result open(String lastName) throws Exception {
        web.post("/staff/StudentSearch.do", "lastName", lastName, "setName", "");
        return web.get("/staff/EditListItem.do?coll=selectorconfig_students&item=1");
    }

    static String names(List<?> students) {
        StringBuilder sb = new StringBuilder();
        for (Object o : students) {
            sb.append(((Student) o).getLastName()).append(' ');
        }
        return sb.toString().trim();
    }

    /** C1: a student found by name, the set saved and combined with a public set, the summary. */
    @Test
    public void studentFoundSetCombinedAndSummaryShown() throws Exception {
        sis("INSERT INTO portal.sets (owner, name, sql) VALUES ('public', 'FA26 medicine',"
            + " 'SELECT access.vstudent.idnum, access.vstudent.firstname FROM access.vstudent, reginfo.tsttercur"
            + " WHERE access.vstudent.idnum = reginfo.tsttercur.idnum AND reginfo.tsttercur.term = ''FA26'' ORDER BY 1')");
        assertEquals("/staff/search.jsp", web.get("/staff/StudentSearch.do?action=form").page);

        StrutsRun.Result found = web.post("/staff/StudentSearch.do", "lastName", "lov", "setName", "mine");
        assertEquals("/staff/students.jsp", found.page);
        List<?> set = (List<?>) web.sessionAttributes.get("activeSet");
        assertEquals("Lovelace", names(set));
        assertEquals("901000001", ((Student) set.get(0)).getSSN());

        // the students at example.edu, enrolled in FA26 (the public set), less the saved set
        web.post("/staff/StudentSearch.do", "lastName", "", "email", "example.edu", "setName", "",
            "savedSets", "public.FA26 medicine", "removeSets", "saastaff.mine");
        assertEquals("Turing", names((List<?>) web.sessionAttributes.get("activeSet")));

        StrutsRun.Result summary = web.get("/staff/EditListItem.do?coll=selectorconfig_students&item=1");
        assertEquals("/staff/summary.jsp", summary.page);
        assertEquals("Turing", ((Student) web.sessionAttributes.get("activeStudent")).getLastName());
        // a search matching nobody lists nobody
        web.post("/staff/StudentSearch.do", "lastName", "Nobody", "email", "");
        assertEquals("", names((List<?>) web.sessionAttributes.get("activeSet")));
    }

    /** C2: profile, visa, flags, a withdraw/readmit and an event changed and seen again. */
    @Test
    public void profileVisaFlagsWithdrawalAndEventChanged() throws Exception {
        open("Lovelace");
        assertEquals("/staff/profile.jsp", web.get("/staff/Profile.do?actionType=edit").page);
        EditProfileForm profile = (EditProfileForm) web.sessionAttributes.get("editProfileForm");
        assertEquals("Ada", profile.getFirstName());
        // the birth date left blank keeps the one on record
        web.post("/staff/Profile.do", "action", "update", "firstName", "Augusta Ada", "birthDate", "12-10-1815");
        web.post("/staff/Profile.do", "action", "update", "firstName", "Augusta Ada", "birthDate", "");
        web.get("/staff/Profile.do?actionType=edit");
        profile = (EditProfileForm) web.sessionAttributes.get("editProfileForm");
        assertEquals("Augusta Ada", profile.getFirstName());
        assertEquals("12-10-1815", profile.getBirthDate());

        assertEquals("/staff/visa.jsp", web.get("/staff/Visa.do?actionType=edit").page);
        // a date left blank is no date
        web.post("/staff/Visa.do", "type", "F1", "version", "2", "effectiveDate", "09-01-2026",
            "priorityDate", "", "expirationDate", "08-31-2030");
        web.get("/staff/Visa.do?actionType=edit");
        VisaForm visa = (VisaForm) web.sessionAttributes.get("visaForm");
        assertEquals("F1", visa.getType());
        assertEquals("08-31-2030", visa.getExpirationDate());
        assertNull(visa.getPriorityDate());

        assertEquals("/staff/flags.jsp", web.get("/staff/Flag.do?actionType=edit").page);
        web.post("/staff/Flag.do", "action", "update", "benefits", "VA", "releases", "DIR", "disabilities", "MOB");
        web.get("/staff/Flag.do?actionType=edit");
        FlagForm flags = (FlagForm) web.sessionAttributes.get("flagForm");
        assertEquals("VA", flags.getBenefits()[0]);
        assertEquals("DIR", flags.getReleases()[0]);
        assertEquals("MOB", flags.getDisabilities()[0]);

        assertEquals("/staff/withdrawReadmit.jsp", web.get("/staff/WithdrawReadmit.do?actionType=edit&term=FA26&curriculum=2201").page);
        assertEquals("insert", ((WithdrawReadmitForm) web.sessionAttributes.get("withdrawReadmitForm")).getAction());
        web.post("/staff/WithdrawReadmit.do", "action", "insert", "term", "FA26", "curriculum", "2201", "code", "W",
            "effectiveDate", "10-15-2026", "comments", "leave", "submit", "Update Record");
        web.get("/staff/WithdrawReadmit.do?actionType=edit&term=FA26&curriculum=2201");
        WithdrawReadmitForm withdrawal = (WithdrawReadmitForm) web.sessionAttributes.get("withdrawReadmitForm");
        assertEquals("update", withdrawal.getAction());
        assertEquals("W", withdrawal.getCode());
        assertEquals("10-15-2026", withdrawal.getEffectiveDate());

        assertEquals("/staff/events.jsp", web.get("/staff/StudentEvent.do").page);
        StrutsRun.Result events = web.post("/staff/StudentEvent.do", "eventId", "-1", "studentId", "3001", "txType", "INSERT",
            "eventTypeCode", "STEP1", "eventCurriculum", "2201", "eventDate", "06/15/2026", "eventScore", "250");
        assertEquals("/staff/events.jsp", events.page);
        List<?> list = (List<?>) events.attributes.get("events");
        assertEquals(1, list.size());
        assertEquals("USMLE Step 1", ((Event) list.get(0)).getEventName());
        assertEquals("[The event was successfully created.]", web.messages().toString());
        // a post naming no transaction changes nothing
        events = web.post("/staff/StudentEvent.do", "txType", "SAVE");
        assertEquals("[No valid transaction was specified.]", web.messages().toString());
        assertEquals(1, ((List<?>) events.attributes.get("events")).size());
    }

    /** C3: a hold added, released and deleted; the alerts listed. */
    @Test
    public void holdAddedReleasedAndDeleted() throws Exception {
        web.roles.add("HOLDS");
        sis("INSERT INTO portal.alerts (idnum, message, ack, wizard, created, completed) VALUES (3002, 'Please see the Registrar', 1, 0, CURRENT_DATE, CURRENT_DATE)");
        open("Turing");
        assertEquals("/staff/hold.jsp", web.get("/staff/Hold.do?action=new").page);
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        web.post("/staff/Hold.do", "action", "insert", "code", "REG", "effectiveDate", today, "releaseDate", "", "comment", "fees unpaid");
        assertEquals("[The hold was added successfully.]", web.messages().toString());

        StrutsRun.Result summary = web.get("/staff/Summary.do");
        List<?> holds = (List<?>) summary.attributes.get("holds");
        assertEquals(1, holds.size());
        // a release naming no hold of the list is refused; naming one, the hold is released
        web.get("/staff/Hold.do?action=release&coll=holds_collection&item=first");
        assertTrue(web.messages().toString().contains("URL string has been altered"));
        web.get("/staff/Hold.do?action=release&coll=holds_collection&item=0");
        assertEquals("[The 'REG' hold was released.]", web.messages().toString());
        assertEquals("SAASTAFF", sisValue("SELECT released_by FROM reginfo.ttranhold WHERE idnum = 3002"));

        web.post("/staff/Hold.do", "action", "delete", "code", "REG", "studentId", "3002", "effectiveDate", today, "releaseDate", "");
        assertEquals("[The hold was successfully deleted.]", web.messages().toString());
        assertEquals("0", sisValue("SELECT COUNT(*) FROM reginfo.ttranhold WHERE idnum = 3002"));

        StrutsRun.Result alerts = web.get("/staff/Alert.do");
        assertEquals("/staff/alerts.jsp", alerts.page);
        assertEquals(1, ((List<?>) alerts.attributes.get("alerts")).size());
    }

    /** C4: a fee added and the term fees shown; an address added. */
    @Test
    public void feeAndAddressAdded() throws Exception {
        // no student chosen yet: the fee goes nowhere
        assertEquals("/staff/search.jsp", web.post("/staff/AddFee.do", "feeType", "LFR", "amount", "25").page);
        open("Lovelace");
        assertEquals("/staff/addFee.jsp", web.get("/staff/NewFee.do").page);
        StrutsRun.Result fees = web.post("/staff/AddFee.do", "feeType", "LFR", "amount", "25.50", "comments", "late registration");
        assertEquals("/staff/fees.jsp", fees.page);
        assertEquals("FA26", fees.attributes.get("currentTerm"));
        assertEquals("25.50", sisValue("SELECT amount FROM ucsfreg.tfeespecial WHERE ssn = '901000001' AND feetype = 'LFR'"));
        List<?> terms = (List<?>) fees.attributes.get("studentTerms");
        assertEquals(1, terms.size());

        assertEquals("/staff/address.jsp", web.get("/staff/Address.do?action=add").page);
        StrutsRun.Result bad = web.post("/staff/Address.do", "type", "LOC", "line1", "12 St James's Square",
            "city", "London", "country", "UK", "effectiveDate", "next week");
        assertTrue(web.messages().toString().contains("not a correctly formatted date"));
        web.get("/staff/Address.do?action=add");
        StrutsRun.Result added = web.post("/staff/Address.do", "type", "LOC", "line1", "12 St James's Square",
            "city", "London", "country", "UK", "zipcode", "SW1Y", "effectiveDate", "01/01/2026");
        assertEquals("/staff/addresses.jsp", added.page);
        List<?> addresses = (List<?>) added.attributes.get("addresses");
        assertEquals(1, addresses.size());
        assertEquals("London", ((CommonAddress) addresses.get(0)).getCity());
    }

    /** C5: the registration status of two enrollments changed. */
    @Test
    public void registrationStatusChangedForTwoEnrollments() throws Exception {
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3001, 'FA04', '2201', 'M', 'RG', '01', 'P'), (3002, 'FA04', '2201', 'M', 'RG', '01', 'P')");
        web.post("/staff/StudentSearch.do", "email", "example.edu", "setName", "");
        StrutsRun.Result enrollments = web.post("/staff/SelectSubset.do", "source", "activeSet", "target", "subset_students",
            "selection2", "on", "selection3", "on", "action", "selectEnrollments");
        assertEquals("/staff/enrollments.jsp", enrollments.page);
        assertEquals(2, ((List<?>) web.sessionAttributes.get("activesubset_enrollments")).size());
        // none chosen: nothing changes
        web.post("/staff/SelectSubset.do", "source", "activesubset_enrollments", "target", "activesubset_subsetenrollments",
            "action", "updateRegistrationStatus", "status", "WD");
        assertTrue(web.messages().toString().contains("The statuses were not updated."));
        web.post("/staff/SelectSubset.do", "source", "activesubset_enrollments", "target", "activesubset_subsetenrollments",
            "selection1", "on", "selection2", "on", "action", "updateRegistrationStatus", "status", "WD");
        assertEquals("[2 statuses were updated to 'WD'.]", web.messages().toString());
        assertEquals("2", sisValue("SELECT COUNT(*) FROM reginfo.tsttercur WHERE term = 'FA04' AND regstat = 'WD'"));
    }

    /** C6: a degree objective and a level added; their delete refused while in use. */
    @Test
    public void degreeObjectiveAndLevelAddedAndDeleteRefusedWhileInUse() throws Exception {
        assertEquals("/staff/degree.jsp", web.get("/staff/DegreeObjective.do?actionType=add").page);
        StrutsRun.Result degrees = web.post("/staff/DegreeObjective.do", "actionType", "insert", "type", "insert",
            "code", "PHD", "shortName", "PhD", "longName", "Doctor of Philosophy", "CARSDegreeCode", "PHD",
            "degreeName", "Doctor of Philosophy", "submit", "Save Degree");
        assertEquals("/staff/degrees.jsp", degrees.page);
        assertTrue(codes(web.sessionAttributes.get("selectorconfig")).contains("PHD"));
        sis("INSERT INTO reginfo.tstcurric (idnum, curric, final_deg_obj) VALUES (3001, '2201', 'PHD')");
        assertEquals("/staff/results.jsp", web.post("/staff/DegreeObjective.do", "actionType", "insert", "type", "update",
            "code", "PHD", "submit", "Delete Degree").page);
        assertTrue(web.messages().toString().contains("there are 1 student curriculum records"));
        assertEquals("1", sisValue("SELECT COUNT(*) FROM reginfo.tdegobj WHERE degobj = 'PHD'"));
        sis("DELETE FROM reginfo.tstcurric WHERE final_deg_obj = 'PHD'");
        web.post("/staff/DegreeObjective.do", "actionType", "insert", "type", "update", "code", "PHD", "submit", "Delete Degree");
        assertEquals("0", sisValue("SELECT COUNT(*) FROM reginfo.tdegobj WHERE degobj = 'PHD'"));

        assertEquals("/staff/level.jsp", web.get("/staff/Level.do?actionType=add").page);
        StrutsRun.Result levels = web.post("/staff/Level.do", "actionType", "insert", "type", "insert", "code", "05",
            "mediumName", "Fifth year", "longName", "Fifth professional year", "admissionEntryStatus", "15", "submit", "Save Level");
        assertEquals("/staff/levels.jsp", levels.page);
        assertTrue(codes(web.sessionAttributes.get("selectorconfig")).contains("05"));
        web.get("/staff/Level.do?actionType=edit&code=05");
        assertEquals("Fifth year", ((LevelForm) web.sessionAttributes.get("levelForm")).getMediumName());
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, level) VALUES (3003, 'FA26', '2201', '05')");
        web.post("/staff/Level.do", "actionType", "insert", "type", "update", "code", "05", "submit", "Delete Level");
        assertTrue(web.messages().toString().contains("there are 1 records associated with it"));
        assertEquals("1", sisValue("SELECT COUNT(*) FROM ucsfreg.tlevel WHERE level = '05'"));
    }

    /** C7: an applicant search, with a mailing filter. */
    @Test
    public void applicantsFoundWithMailingFilter() throws Exception {
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, emailaddr) VALUES"
            + " ('902000001', 'Franklin', 'Rosalind', 'F', 'rf@example.edu'), ('902000002', 'Frisch', 'Karl', 'M', 'kf@example.edu')");
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, charge_school, admission_status) VALUES"
            + " ('902000001', 'FA27', '2201', 'M', '15'), ('902000002', 'FA27', '2201', 'M', '15')");
        sis("INSERT INTO access.vuserperm (userid, permission) VALUES ('saastaff', 'CURRICULA')");
        // a mailing filter whose number of days is not a number is left out
        StrutsRun.Result found = web.post("/staff/ApplicantSearch.do", "lastName", "fr", "term", "FA27",
            "receivedMailing", "3", "receivedMailingDays", "thirty");
        assertEquals("/portal/selector.jsp", found.page);
        assertEquals(2, ((List<?>) web.sessionAttributes.get("active_applicant_set")).size());
        found = web.post("/staff/ApplicantSearch.do", "lastName", "fr", "gender", "F");
        List<?> applicants = (List<?>) web.sessionAttributes.get("active_applicant_set");
        assertEquals(1, applicants.size());
        assertEquals("Franklin", ((Applicant) applicants.get(0)).getLastName());
    }

    /** C8: a Crystal report handed off and seen on the stand-in page. */
    @Test
    public void crystalReportHandedOff() throws Exception {
        HashMap<String, CrystalRequest> requests = new HashMap<String, CrystalRequest>();
        requests.put("r1", new CrystalRequest("transcript", "idnum=3001&term=FA26"));
        web.sessionAttributes.put("reportrequests", requests);
        // no user logged in to the portal: no hand-off
        PortalUser user = (PortalUser) web.sessionAttributes.remove("activeUser");
        assertEquals("/staff/results.jsp", web.get("/CrystalReport.do?id=r1").page);
        PortalSession.getNewSession(user, "127.0.0.1");
        web.sessionAttributes.put("activeUser", user);
        StrutsRun.Result handoff = web.get("/CrystalReport.do?id=r1");
        int session = user.getPortalSession().getSessionId();
        assertEquals("/crystal/report?sessionhandoff=" + session, handoff.redirect);

        String page = web.get(new stubs.crystal.CrystalPage(), handoff.redirect).text;
        assertTrue(page, page.contains("<span id=\"report\">transcript</span>"));
        assertTrue(page, page.contains("idnum=3001&amp;term=FA26"));
    }

    /** C9: the admin reports listed from the active set. */
    @Test
    public void adminReportsListed() throws Exception {
        sis("INSERT INTO ucsfsis.addresses (addressid, type, line1, city, start, status) VALUES"
            + " (9001, 'LOC', '1 Main St', 'Oakland', DATE '2026-01-01', 'A'), (9002, 'LOC', '2 Main St', 'Oakland', DATE '2026-01-01', 'A'),"
            + " (9003, 'PER', '3 Main St', 'Oakland', DATE '2026-01-01', 'A')");
        sis("INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (3002, 9001), (3002, 9002), (3001, 9003)");
        remedy("INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code)"
            + " VALUES ('aturing', '800000002', 'AD', 'alan.turing@example.edu', 'P'), ('alovelace', '800000001', 'AD', 'ada@example.edu', 'C')");
        web.post("/staff/StudentSearch.do", "email", "example.edu", "setName", "");
        ArrayList<?> students = (ArrayList<?>) web.sessionAttributes.get("activeSet");
        assertEquals(3, students.size());

        assertEquals("/staff/admin/emailStatus.jsp", web.get("/staff/EmailStatusReport.do").page);
        EmailStatusReport statuses = new EmailStatusReport(50, 1, students);
        assertEquals(1, statuses.getFullListSize());
        EmailStatus status = (EmailStatus) statuses.getList().get(0);
        assertEquals("Turing", status.getLastName());
        assertEquals("Pending", status.getStatusName());

        // (the duplicate address query needs GROUP BY GROUPING SETS of the SIS database)
        assertEquals("/staff/admin/duplicateAddresses.jsp", web.get("/staff/DuplicateAddressReport.do").page);
        DuplicateAddressReport duplicates = new DuplicateAddressReport(50, 1, students);
        assertEquals(1, duplicates.getFullListSize());
        DuplicateAddress duplicate = (DuplicateAddress) duplicates.getList().get(0);
        assertEquals("Turing", duplicate.getLastName());
        assertEquals(Integer.valueOf(2), duplicate.getCount());

    }

    static List<String> codes(Object selectorConfig) throws Exception {
        List<String> codes = new ArrayList<String>();
        for (Object o : ((SelectorConfig) selectorConfig).getElements()) {
            codes.add((String) o.getClass().getMethod("getCode").invoke(o));
        }
        return codes;
    }

    static void remedy(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.REMEDY, "remedyadmin", "remedyadmin");
        try {
            con.createStatement().execute(sql);
        } finally {
            con.close();
        }
    }

    static void sis(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        try {
            Statement st = con.createStatement();
            st.execute(sql);
        } finally {
            con.close();
        }
    }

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
