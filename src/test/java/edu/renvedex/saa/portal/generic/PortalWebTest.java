package edu.renvedex.saa.portal.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.WebSystem;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.common.forms.CommonAddressForm;
import edu.renvedex.saa.util.VelocityUtils;
import edu.renvedex.saa.web.CachedOptionListLoader;
import edu.renvedex.saa.web.OptionElement;
import edu.renvedex.saa.web.User;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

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
 * Jobs A1 to A8: the portal as web.xml puts it together (listeners, filters, Struts with Tiles,
 * the Excel and reminder servlets) against the database and mail stand-ins. The users are those
 * of 10-web.sql: faculty1 (FACULTY) and saastaff (STAFF, SDVEDIT). The mail host is GreenMail on
 * port 25 of 127.0.0.2, so that a mail server a running portal keeps on 127.0.0.1 is no obstacle.
 */
public class PortalWebTest {
    static final String MAIL_HOST = "127.0.0.2";
    static WebApp app;
    static GreenMail mail;

    @BeforeClass
    public static void start() throws Exception {
        stubs.db.Databases.reset();
        System.setProperty("mail.host", MAIL_HOST);
        mail = new GreenMail(new ServerSetup(25, MAIL_HOST, "smtp"));
        mail.start();
        app = new WebApp("web.xml");
        app.initParams.put("mail.host", MAIL_HOST);
    }

    @AfterClass
    public static void stop() {
        if (app != null) {
            app.stop();
        }
        if (mail != null) {
            mail.stop();
        }
    }

    /** A browser the container has logged in: the login page sends it on to Login.do. */
    static WebApp.Browser login(String user, String... roles) throws Exception {
        WebApp.Browser b = app.browser(user, roles);
        WebApp.Response r = b.forward("/Login.do");
        assertEquals("/Navigate.do", r.redirect);
        return b;
    }

    static WebApp.Browser staffWithActiveSet() throws Exception {
        WebApp.Browser staff = login("saastaff", "STAFF", "SDVEDIT");
        staff.post("/staff/StudentSearch.do", "lastName", "Able");
        List set = (List) staff.session.attributes.get("activeSet");
        assertEquals(1, set.size());
        return staff;
    }

    @Test
    public void a1_listenersLoadListsQueriesParametersAndPortals() throws Exception {
        WebSystem ws = (WebSystem) app.attributes.get("appSystem");
        assertEquals("Medicine", ws.getMapValue("curricnames", "2201"));
        assertNotNull(ws.getQuery("students"));
        assertEquals("FA26", ((Map) app.attributes.get("currentparams")).get("STUDENT_SDV_TERM"));
        assertNotNull(app.attributes.get("actions"));
        assertNotNull(app.attributes.get("tmFields"));
        PortalLoad loader = (PortalLoad) app.attributes.get("loader");
        Portal portal = loader.getPortal("faculty");
        assertTrue(portal.findMode("default").getNavigationRenderer() instanceof edu.renvedex.saa.portal.generic.renderers.TabNavigationRenderer);
        assertEquals(25, portal.getNavigation().getRoot().getChildren().size());
        assertEquals("Medicine", ((ListOption) portal.getListOptions("curricula").get(0)).getString2());
        // the Velocity engine finds the mail templates under /WEB-INF/templates/
        assertNotNull(app.attributes.get("velocityEngine"));
        VelocityContext vc = new VelocityContext();
        vc.put("resultSet", new java.util.ArrayList());
        assertTrue(VelocityUtils.renderTemplate("staff/admission/fuzzyMatch.vm", vc).contains("Possible matches"));

        WebApp staffAdmin = new WebApp("web-staffadmin.xml");
        CachedOptionListLoader options = (CachedOptionListLoader) staffAdmin.attributes.get("optionloader");
        List fees = new java.util.ArrayList();
        for (Object o : options.getList("fees").getValues()) {
            fees.add(((OptionElement) o).getObject1());
        }
        assertTrue(fees.contains("REG"));
        staffAdmin.stop();
    }

