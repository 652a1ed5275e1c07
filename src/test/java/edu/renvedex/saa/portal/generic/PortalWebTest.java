package edu.renvedex.saa.portal.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.WebHarness;
import edu.renvedex.saa.WebSystem;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.util.VelocityUtils;
import edu.renvedex.saa.web.CachedOptionListLoader;
import edu.renvedex.saa.web.OptionElement;
import edu.renvedex.saa.web.User;

import com.icegreen.greenmail.util.GreenMail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.velocity.VelocityContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The portal as web.xml puts it together (listeners, filters, Struts with Tiles,
 * the Excel and reminder servlets) against the database and mail stand-ins (portal-env.xml), driven through its
 * pages. The users are those of 10-web.sql: faculty1 (FACULTY) and saastaff (STAFF, SDVEDIT).
 */
public class PortalWebTest {
    /**
     * Shared by every test in the class. Set only in start and read by the helpers and tests.
     */
    static WebHarness harness;

    @BeforeClass
    public static void start() throws Exception {
        // Resetting before the harness starts means the listeners, which load lists and parameters
        // at startup, read the freshly reset data.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The field is still null if start failed before assigning it. Skipping stop then keeps a
        // NullPointerException from hiding the original failure.
        if (harness != null) {
            harness.stop();
        }
    }

    /** Staff who searched for Able through the search page: the one student is the active set. */
    static WebHarness.Browser staffWithActiveSet() throws Exception {
        WebHarness.Browser staff = harness.login("saastaff", "saastaff");
        // Searching by last name Able through studentSearchForm is what fills the session's
        // activeSet.
        staff.get("/Navigate.do").follow("tab=Students").submit("form[name=studentSearchForm]", "lastName", "Able");
        // Callers rely on exactly one student being active, so that the first open link on the
        // list reaches Able.
        assertEquals(1, ((List) staff.sessionAttribute("activeSet")).size());
        return staff;
    }

    /** The staff student list (Students, Active set) that the search filled. */
    static WebHarness.Page studentList(WebHarness.Browser staff) throws Exception {
        return staff.get("/Navigate.do").follow("tab=Students").follow("Active set");
    }

    @Test
    public void listenersLoadListsQueriesParametersAndPortals() throws Exception {
        // Reads the objects the startup listeners stored as application attributes, such as
        // appSystem, currentparams, actions, tmFields and loader.
        WebSystem ws = (WebSystem) harness.attribute("appSystem");
        assertEquals("Medicine", ws.getMapValue("curricnames", "2201"));
        assertNotNull(ws.getQuery("students"));
        assertEquals("FA26", ((Map) harness.attribute("currentparams")).get("STUDENT_SDV_TERM"));
        assertNotNull(harness.attribute("actions"));
        assertNotNull(harness.attribute("tmFields"));
        Portal portal = ((PortalLoad) harness.attribute("loader")).getPortal("faculty");
        assertTrue(portal.findMode("default").getNavigationRenderer() instanceof edu.renvedex.saa.portal.generic.renderers.TabNavigationRenderer);
        // The faculty portal's navigation root has 25 children. Adding or removing a top-level
        // navigation entry changes this count.
        assertEquals(25, portal.getNavigation().getRoot().getChildren().size());
        assertEquals("Medicine", ((ListOption) portal.getListOptions("curricula").get(0)).getString2());
        // the Velocity engine finds the mail templates under /WEB-INF/templates/
        assertNotNull(harness.attribute("velocityEngine"));
        VelocityContext vc = new VelocityContext();
        // An empty resultSet lets the template render with no rows. The test then checks only that
        // its fixed heading came out, which proves the template was found.
        vc.put("resultSet", new java.util.ArrayList());
        assertTrue(VelocityUtils.renderTemplate("staff/admission/fuzzyMatch.vm", vc).contains("Possible matches"));

        List fees = new java.util.ArrayList();
        // The option loader lives in the staff admin application's context, not the portal's, so
        // it is read through staffAdminAttribute. getObject1 of each option holds the fee code.
        for (Object o : ((CachedOptionListLoader) harness.staffAdminAttribute("optionloader")).getList("fees").getValues()) {
            fees.add(((OptionElement) o).getObject1());
        }
        assertTrue(fees.contains("REG"));
    }

