package edu.renvedex.saa.portal.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.CourseInformation;
import edu.renvedex.saa.Dashboard;
import edu.renvedex.saa.DashboardTerm;
import edu.renvedex.saa.EPaymentLogEntry;
import edu.renvedex.saa.EPaymentLogHistory;
import edu.renvedex.saa.Election;
import edu.renvedex.saa.HealthSystem;
import edu.renvedex.saa.MaxUnitsChecker;
import edu.renvedex.saa.Office;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.StudyListCourses;
import edu.renvedex.saa.StudyListFilter;
import edu.renvedex.saa.StudyListTableValidation;
import edu.renvedex.saa.Term;
import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.TermIntent;
import edu.renvedex.saa.Voter;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.generic.PortalUser;
import edu.renvedex.saa.portal.student.forms.MedicalHistoryForm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.payment.PaymentGateway;

/**
 * The student's self-service jobs (E1-E6) as the logged-in student of 75-student.sql (student1,
 * Cora Quinn) does them: the two actions through Struts as struts-config-student.xml joins them,
 * the pages' jobs through the model classes as the student JSPs call them; against the SIS stand-in,
 * the payment gateway stand-in and GreenMail (SMTPS for PayFeesAction on a free port, SMTP on the
 * mail host's port 25, on a loopback address of its own, for the health requests).
 */
public class StudentSelfServiceTest {
    /** The mail host of the health requests, a loopback address of its own (a started portal holds 127.0.0.1:25). */
    static final String MAIL_HOST = "127.0.0.75";
    static GreenMail mail;
    static int smtpsPort;
    PaymentGateway gateway;
    StudentRun web;
    Student student;

    @BeforeClass
    public static void servers() throws Exception {
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        // JavaMail 1.4.7 speaks only TLSv1 over SMTPS, which JDK 17 disables: allowed again for the
        // stand-in; this holds only when no TLS connection was made in this JVM before, which
        // -Djava.security.properties=stubs/mail/java.security settles for a whole run
        Security.setProperty("jdk.tls.disabledAlgorithms",
            Security.getProperty("jdk.tls.disabledAlgorithms").replaceAll("\\bTLSv1(\\.1)?\\s*,", ""));
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        smtpsPort = free.getLocalPort();
        free.close();
        mail = new GreenMail(new ServerSetup[] {new ServerSetup(smtpsPort, null, ServerSetup.PROTOCOL_SMTPS),
            new ServerSetup(25, MAIL_HOST, ServerSetup.PROTOCOL_SMTP)});
        mail.setUser("registrar", "registrar");
        mail.start();
        stubs.db.Jndi.bindDatabases();
    }

    @AfterClass
    public static void stopMail() {
        mail.stop();
    }