    @Test
    public void a2_loginMakesThePortalUserAndItsSessionRow() throws Exception {
        WebApp.Response r = app.browser(null).get("/Navigate.do");
        assertEquals("/login.jsp?requestedpage=%2FNavigate.do", r.redirect);
        // a person's own database login (the older path) refuses a wrong password
        assertFalse(new User("saastaff", "wrong").isValid());
        assertTrue(new User("saastaff", "saastaff").isValid());

        WebApp.Browser faculty = login("faculty1", "FACULTY");
        PortalUser user = (PortalUser) faculty.session.attributes.get("activeUser");
        assertEquals("faculty1", user.getUserName());
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        ResultSet rs = con.createStatement().executeQuery("SELECT db2id FROM str9.session_info WHERE sessionid = " + user.getPortalSession().getSessionId());
        assertTrue(rs.next());
        assertEquals("faculty1", rs.getString(1));
        con.close();
        assertEquals(200, faculty.get("/Navigate.do").status);
        assertEquals("/portal/logout.jsp", faculty.get("/Logout.do").dispatched.get(0));
    }

    @Test
    public void a3_tabsFollowRolesAndScripts() throws Exception {
        WebApp.Browser faculty = login("faculty1", "FACULTY");
        WebApp.Response r = faculty.get("/Navigate.do?tab=Mail");
        assertEquals("/portal/layout.jsp", r.dispatched.get(0));
        String header = header(faculty);
        assertTrue(header.contains("tab=Home"));
        assertTrue(header.contains("site/tabs/Mail_on.gif"));
        assertFalse(header.contains("tab=Set"));
        assertTrue(new File(WebApp.ROOT, "site/tabs/Mail_on.gif").exists());

        WebApp.Browser staff = staffWithActiveSet();
        String staffHeader = header(staff);
        assertTrue(staffHeader.contains("tab=Set"));
        assertFalse(staffHeader.contains("tab=Addresses"));   // no active student yet
        staff.get("/EditListItem.do?coll=activeSet&item=1");
        staff.get("/staff/Summary.do");
        assertTrue(header(staff).contains("tab=Addresses"));
        assertEquals("/Navigate.do", staff.get("/SwitchMode.do?mode=default").redirect);
    }

    static String header(WebApp.Browser b) {
        HttpServletRequest req = b.requestFor("/Navigate.do");
        IMode mode = (IMode) req.getSession().getAttribute("active.mode");
        return mode.getNavigationRenderer().getHeader(req, null);
    }