    @Test
    public void loginMakesThePortalUserAndItsSessionRow() throws Exception {
        // fetch returns the redirect's location without following it. An anonymous request for
        // Navigate.do is sent to the login page.
        assertTrue(harness.browser().fetch("/Navigate.do").location.startsWith("/login.jsp"));
        // a person's own database login (the older path) refuses a wrong password
        assertFalse(new User("saastaff", "wrong").isValid());
        assertTrue(new User("saastaff", "saastaff").isValid());

        WebHarness.Browser faculty = harness.login("faculty1", "faculty1");
        PortalUser user = (PortalUser) faculty.sessionAttribute("activeUser");
        assertEquals("faculty1", user.getUserName());
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        // The login should have written a session_info row for the portal session, keyed by its
        // session id and holding the user name in db2id.
        ResultSet rs = con.createStatement().executeQuery("SELECT db2id FROM str9.session_info WHERE sessionid = " + user.getPortalSession().getSessionId());
        assertTrue(rs.next());
        assertEquals("faculty1", rs.getString(1));
        con.close();
        WebHarness.Page home = faculty.get("/Navigate.do");
        assertEquals(200, home.status);
        // logout.jsp ends the session and starts over
        assertEquals("/", faculty.fetch(home.link("Log Out")).location);
        assertTrue(faculty.fetch("/Navigate.do").location.startsWith("/login.jsp"));
    }

    @Test
    public void tabsFollowRolesAndScripts() throws Exception {
        WebHarness.Page mail = harness.login("faculty1", "faculty1").get("/Navigate.do").follow("tab=Mail");
        assertTrue(mail.body.contains("Send an e-mail"));
        assertTrue(mail.body.contains("tab=Home"));
        assertTrue(mail.body.contains("site/tabs/Mail_on.gif"));
        // The Set tab is offered to staff only, so faculty1's Mail page must not link it.
        assertFalse(mail.body.contains("tab=Set"));
        assertTrue(new File("src/main/webapp/site/tabs/Mail_on.gif").exists());

        WebHarness.Browser staff = staffWithActiveSet();
        WebHarness.Page home = staff.get("/Navigate.do");
        assertTrue(home.body.contains("tab=Set"));
        // The Addresses tab appears only once a student has been opened. Following open on the
        // student list below makes that happen.
        assertFalse(home.body.contains("tab=Addresses"));   // no active student yet
        WebHarness.Page summary = studentList(staff).follow("open");
        assertTrue(summary.body.contains("Student summary"));
        assertTrue(summary.body.contains("tab=Addresses"));
        // no page links SwitchMode.do
        assertEquals("/Navigate.do", staff.fetch("/SwitchMode.do?mode=default").location);
    }

