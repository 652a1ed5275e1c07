package edu.renvedex.saa.portal.faculty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The faculty portal's jobs (B1-B8) as a faculty member logged in does them, through the actions
 * as struts-config-faculty.xml joins them, against the SIS stand-in and the GreenMail stand-in.
 * The code names only a mail host (web.xml's mail.host, the system property mail.host), so GreenMail
 * listens on port 25 of localhost; -Dfaculty.test.mail.host=127.0.0.x moves it (and those settings)
 * to another loopback address while a running portal holds localhost:25.
 */
public class FacultyPortalTest {
    static WebApp app;
    static GreenMail mail;
    WebApp.Browser faculty;

    static final String MAIL_HOST = System.getProperty("faculty.test.mail.host", "localhost");

    static String mailHostBefore;

    @BeforeClass
    public static void start() throws Exception {
        mailHostBefore = System.setProperty("mail.host", MAIL_HOST);
        mail = new GreenMail(new ServerSetup(25, "localhost".equals(MAIL_HOST) ? "127.0.0.1" : MAIL_HOST, ServerSetup.PROTOCOL_SMTP));
        mail.start();
        stubs.db.Jndi.bindDatabases();
        app = new WebApp("mail.host", MAIL_HOST);
    }

    @AfterClass
    public static void stop() {
        app.stop();
        mail.stop();
        if (mailHostBefore == null) {
            System.clearProperty("mail.host");
        } else {
            System.setProperty("mail.host", mailHostBefore);
        }
    }

    @Before
    public void login() throws Exception {
        stubs.db.Databases.reset();
        mail.purgeEmailFromAllMailboxes();
        faculty = app.login("faculty1", "FACULTY");
    }

    /** B1: an applicant searched, added, changed, with an application and a prior degree, deleted. */
    @Test
    public void applicantIsAddedChangedAndDeleted() throws Exception {
        WebApp.Page p = faculty.get("/faculty/Applicant.do?actionType=search&idnum=12345");
        assertEquals("/faculty/applicantSearch.jsp", p.body);
        assertTrue(results().contains("not nine characters"));

        faculty.get("/faculty/Applicant.do?actionType=search&idnum=12345678x");
        assertTrue(results().contains("contains invalid characters"));
        p = faculty.get("/faculty/Applicant.do?actionType=search&idnum=123456789");
        assertEquals("/faculty/applicant.jsp", p.body);
        assertEquals("123456789", p.attributes.get("newSSN"));
        p = faculty.post("/faculty/Applicant.do", "actionType", "add", "idnum", "123456789", "lastName", "Doe",
                "firstName", "Jane", "sex", "F", "birthDate", "02/15/1990", "birthStateState", "CA", "submit", "Save Applicant");
        assertEquals("/faculty/Applicant.do", p.redirect);
        assertEquals("[Doe 19900215 CA]", rows("SELECT lastname, birthdt, birthstate FROM admit.tstudent WHERE idnum = '123456789'"));
        faculty.post("/faculty/Applicant.do", "actionType", "update", "idnum", "123456789", "lastName", "Roe",
                "firstName", "Jane", "sex", "F", "birthDate", "02/15/1990", "birthStateState", "CA", "submit", "Save Applicant");
        assertEquals("[Roe]", rows("SELECT lastname FROM admit.tstudent WHERE idnum = '123456789'"));

        p = faculty.get("/faculty/ApplicantTerm.do?actionType=newterm&curric=2201");
        assertEquals("/faculty/applicantTerm.jsp", p.body);
        p = faculty.post("/faculty/ApplicantTerm.do", "actionType", "Add", "idnum", "123456789", "term", "FA27", "curric", "2201",
                "level", "01", "degreeObjective", "MD", "admissionStatus", "15", "californiaResident", "Y",
                "homeLocationCounty", "", "homeLocationState", "CA", "homeLocationCountry", "", "submit", "Save Application");
        assertEquals("/faculty/Applicant.do", p.redirect);
        assertEquals("[FA27 2201 01]", rows("SELECT qrtr_applied_for, curric, level FROM admit.admit_application WHERE idnum = '123456789'"));

        p = faculty.get("/faculty/Applicant.do");
        assertEquals("/faculty/applicant.jsp", p.body);
        p = faculty.get("/faculty/ApplicantCredential.do?actionType=NewCred");
        assertEquals("/faculty/applicantCredential.jsp", p.body);
        String[] credential = {"action", "add", "idnum", "123456789", "maxCredentialNumber", "1", "institutionCode", "0001",
                "degreeCode", "BA", "degreeYear", "2012", "gpa", "3.5", "units", "180", "gpaSourceCode", "T", "status", "V",
                "programCombo", "123456789;FA27;2201;0", "submit", "Save"};
        p = faculty.post("/faculty/ApplicantCredential.do", concat(credential, "identifiers", "0"));
        assertEquals("/faculty/Applicant.do", p.redirect);
        assertEquals("[1 0001 BA]", rows("SELECT crednum, credinst, creddeg FROM applicant.tstadcred WHERE idnum = '123456789'"));
        assertEquals("[FA27 2201 1]", rows("SELECT term, curric, crednum FROM applicant.tstdegadcred WHERE idnum = '123456789'"));

        faculty.get("/faculty/Applicant.do");
        p = faculty.post("/faculty/Applicant.do", "actionType", "update", "idnum", "123456789", "submit", "Delete Applicant");
        assertEquals("/faculty/applicantSearch.jsp", p.body);
        assertEquals("[0 0 0]", rows("SELECT (SELECT COUNT(*) FROM admit.tstudent WHERE idnum = '123456789'),"
                + " (SELECT COUNT(*) FROM admit.admit_application WHERE idnum = '123456789'),"
                + " (SELECT COUNT(*) FROM applicant.tstadcred WHERE idnum = '123456789') FROM ucsfreg.tgender WHERE gender = 'M'"));
    }

    /** B2: a hold applied to the two students of a course, and a hold type added. */
    @Test
    public void holdIsAppliedToStudentsAndHoldTypeAdded() throws Exception {
        WebApp.Page p = faculty.post("/faculty/ApplyHold.do", "holdCode", "REG", "effectiveDate", "01/15/2027", "heldBy", "faculty1");
        assertTrue(results().contains("there was no active set of students"));

        faculty.get("/faculty/FacultySelectCourse.do");
        p = faculty.get("/faculty/ViewStudentsByCourse.do?course=0&forward=messages");
        assertEquals("/faculty/selector.jsp", p.body);
        p = faculty.post("/faculty/SelectSubset.do", "source", "active_student_set", "target", "active_student_subset",
                "selection1", "on", "selection2", "on", "action", "hold");
        assertEquals("/faculty/applyHold.jsp", p.body);
        p = faculty.post("/faculty/ApplyHold.do", "listSource", (String) p.attributes.get("collectionKey"),
                "holdCode", "REG", "effectiveDate", "01/15/2027", "heldBy", "faculty1");
        assertEquals("/faculty/results.jsp", p.body);
        assertEquals("[1001 REG 2027-01-15, 1002 REG 2027-01-15]",
                rows("SELECT idnum, holdcode, effective_date FROM reginfo.ttranhold ORDER BY idnum"));

        p = faculty.get("/faculty/HoldType.do?actionType=add");
        assertEquals("/faculty/holdType.jsp", p.body);
        p = faculty.post("/faculty/HoldType.do", "actionType", "insert", "code", "LIB", "name", "Library",
                "description", "Return your library books.", "hard", "on");
        assertEquals("/faculty/selector.jsp", p.body);
        assertEquals("[LIB Library 1]", rows("SELECT a.holdcode, a.holdcodename, b.hard FROM reginfo.tholdcode a, portal.hardholds b"
                + " WHERE a.holdcode = b.hold AND a.holdcode = 'LIB'"));
    }

    /** B3: a curriculum edited: a level made legal, a hold put on new terms. */
    @Test
    public void curriculumIsEditedWithALevel() throws Exception {
        WebApp.Page p = faculty.get("/faculty/Curriculum.do?actionType=view");
        assertEquals("/faculty/curricula.jsp", p.body);
        assertEquals(1, ((List) p.attributes.get("active.curricula")).size());
        p = faculty.get("/faculty/Curriculum.do?actionType=edit&curriculum=2201");
        assertEquals("/faculty/curriculum.jsp", p.body);
        p = faculty.post("/faculty/Curriculum.do", "type", "update", "id", "2201", "school", "M", "shortName", "MED",
                "middleName", "Medicine", "longName", "School of Medicine, MD Program", "degreeObjectiveCode", "MD",
                "gradTerms", "12", "levels", "01", "levels", "02", "levels", "03", "degreeObjectives", "MD", "newTermHolds", "REG");
        assertEquals("/faculty/results.jsp", p.body);
        assertEquals("[01, 02, 03]", rows("SELECT level FROM reginfo.tcurrlevl WHERE curric = '2201' ORDER BY level"));
        assertEquals("[REG 0 1]", rows("SELECT holdcode, on_admit, on_newterm FROM reginfo.tcurricholds WHERE curric = '2201'"));
    }

    /** B4: a term enrollment added for the student chosen in the staff search, with a subspecialty; a curriculum enrollment begun. */
    @Test
    public void termEnrollmentIsAdded() throws Exception {
        faculty.session("activeStudent", student(1001));
        WebApp.Page p = faculty.get("/faculty/CurriculumEnrollment.do?action=list");
        assertEquals("/faculty/enrollments.jsp", p.body);
        p = faculty.post("/faculty/ChangeTerm.do", "action", "enrollments", "newTerm", "W27");      // a term has 4 characters
        assertEquals("/faculty/enrollments.jsp", p.body);
        org.apache.struts.action.ActionMessages errors =
                (org.apache.struts.action.ActionMessages) p.attributes.get(org.apache.struts.Globals.ERROR_KEY);
        assertEquals("error.term.invalid", ((org.apache.struts.action.ActionMessage) errors.get().next()).getKey());
        p = faculty.get("/faculty/TermEnrollment.do?actionType=add&curriculum=2201");
        assertEquals("/faculty/termEnrollment.jsp", p.body);
        p = faculty.post("/faculty/TermEnrollment.do", "action", "insert", "idnum", "1001", "termId", "WI27", "curriculum", "2201",
                "level", "02", "registrationStatus", "RG", "entryStatus", "C", "californiaResident", "on",
                "subspecialties", "CARD", "submit", "Save Term Enrollment");
        assertEquals("/faculty/CurriculumEnrollment.do?action=list", p.redirect);
        assertEquals("[WI27 02 RG R]", rows("SELECT term, level, regstat, calres FROM reginfo.tsttercur WHERE idnum = 1001 AND term = 'WI27'"));
        assertEquals("[CARD]", rows("SELECT subspec FROM reginfo.tstsubspec WHERE idnum = 1001 AND term = 'WI27'"));
        p = faculty.get("/faculty/CurriculumEnrollment.do?action=add");
        assertEquals("/faculty/curriculumEnrollment.jsp", p.body);
        assertEquals(1001, ((edu.renvedex.saa.portal.faculty.forms.EditCurriculumEnrollmentForm) faculty.session("editCurriculumEnrollmentForm")).getIdnum());
    }

    /** B5: the course missing grades found, its two students' grades submitted and acknowledged by mail, the grade sheet shown. */
    @Test
    public void gradesAreSubmittedAndAcknowledged() throws Exception {
        WebApp.Page p = faculty.get("/faculty/FacultySelectCourse.do?forward=missing");       // the Missing grades tab
        assertEquals("/faculty/missingGrades.jsp", p.body);
        assertEquals(1, ((List) faculty.session("missingGradeCourses")).size());
        p = faculty.get("/faculty/FacultyLocateMissingCourse.do?findcourse=0");
        assertEquals("/faculty/assignGrades.jsp", p.body);
        String[] entries = ((edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm) faculty.session("editCourseGradesForm"))
                .getGradeStudentIdentifiers();
        assertEquals("NR;1001;MED101;FA26;F001;Able,Ada;2026-09-01 09:00:00;0", entries[0]);
        String a = "A" + entries[0].substring(2);
        String b = "B" + entries[1].substring(2);

        p = faculty.post("/faculty/CourseGrades.do", "actionType", "validateNeeded", "gradeStudentIdentifiers", a,
                "gradeStudentIdentifiers", b, "students", "0", "students", "1");
        assertEquals("/faculty/validateGrades.jsp", p.body);
        p = faculty.post("/faculty/CourseGrades.do", "actionType", "submit", "gradeStudentIdentifiers", a,
                "gradeStudentIdentifiers", b, "students", "0", "students", "1");
        assertEquals("/faculty/results.jsp", p.body);
        assertEquals("[1001 A faculty1, 1002 B faculty1]", rows("SELECT idnum, grade, gradedator FROM studylst.sl_7799 ORDER BY idnum"));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("faculty1@localhost", received[0].getAllRecipients()[0].toString());
        assertTrue(String.valueOf(received[0].getContent()).contains("Foundations of Medicine"));

        faculty.post("/faculty/FacultySelectCourse.do", "term", "FA26", "lastTerm", "FA26", "course", "0");
        p = faculty.get("/faculty/ViewGradeSheet.do");
        assertEquals("/faculty/gradeSheet.jsp", p.body);
        assertEquals("A", ((edu.renvedex.saa.courses.CourseGrade) ((List) faculty.session("grades")).get(0)).getGrade());
    }

    /** B5 rule: grades posted without a ticked student are not saved. */
    @Test
    public void gradesWithoutATickedStudentAreNotSaved() throws Exception {
        faculty.get("/faculty/FacultySelectCourse.do");
        faculty.post("/faculty/FacultySelectCourse.do", "term", "FA26", "lastTerm", "FA26", "course", "0");
        faculty.get("/faculty/FacultySelectCourse.do?forward=grades");
        WebApp.Page p = faculty.post("/faculty/CourseGrades.do", "actionType", "submit",
                "gradeStudentIdentifiers", "A;1001;MED101;FA26;F001;Able,Ada;2026-09-01 09:00:00;0");
        assertEquals("/faculty/gradesNone.jsp", p.body);
        assertEquals("[NR, NR]", rows("SELECT grade FROM studylst.sl_7799 ORDER BY idnum"));
    }

    /** B6: a faculty member registered (user id and password mailed), then the password changed. */
    @Test
    public void facultyMemberIsRegisteredAndChangesPassword() throws Exception {
        WebApp.Page p = faculty.get("/faculty/FacultyVerification.do?actionType=search&employeeName=newman");
        assertEquals("/faculty/facultyVerify.jsp", p.body);
        assertEquals(1, ((List) faculty.session("active.facultyNames")).size());
        p = faculty.post("/faculty/FacultyVerification.do", "actionType", "facultyverifyneeded",
                "facultyCombo", "F002;Newman, Nora", "employeeCombo", "100003;nora.newman@localhost;nnewman");
        assertEquals("/faculty/facultyVerifyNeeded.jsp", p.body);
        p = faculty.post("/faculty/FacultyVerification.do", "actionType", "verified", "campusEmail", "", "sendEmailCheckbox", "on");
        assertTrue(results().contains("An email address was not specified"));
        p = faculty.post("/faculty/FacultyVerification.do", "actionType", "verified", "campusEmail", "nora.newman@localhost",
                "sendEmailCheckbox", "on");
        assertEquals("/faculty/facultyVerify.jsp", p.body);
        assertEquals("[nnewman F002 100003]", rows("SELECT userid, icode, empno FROM ucsfreg.user WHERE empno = '100003'"));
        assertEquals("[Y nora.newman@localhost]", rows("SELECT verifystat, emailaddress FROM catalog.faculty WHERE icode = 'F002'"));
        assertEquals(1, mail.getReceivedMessages().length);
        assertTrue(String.valueOf(mail.getReceivedMessages()[0].getContent()).contains("User Name: nnewman"));
        faculty.get("/faculty/FacultyVerification.do?actionType=reminder&icode=F002");
        assertEquals(2, mail.getReceivedMessages().length);

        WebApp.Browser nora = app.login("nnewman", "FACULTY");
        p = nora.get("/faculty/FacultySelectCourse.do?forward=profile");      // the My profile tab
        assertEquals("/faculty/password.jsp", p.body);
        p = nora.post("/faculty/PasswordVerification.do", "password", "Secret99", "passwordVerifier", "Secret99");
        assertEquals("/faculty/password.jsp", p.body);
        assertEquals("[Secret99]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'nnewman'"));
        assertEquals("[PW]", rows("SELECT eventtype FROM event.tfaculty WHERE empno = '100003' AND eventtype = 'PW'"));
        assertEquals(3, mail.getReceivedMessages().length);
        assertEquals("nora.newman@localhost", mail.getReceivedMessages()[2].getAllRecipients()[0].toString());

        p = faculty.get("/faculty/FacultyVerificationRemoval.do?actionType=search&icode=F002");
        assertEquals("/faculty/facultyRemove.jsp", p.body);
        faculty.post("/faculty/FacultyVerificationRemoval.do", "actionType", "remove", "employeeID", "100003", "icode", "F002",
                "employeeName", "Newman, Nora");
        assertEquals("[null]", rows("SELECT icode FROM ucsfreg.user WHERE userid = 'nnewman'"));
        assertEquals("[0]", rows("SELECT COUNT(*) FROM reginfo.tfacultyemployee WHERE empno = '100003'"));
    }

    /** B6 rules: a new password is typed twice, has six characters and three kinds of character. */
    @Test
    public void weakPasswordsAreRefused() throws Exception {
        faculty.get("/faculty/FacultySelectCourse.do?forward=profile");
        String[][] refused = {
            {"Secret99", "Secret98", "does not match"},
            {"Ab1!", "Ab1!", "not at least six characters"},
            {"secretpassword", "secretpassword", "does not match the complexity"},
            {"secret99", "secret99", "does not match the complexity"},
        };
        for (String[] r : refused) {
            WebApp.Page p = faculty.post("/faculty/PasswordVerification.do", "password", r[0], "passwordVerifier", r[1]);
            assertEquals("/faculty/password.jsp", p.body);
            assertTrue(r[0] + ": " + results(), results().contains(r[2]));
        }
        assertEquals("[faculty1]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'faculty1'"));
        faculty.post("/faculty/PasswordVerification.do", "password", "secret9!", "passwordVerifier", "secret9!");
        assertEquals("[secret9!]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'faculty1'"));
    }

    /** B7: a student's history items listed; an alert and an e-mail sent to a course's students. */
    @Test
    public void historyItemsAreListedAndStudentsAlerted() throws Exception {
        faculty.session("activeStudent", student(1001));
        WebApp.Page p = faculty.get("/faculty/HistoryItem.do?actionType=view");
        assertEquals("/faculty/history.jsp", p.body);
        p = faculty.post("/faculty/HistoryItem.do", "actionType", "viewbystudent", "idnum", "1001", "columns", "Level");
        assertEquals(1, ((java.util.Collection) p.attributes.get("history_items")).size());

        faculty.get("/faculty/FacultySelectCourse.do");
        faculty.get("/faculty/ViewStudentsByCourse.do?course=0&forward=messages");
        p = faculty.post("/faculty/SelectSubset.do", "source", "active_student_set", "target", "active_student_subset",
                "selection1", "on", "selection2", "on", "action", "email");
        assertEquals("/faculty/sendAlert.jsp", p.body);
        p = faculty.post("/faculty/SendAlert.do", "listSource", "active_student_subset", "sourceEmail", "faculty1@localhost",
                "mailHost", MAIL_HOST, "message", "Grades are due.", "sendAlert", "on", "mustAcknowledge", "on",
                "sendEmail", "on", "subject", "Grades");
        assertEquals("/faculty/results.jsp", p.body);
        assertEquals("[1001 Grades are due., 1002 Grades are due.]", rows("SELECT idnum, message FROM portal.alerts ORDER BY idnum"));
        java.util.Set<String> to = new java.util.TreeSet<String>();
        for (MimeMessage m : mail.getReceivedMessages()) {
            for (javax.mail.Address a : m.getAllRecipients()) {
                to.add(a.toString());
            }
        }
        assertEquals("[ada.able@campus.localhost, ada.able@localhost, ben.baker@campus.localhost, ben.baker@localhost, faculty1@localhost]",
                to.toString());
    }

    /** B8: courses of a department and term found. */
    @Test
    public void coursesAreFound() throws Exception {
        WebApp.Page p = faculty.post("/faculty/CourseSearch.do", "department", "MED", "terms", "FA26");      // no action
        assertEquals("/faculty/courseSearch.jsp", p.body);
        assertTrue(results().contains("actions was invalid"));
        p = faculty.post("/faculty/CourseSearch.do", "action", "search", "department", "MED", "terms", "FA26");
        assertEquals("/faculty/courseSearch.jsp", p.body);
        List courses = (List) p.attributes.get("courses");
        assertEquals(1, courses.size());
        assertEquals("Foundations of Medicine", ((edu.renvedex.saa.courses.CourseData) courses.get(0)).getName());
    }

    // ---------------------------------------------------------------- helpers

    String results() {
        Object r = faculty.session("action.results");
        return String.valueOf(r);
    }

    static Student student(int idnum) {
        StudentFactory f = (StudentFactory) FactoryManager.getFactory(StudentFactory.class.getName());
        return (Student) f.getByIdnum(String.valueOf(idnum)).iterator().next();
    }

    static String[] concat(String[] a, String... b) {
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** Each row's columns joined by spaces. */
    static String rows(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(sb.toString());
            }
            return rows.toString();
        } finally {
            con.close();
        }
    }
}