    @Test
    public void a4_pickRowsAndActOnThem() throws Exception {
        WebApp.Browser staff = staffWithActiveSet();
        staff.post("/SelectSubset.do", "source", "activeSet", "target", "picked", "selection1", "on");
        List picked = (List) staff.session.attributes.get("picked");
        assertEquals("Able", ((Student) picked.get(0)).getLastName());

        staff.post("/SelectStudentSet.do", "source", "activeSet", "students", "0", "action", "email");
        assertEquals(1, ((List) staff.session.attributes.get("selected.student.subset")).size());
        assertEquals("new", staff.session.attributes.get("emailRequest"));

        staff.get("/EditListItem.do?coll=picked&item=1");
        assertTrue(((Map) staff.session.attributes.get("active_objects")).get("edu.renvedex.saa.Student") instanceof Student);

        // the batch actions a list offers: one needing SDVEDIT only to those who have it
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        con.createStatement().executeUpdate("INSERT INTO portal.batchactions VALUES ('edu.renvedex.saa.Student', 'restricted', 'Restricted', '', 1, 0, 'SDVEDIT')");
        con.close();
        BatchActionFactory actions = (BatchActionFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
        assertTrue(names(PortalUtils.removeSecuredActions(actions.getByClass(Student.class), staff.requestFor("/x.do"))).contains("restricted"));
        List offeredToFaculty = names(PortalUtils.removeSecuredActions(actions.getByClass(Student.class), login("faculty1", "FACULTY").requestFor("/x.do")));
        assertTrue(offeredToFaculty.contains("email"));
        assertFalse(offeredToFaculty.contains("restricted"));
    }

    static List names(List batchActions) {
        List names = new java.util.ArrayList();
        for (Object o : batchActions) {
            names.add(((BatchAction) o).getAction());
        }
        return names;
    }

    @Test
    public void a5_activeSetAndNamedQueryAsExcel() throws Exception {
        WebApp.Browser staff = staffWithActiveSet();
        HSSFSheet set = sheet(staff.get("/ActiveSetExcel.xls"));
        assertEquals("Able", set.getRow(3).getCell(2).getStringCellValue());
        HSSFSheet query = sheet(staff.get("/ResultSetExcel.xls?query=students"));
        assertEquals("Baker", query.getRow(2).getCell(1).getStringCellValue());
    }

    static HSSFSheet sheet(WebApp.Response r) throws Exception {
        assertEquals("application/msexcel", r.contentType);
        return new HSSFWorkbook(new ByteArrayInputStream(r.body.toByteArray())).getSheetAt(0);
    }

    @Test
    public void a6_mailToASetAndIllegalAccessReport() throws Exception {
        mail.purgeEmailFromAllMailboxes();
        WebApp.Browser staff = login("saastaff", "STAFF");
        WebApp.Response r = staff.post("/SendEmail.do", "actionType", "send", "submit", "Send", "mailHost", MAIL_HOST,
                "from", "portal@localhost", "to", "ada.able@localhost;ben.baker@localhost", "subject", "Orientation", "body", "Monday at nine.");
        assertEquals("/portal/layout.jsp", r.dispatched.get(0));
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        assertEquals("Orientation", mail.getReceivedMessagesForDomain("localhost")[0].getSubject());

        login("faculty1", "FACULTY").get("/IllegalAccess.do");
        assertTrue(mail.waitForIncomingEmail(5000, 3));
        MimeMessage report = mail.getReceivedMessages()[2];
        assertEquals("security@localhost", report.getAllRecipients()[0].toString());
        assertTrue(report.getSubject().contains("Illegal access attempt"));
    }

    @Test
    public void a7_registrationReminderMail() throws Exception {
        mail.purgeEmailFromAllMailboxes();
        WebApp.Response r = app.browser(null).post("/FacultySendPasswordEmail", "EMPLOYEEID", "100001", "EMAIL", "");
        assertEquals("/login.jsp", r.dispatched.get(0));
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertEquals("faculty1@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
    }

    @Test
    public void a8_addressesAddVerifyInvalidate() throws Exception {
        WebApp.Browser staff = staffWithActiveSet();
        staff.get("/EditListItem.do?coll=activeSet&item=1");
        staff.get("/staff/Summary.do");
        staff.post("/CommonAddress.do", "action", "insert", "ownerType", "S", "ownerId", "1001", "type", "PER",
                "line1", "1 Main St", "line2", "", "line3", "", "city", "Springfield", "state", "CA", "zip", "94100",
                "submit", "Save New Address");
        staff.get("/CommonAddress.do?actionType=list");
        List current = (List) staff.session.attributes.get("addresses_collection");
        assertEquals(1, current.size());

        WebApp.Response edit = staff.get("/EditListItem.do?coll=addresses_collection&item=1");
        CommonAddressForm form = (CommonAddressForm) edit.request.get("commonAddressForm");
        assertEquals("1 Main St", form.getLine1());
        String id = String.valueOf(form.getAddressId());
        String[] fields = {"action", "update", "addressId", id, "ownerType", "S", "ownerId", "1001", "type", "PER",
                "line1", "1 Main St", "city", "Springfield", "state", "CA", "zip", "94100", "startDate", form.getStartDate()};
        staff.post("/CommonAddress.do", with(fields, "submit", "Verify Address"));
        assertEquals("V", status(id));
        staff.post("/CommonAddress.do", with(fields, "submit", "Invalidate Address"));
        staff.get("/CommonAddress.do?actionType=list");
        assertEquals(0, ((List) staff.session.attributes.get("addresses_collection")).size());
        assertEquals("saastaff", ((CommonAddress) ((List) staff.session.attributes.get("pastandinvalidatedaddresses_collection")).get(0)).getInvalidatedBy());
    }

    static String[] with(String[] fields, String name, String value) {
        String[] all = java.util.Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = name;
        all[fields.length + 1] = value;
        return all;
    }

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