    @Test
    public void pickRowsAndActOnThem() throws Exception {
        // the batch actions a list offers: one needing SDVEDIT only to those who have it
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        // Adds a batch action for Student whose last column names the SDVEDIT role. saastaff has
        // that role, so the option must appear in the list's action select below.
        con.createStatement().executeUpdate("INSERT INTO portal.batchactions VALUES ('edu.renvedex.saa.Student', 'restricted', 'Restricted', '', 1, 0, 'SDVEDIT')");
        con.close();
        WebHarness.Browser staff = staffWithActiveSet();
        WebHarness.Page list = studentList(staff);
        assertNotNull(list.doc().selectFirst("select[name=action] option[value=restricted]"));
        // Ticking selection1 and choosing email stores the chosen students in subset_students. The
        // only student is Able.
        list.submit("form[action=SelectSubset.do]", "selection1", "on", "action", "email");
        assertEquals("Able", ((Student) ((List) staff.sessionAttribute("subset_students")).get(0)).getLastName());

        // The Set tab takes students by index, so 0 picks the active set's first and only student.
        staff.get("/Navigate.do").follow("tab=Set").submit("form[action=SelectStudentSet.do]", "students", "0", "action", "email");
        assertEquals(1, ((List) staff.sessionAttribute("selected.student.subset")).size());
        assertEquals("new", staff.sessionAttribute("emailRequest"));

        studentList(staff).follow("open");
        assertTrue(((Map) staff.sessionAttribute("active_objects")).get("edu.renvedex.saa.Student") instanceof Student);

        // no faculty page filters a list's batch actions: ask PortalUtils as for a faculty request
        final WebHarness.Browser faculty = harness.login("faculty1", "faculty1");
        // Every call other than getSession returns a Principal named faculty1, so getUserPrincipal
        // answers for faculty1. A call whose return type cannot hold a Principal would fail with a
        // ClassCastException.
        HttpServletRequest request = (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
                (proxy, method, args) -> "getSession".equals(method.getName()) ? faculty.session() : (java.security.Principal) () -> "faculty1");
        BatchActionFactory actions = (BatchActionFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
        List offeredToFaculty = new java.util.ArrayList();
        // removeSecuredActions drops actions whose role the request's user lacks. faculty1 has no
        // SDVEDIT, so restricted goes and email stays.
        for (Object o : PortalUtils.removeSecuredActions(actions.getByClass(Student.class), request)) {
            offeredToFaculty.add(((BatchAction) o).getAction());
        }
        assertTrue(offeredToFaculty.contains("email"));
        assertFalse(offeredToFaculty.contains("restricted"));
    }

    @Test
    public void activeSetAndNamedQueryAsExcel() throws Exception {
        WebHarness.Browser staff = staffWithActiveSet();
        HSSFSheet set = sheet(staff.get("/Navigate.do").follow("tab=Set").follow("Export the active set to Excel"));
        // POI indexes rows and cells from zero, so this reads the fourth row's third cell.
        assertEquals("Able", set.getRow(3).getCell(2).getStringCellValue());
        // no page links ResultSetExcel.xls
        HSSFSheet query = sheet(staff.get("/ResultSetExcel.xls?query=students"));
        assertEquals("Baker", query.getRow(2).getCell(1).getStringCellValue());
    }

    /** A student without a login (so no UC ID) in the active set; every row is exported whole. */
    @Test
    public void activeSetWithAStudentWithoutUcIdIsExportedWhole() throws Exception {
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        try {
            // Two students whose last names start with Za, so the search for Za below finds these
            // two only.
            con.createStatement().executeUpdate("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, namesort, ssn, emailaddr, prime_curric) VALUES"
                    + " (1091, 'Zed', 'Zane', 'ZANE ZED', '991000001', 'zed.zane@localhost', '2201'), (1092, 'Zoe', 'Zara', 'ZARA ZOE', '991000002', 'zoe.zara@localhost', '2201')");
            // usernum 1091 has a NULL userid, giving a student with no login. 1092 has a login, so
            // the export is checked both with and without one.
            con.createStatement().executeUpdate("INSERT INTO ucsfreg.user (usernum, userid, idnum, ssn) VALUES (1091, NULL, 1091, '991000001'), (1092, 'zzara', 1092, '991000002')");
            WebHarness.Browser staff = harness.login("saastaff", "saastaff");
            staff.get("/Navigate.do").follow("tab=Students").submit("form[name=studentSearchForm]", "lastName", "Za");
            HSSFSheet set = sheet(staff.get("/Navigate.do").follow("tab=Set").follow("Export the active set to Excel"));
            // getLastRowNum is zero-based. A value of 4, with the students starting on row 3,
            // means exactly two student rows and nothing after them.
            assertEquals(4, set.getLastRowNum());
            for (int row = 3; row <= 4; row++) {
                assertEquals("No Term", set.getRow(row).getCell(7).getStringCellValue());
            }
        } finally {
            // Cleanup runs even when an assertion fails. Without it, later searches and exports in
            // this class would also find Zane and Zara.
            con.createStatement().executeUpdate("DELETE FROM ucsfreg.user WHERE usernum IN (1091, 1092)");
            con.createStatement().executeUpdate("DELETE FROM reginfo.tstudent WHERE idnum IN (1091, 1092)");
            con.close();
        }
    }

    static HSSFSheet sheet(WebHarness.Page p) throws Exception {
        // Checking the content type first makes an HTML error page fail here with its type shown,
        // rather than inside the workbook parser.
        assertEquals("application/msexcel", p.contentType);
        return new HSSFWorkbook(new ByteArrayInputStream(p.bytes)).getSheetAt(0);
    }

    @Test
    public void mailToASetAndIllegalAccessReport() throws Exception {
        GreenMail mail = harness.mail();
        // GreenMail keeps mail across tests, and waitForIncomingEmail counts everything received.
        // Purging first makes the expected counts refer to this test only.
        mail.purgeEmailFromAllMailboxes();
        WebHarness.Page sent = harness.login("saastaff", "saastaff").get("/Navigate.do").follow("tab=Mail").submit("form[name=emailForm]",
                "to", "ada.able@localhost;ben.baker@localhost", "subject", "Orientation", "body", "Monday at nine.");
        assertEquals("Results", sent.doc().select("h3").text());
        // Two recipients separated by a semicolon give two messages.
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        assertEquals("Orientation", mail.getReceivedMessagesForDomain("localhost")[0].getSubject());

        // a faculty member asking for a staff page: the 403 error page IllegalAccess.do reports it
        WebHarness.Page denied = harness.login("faculty1", "faculty1").get("/staff/Summary.do");
        assertEquals(403, denied.status);
        assertTrue(denied.body.contains("The attempt has been reported."));
        // Three counts the two Orientation messages plus the access report.
        assertTrue(mail.waitForIncomingEmail(5000, 3));
        MimeMessage report = mail.getReceivedMessagesForDomain("security@localhost")[0];
        assertEquals("security@localhost", report.getAllRecipients()[0].toString());
        assertTrue(report.getSubject().contains("Illegal access attempt"));
    }

    /** A student asking for a staff area's page gets 403 and the report; staff and faculty reach every tab. */
    @Test
    public void staffAreasAnswerTheirTabsRolesOnly() throws Exception {
        GreenMail mail = harness.mail();
        mail.purgeEmailFromAllMailboxes();
        WebHarness.Browser student = harness.login("student1", "student1");
        String[] staffOnly = {"/financials/Reports.do", "/financials/FeeTypeMap.do", "/admissions/FeeUploader.do?action=details&uploadId=1",
            "/loader/Settings", "/faculty/FacultyVerification.do?actionType=search", "/reports/Report.do", "/ets/ViewTestScores.do"};
        for (String path : staffOnly) {
            // Each path is passed as the assertion message, so a failure names the page that did
            // not refuse.
            assertEquals(path, 403, student.get(path).status);
        }
        assertEquals(403, student.post("/financials/FeeTypeMap.do", "action", "add").status);
        // Each refused request is reported by mail: seven GETs plus one POST make eight messages.
        assertTrue(mail.waitForIncomingEmail(5000, staffOnly.length + 1));
        // saastaff and faculty1 still reach every page of their tabs
        for (String user : new String[] {"saastaff", "faculty1"}) {
            WebHarness.Browser b = harness.login(user, user);
            java.util.Set<String> seen = new java.util.HashSet<String>();
            // pop takes from the front and add appends to the back, so tabs are crawled breadth
            // first starting at Navigate.do.
            java.util.Deque<String> tabs = new java.util.ArrayDeque<String>(java.util.Collections.singleton("/Navigate.do"));
            while (!tabs.isEmpty()) {
                WebHarness.Page p = b.get(tabs.pop());
                assertEquals(user + " " + p.url, 200, p.status);
                for (org.jsoup.nodes.Element a : p.doc().select("a[href*=tab=]")) {
                    // seen is keyed on the raw href, so each tab link is fetched once. The
                    // absolute URL is queued because the harness requests paths resolved against
                    // the page.
                    if (seen.add(a.attr("href"))) {
                        tabs.add(a.absUrl("href"));
                    }
                }
            }
            // Requires more than eight distinct tab links, so a crawl stopped early by a broken
            // navigation page also fails.
            assertTrue(user + " " + seen, seen.size() > 8);
        }
    }

    @Test
    public void registrationReminderMail() throws Exception {
        GreenMail mail = harness.mail();
        mail.purgeEmailFromAllMailboxes();
        // An anonymous user sends the password form with an employee id and an empty EMAIL. The
        // mail must go to the address on record for that employee, faculty1@localhost.
        WebHarness.Page p = harness.browser().get("/Navigate.do").submit("form[action=FacultySendPasswordEmail]", "EMPLOYEEID", "100001", "EMAIL", "");
        // The page reached after sending holds the j_security_check form, which shows the user was
        // returned to login.
        assertNotNull(p.doc().selectFirst("form[action=j_security_check]"));   // back on the login page
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertEquals("faculty1@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
    }

    @Test
    public void addressesAddVerifyInvalidate() throws Exception {
        WebHarness.Browser staff = staffWithActiveSet();
        studentList(staff).follow("open");
        // Selects the add form by its hidden insert value. Saving a new address adds one entry to
        // the addresses collection held in the session.
        WebHarness.Page list = staff.get("/Navigate.do").follow("tab=Addresses").submit("form:has(input[value=insert])",
                "type", "PER", "line1", "1 Main St", "city", "Springfield", "state", "CA", "zip", "94100", "submit", "Save New Address");
        assertEquals(1, ((List) staff.sessionAttribute("addresses_collection")).size());

        // the address page shows the request's commonAddressForm
        WebHarness.Page edit = list.follow("open");
        assertEquals("1 Main St", edit.doc().selectFirst("input[name=line1]").val());
        // The address id comes from the edit form's hidden field and is later used to read the
        // row's status directly.
        String id = edit.doc().selectFirst("input[name=addressId]").val();
        // Verify Address sets the row's status to V in ucsfsis.addresses.
        list = edit.submit("form[action=CommonAddress.do]", "submit", "Verify Address");
        assertEquals("V", status(id));
        // Invalidate Address takes the address out of addresses_collection. It moves to
        // pastandinvalidatedaddresses_collection with saastaff recorded as the one who invalidated
        // it.
        list.follow("open").submit("form[action=CommonAddress.do]", "submit", "Invalidate Address");
        assertEquals(0, ((List) staff.sessionAttribute("addresses_collection")).size());
        assertEquals("saastaff", ((CommonAddress) ((List) staff.sessionAttribute("pastandinvalidatedaddresses_collection")).get(0)).getInvalidatedBy());
    }

    /**
     * Returns the address row's status, or null when no row has that id. The connection is closed
     * whatever happens.
     */
    static String status(String addressId) throws Exception {
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        try {
            ResultSet rs = con.createStatement().executeQuery("SELECT status FROM ucsfsis.addresses WHERE addressid = " + addressId);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}