    /** student1 logged in; the student pages make the login's student the active one (student.jspf). */
    @Before
    public void login() throws Exception {
        stubs.db.Databases.reset();
        mail.purgeEmailFromAllMailboxes();
        gateway = new PaymentGateway(0);
        gateway.start();
        web = new StudentRun();
        for (String gatewayPath : new String[] {"credit.post:/PCIPaymentR2/Parameter.aspx", "credit.lookup:/PCIPaymentR2/LookUp.aspx",
                "ach.post:/ACHPayment/Parameter.aspx", "ach.lookup:/ACHPayment/Lookup.aspx"}) {
            String[] setting = gatewayPath.split(":");
            web.initParameters.put("cyberpay." + setting[0] + ".url", gateway.getBaseUrl() + setting[1]);
        }
        web.initParameters.put("smtps.mail.host", "localhost");
        web.initParameters.put("smtps.mail.port", String.valueOf(smtpsPort));
        web.initParameters.put("smtps.mail.user.oar", "registrar");
        web.initParameters.put("smtps.mail.pwd.oar", "registrar");
        web.sessionAttributes.put("activeUser", new PortalUser("student1", null));
        StudentFactory students = (StudentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
        student = (Student) students.getByUserId("student1").iterator().next();
        web.sessionAttributes.put("activeStudent", student);
    }

    @After
    public void stop() {
        web.destroy();
        gateway.stop();
    }

    /** The payment gateway's page for the browser sent to it, and its way back to the portal. */
    StudentRun.Result backFromGateway(String lookUp, String answer) throws Exception {
        InputStream in = new URL(lookUp).openStream();
        String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        assertTrue(page, page.contains("<span id=\"answer\">" + answer + "</span>"));
        Matcher back = Pattern.compile("id=\"return\" href=\"http://localhost([^\"]*)\"").matcher(page);
        assertTrue(page, back.find());
        return web.get(back.group(1).replace("&amp;", "&"));
    }

    /** E1: a card payment is started, answered unpaid by the gateway, logged and mailed; a fee question is mailed. */
    @Test
    public void cardPaymentAnsweredUnpaidIsLoggedAndMailed() throws Exception {
        StudentRun.Result started = web.post("/student/PayFees.do", "term", "FA26", "curric", "2201", "maxPayment", "1500.00",
            "paymentType", "credit", "totalPaymentAmount", "1500.00");
        assertNotNull(started.redirect);
        assertTrue(started.redirect, started.redirect.startsWith(gateway.getBaseUrl() + "/PCIPaymentR2/LookUp.aspx?GUIDID="));
        assertEquals("PYC FA26 1500.00 " + started.redirect.substring(started.redirect.indexOf('=') + 1),
            sis("SELECT feetype || ' ' || paymentterm || ' ' || amtrequested || ' ' || guid FROM reginfo.epaymentlog WHERE idnum = 4501"));

        StudentRun.Result back = backFromGateway(started.redirect, "unpaid");
        assertEquals("/student/result.jsp", back.page);
        // the payment log as the fees page shows it
        EPaymentLogEntry logged = (EPaymentLogEntry) new EPaymentLogHistory().getHistoryByTimestampList(4501).get(0);
        assertEquals("PYC 0 D 0.00 ", logged.getFeeType() + " " + logged.getReturnCode() + " " + logged.getCcAuthorizationResponseCode()
            + " " + logged.getAmountApproved() + " " + logged.getPosted());
        assertNotNull(logged.getEnd());
        assertEquals("0", sis("SELECT COUNT(*) FROM ucsfreg.tfeespecial WHERE ssn = '450000001'"));
        MimeMessage[] mails = mail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("PAYMENT DECLINED", mails[0].getSubject());
        assertEquals("cora.quinn@localhost", mails[0].getAllRecipients()[0].toString());
        assertTrue(String.valueOf(mails[0].getContent()).contains("$1500.00 for Fall 2026"));

        StudentRun.Result question = web.post("/student/PayFees.do", "actionType", "sendEmail", "emailFrom", "cora.quinn@localhost",
            "emailTo", "registrar@westbrook.example", "emailSubject", "Fees of Cora Quinn", "emailBody", "Is the fee due now?");
        assertEquals("/student/result.jsp", question.page);
        assertEquals("Fees of Cora Quinn", mail.getReceivedMessagesForDomain("westbrook.example")[0].getSubject());
    }

    /** E1, the paid path (only a test can have the gateway approve): an e-check payment is posted and receipted. */
    @Test
    public void echeckPaymentApprovedIsPostedAndReceipted() throws Exception {
        StudentRun.Result started = web.post("/student/PayFees.do", "term", "FA26", "curric", "2201", "maxPayment", "1500.00",
            "paymentType", "echeck", "declaredPaymentAmount", "600");
        assertTrue(started.redirect, started.redirect.startsWith(gateway.getBaseUrl() + "/ACHPayment/Lookup.aspx?GUIDID="));
        gateway.approve(started.redirect.substring(started.redirect.indexOf('=') + 1));

        assertEquals("/student/result.jsp", backFromGateway(started.redirect, "paid").page);
        assertEquals("PYE -600.00", sis("SELECT feetype || ' ' || amount FROM ucsfreg.tfeespecial WHERE ssn = '450000001' AND term = 'FA26'"));
        assertEquals("00 1 600.00 Y", sis("SELECT achrespcode || ' ' || achapprovalstatus || ' ' || amtapproved || ' ' || posted"
            + " FROM reginfo.epaymentlog WHERE idnum = 4501"));
        assertEquals("PAYMENT RECEIPT", mail.getReceivedMessages()[0].getSubject());
        assertEquals(900.0, student.getFeesForTerm("FA26", "2201").getOutstandingBalance(), 0.001);
    }

    /** E2: the medical history loaded, saved, loaded again as saved, and submitted. */
    @Test
    public void medicalHistoryLoadedSavedAndSubmitted() throws Exception {
        StudentRun.Result loaded = web.get("/student/MedicalHistory.do?actionType=load");
        assertEquals("/student/medicalHistory.jsp", loaded.page);
        assertEquals("", ((MedicalHistoryForm) loaded.attributes.get("medicalHistoryForm")).getReasonForVisit());

        StudentRun.Result saved = web.post("/student/MedicalHistory.do", "actionType", "save", "completed", "false",
            "reasonForVisit", "Check-up", "hasHistoryOfAsthmaOrHayFever", "true", "lastDentalExamDate", "03/15/26",
            "isSingle", "on", "hasHistoryOfStds", "false", "historyOfHerpes", "on");
        assertEquals("/student/result.jsp", saved.page);
        assertEquals("N", sis("SELECT completed FROM health.survey WHERE idnum = 4501"));
        MedicalHistoryForm form = (MedicalHistoryForm) web.get("/student/MedicalHistory.do?actionType=load").attributes.get("medicalHistoryForm");
        assertEquals("Check-up", form.getReasonForVisit());
        assertEquals("true", form.getHasHistoryOfAsthmaOrHayFever());
        assertEquals("03/15/26", form.getLastDentalExamDate());
        assertTrue(form.getIsSingle());
        assertTrue(form.getHistoryOfHerpes());
        assertEquals("true", form.getHasHistoryOfStds());

        web.post("/student/MedicalHistory.do", "actionType", "save", "completed", "true", "reasonForVisit", "Check-up");
        assertEquals("Y", sis("SELECT completed FROM health.survey WHERE idnum = 4501"));
        assertTrue(HealthSystem.isSurveyCompleted(4501));
        assertTrue(HealthSystem.isSurveyEligible(4501, "FA26"));
        assertEquals("", ((MedicalHistoryForm) web.get("/student/MedicalHistory.do?actionType=load").attributes.get("medicalHistoryForm")).getReasonForVisit());
    }

    /** E2: an appointment request mailed to Student Health Services; a request without its mail host refused. */
    @Test
    public void appointmentRequestMailedAndIncompleteRefillRequestRefused() throws Exception {
        StudentRun.Result sent = web.post("/student/AppointmentRequest.do", "actionType", "send", "submit", "Send",
            "to", "studenthealth@localhost", "from", "cora.quinn@localhost", "subject", "Appointment request", "mailHost", MAIL_HOST,
            "firstName", "Cora", "lastName", "Quinn", "appointmentType", "Flu shot", "date1", "12/20/26", "comments", "Mornings");
        assertEquals("/student/result.jsp", sent.page);
        MimeMessage[] mails = mail.getReceivedMessagesForDomain("localhost");
        assertEquals(1, mails.length);
        assertEquals("Online Student Health Services Appointment Request: Quinn, Cora - Flu shot", mails[0].getSubject());
        assertTrue(String.valueOf(mails[0].getContent()).contains("Date Preference #1:  12/20/26"));

        StudentRun.Result refused = web.post("/student/RefillRequest.do", "actionType", "send", "submit", "Send",
            "to", "studenthealth@localhost", "from", "cora.quinn@localhost", "subject", "Birth control refill request",
            "firstNameBC", "Cora", "lastNameBC", "Quinn");
        assertEquals("/student/health.jsp", refused.page);
        assertEquals(1, mail.getReceivedMessages().length);
    }

    /** E3: the dashboard of FA26 shows the term and the next one, with status, fees and intent. */
    @Test
    public void dashboardShowsTheTermAndTheNext() throws Exception {
        Dashboard dashboard = new Dashboard(student, "FA26");
        DashboardTerm current = dashboard.getCurrentDashboard();
        DashboardTerm next = dashboard.getNextDashboard();
        assertEquals("FA26", ((TermEnrollment) current.getEnrollments().get(0)).getTermId());
        assertEquals("RG", current.getRegistrationCode());
        assertTrue(current.getFeesDue(), current.getFeesDue().contains("1,500.00"));
        assertEquals("<font color='green'>Yes</font>", current.getIntentToRegisterStatus());
        assertEquals("WI27", ((TermEnrollment) next.getEnrollments().get(0)).getTermId());
        assertEquals("XR", next.getRegistrationCode());
        assertEquals(next.getIntentNotFiledMessage(), next.getIntentToRegisterStatus());
    }

    /** E4: two FA26 courses filed, a third refused over the unit limit (16); a term no study list is open for is closed. */
    @Test
    public void studyListTwoCoursesSavedAndOneOverTheLimitRefused() throws Exception {
        StudyListTableValidation validation = new StudyListTableValidation();
        validation.setValididateStudyListTable("FA26");
        assertEquals(0, validation.getValidationTable().size());
        validation.setValididateStudyListTable("SP27");
        assertEquals("isClosed", ((StudyListTableValidation) validation.getValidationTable().get(0)).getIsStudyListOpen());

        Term term = student.getTerm("FA26", "2201");
        assertTrue(addCourse(term, "110"));
        assertTrue(addCourse(term, "120"));
        assertFalse(addCourse(term, "130"));
        ArrayList filed = term.getStudyListCourses().getStudyListCourses(new StudyListFilter());
        assertEquals(2, filed.size());
        assertEquals("Physiology", ((StudyListCourses) filed.get(1)).getCourseTitle());
        assertEquals(12.0, term.reloadMaxUnitChecker().getCurrentTotalUnits(), 0.001);
        assertEquals(16.0, term.getMaxUnitsChecker().getMaxUnits(), 0.001);
        assertEquals("1", sis("SELECT COUNT(*) FROM studylst.sl_7799 WHERE idnum = 4501 AND booked = ''"));
    }

    /** A course of the FA26 schedule added as studyList.jsp adds it: refused over the unit limit. */
    boolean addCourse(Term term, String course) {
        CourseInformation info = new CourseInformation();
        info.setCourseInfo("FA26", "MEDICINE", course);
        CourseInformation c = (CourseInformation) info.getCourseInformation().get(0);
        MaxUnitsChecker checker = term.reloadMaxUnitChecker();
        checker.setOriginalUnits(checker.getCurrentTotalUnits());
        checker.setUnitsSubmitted(Double.parseDouble(c.getMinimumUnits()));
        if (!term.getTotalUnitsAddedPasses()) {
            return false;
        }
        StudyListCourses add = new StudyListCourses();
        add.setActiveStudyListTable("FA26");
        add.setTerm("FA26");
        add.setCurric("2201");
        add.setID(student.getId());
        add.setSsn(student.getSSN());
        add.setLoggedInUser(student.getUserID());
        add.setStatus("A");
        add.setGradeOption(c.getGradeOption());
        add.setInstructionCode(c.getInstructorCode());
        add.setInstructor(c.getInstructorName());
        add.setDepartment(c.getDepartment());
        add.setDepartmentCode(c.getDepartmentCode());
        add.setCourseNumber(c.getCourseNumber());
        add.setCourseTitle(c.getCourseTitle());
        add.setUniqueCourseNumber(c.getUniqueCourseNumber());
        add.setUnits(c.getMinimumUnits());
        add.setMaxUnits(c.getMaximumUnits());
        add.setCourseCode("");
        add.setCourseCode2("");
        add.save();
        return true;
    }

    /** E5: the intent to enroll in WI27 recorded, read back, and shown on the dashboard. */
    @Test
    public void intentToEnrollRecorded() throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            ArrayList intents = TermIntent.load(student.getID(), "FA26", 2, false, con);
            assertEquals("WI27 SP27", ((TermIntent) intents.get(0)).getTerm() + " " + ((TermIntent) intents.get(1)).getTerm());
            assertTrue(((TermIntent) intents.get(0)).isDefault());
            TermIntent chosen = new TermIntent();
            chosen.setTerm("WI27");
            chosen.setSession(1);
            chosen.setIntent(TermIntent.ENROLL);
            TermIntent.save(chosen, student.getID(), con);
            TermIntent read = (TermIntent) TermIntent.load(student.getID(), "FA26", 2, false, con).get(0);
            assertFalse(read.isDefault());
            assertEquals(TermIntent.ENROLL, read.getIntent());
        } finally {
            ConnectionFactory.closeConnection(con);
        }
        assertEquals("<font color='green'>Yes</font>", new Dashboard(student, "FA26").getNextDashboard().getIntentToRegisterStatus());
    }

    /** E6: an eligible student's vote cast once, read back; a second vote refused. */
    @Test
    public void voteCastOnceAndSecondVoteRefused() throws Exception {
        Election election = new Election();
        ArrayList offices = election.getStudentElection(4).getOffices();
        assertEquals("President", ((Office) offices.get(0)).getOfficeName());
        assertEquals(2, election.getCandidate(4, 1, "SP06").getCandidates(4, 1, "SP06").size());
        assertTrue(new Voter().isBlnEligible(4501));
        assertFalse(new Voter().isBlnEligible(4502));

        assertTrue(vote(election, "4502", "Pat Doe"));
        assertEquals("Reyes, Dana", election.getVoter("SP06", 4501, 4, 1).getVotedForCandidate());
        assertEquals("Pat Doe", ((Voter) new Voter().getWriteIns("SP06", 4501, 4).get(0)).getWriteIn());
        assertFalse(vote(election, "4503", ""));
        assertEquals("2", sis("SELECT COUNT(*) FROM vote.tvote"));
    }

    /** A ballot cast as election.jsp casts it (a candidate for office 1, a write-in for office 2): refused after a vote. */
    boolean vote(Election election, String president, String treasurer) {
        Voter voter = new Voter();
        if (!voter.isBlnEligible(4501) || voter.isBlnHasVoted(4501)) {
            return false;
        }
        ArrayList offices = election.getStudentElection(4).getOffices();
        for (int i = 0; i < offices.size(); i++) {
            Office office = (Office) offices.get(i);
            Voter vote = new Voter();
            vote.setStudentIdnum(4501);
            vote.setElectCode(4);
            vote.setOfficeCode(office.getOfficeCode());
            vote.setTerm("SP06");
            if (office.getOfficeCode() == 1) {
                vote.setCandidnum(Integer.parseInt(president));
                vote.setWriteIn("");
            } else {
                vote.setCandidnum(-99999);
                vote.setWriteIn(treasurer);
            }
            vote.saveVote();
        }
        return true;
    }

    static String sis(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}
