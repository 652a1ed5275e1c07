/*
 * Drives the faculty portal the way a logged-in faculty member would, then checks what changed in
 * the database, the session and the mail received. Each test starts at /Navigate.do, follows a
 * tab, then follows links by their text or href and submits forms chosen by CSS selector. shows()
 * checks each page's title and text, and rows() reads the resulting database rows. The app is
 * started once per class, but the database is reset and every mailbox emptied before each test, so
 * fixed ids like 123456789 and exact counts hold in every test. The helpers build on each other:
 * applicant() creates the applicant, and application() and priorDegree() work from the pages it
 * returns.
 */
package edu.renvedex.saa.portal.faculty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.WebHarness;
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

/**
 * The faculty portal's jobs as a faculty member logged in does them, from the tabs and the
 * pages' links and forms, against the SIS stand-in and the GreenMail stand-in.
 */
public class FacultyPortalTest {
    /**
     * Shared by every test and started once; its mail() holds the messages the portal sends.
     */
    static WebHarness app;
    /**
     * A fresh login per test, so session attributes set by one test (activeStudent, forms) never
     * reach the next.
     */
    WebHarness.Browser faculty;

    @BeforeClass
    public static void start() throws Exception {
        // Reset before the app starts, so the app begins against the same data the tests expect.
        stubs.db.Databases.reset();
        app = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Before
    public void login() throws Exception {
        // Reset again per test: rows written earlier, such as applicant 123456789 or the two
        // holds, would otherwise break the exact counts and the "not found" search.
        stubs.db.Databases.reset();
        // The mail assertions count from zero (1, then 2, then 3 messages), so the mailboxes must
        // be empty here.
        app.mail().purgeEmailFromAllMailboxes();
        faculty = app.login("faculty1", "faculty1");
    }

    /** An applicant searched, added, changed, with an application and a prior degree, deleted. */
    @Test
    public void applicantIsAddedChangedAndDeleted() throws Exception {
        WebHarness.Page search = tab("Applicants");
        // "12345" has five characters, so it fails the length check and the page stays on
        // Applicants.
        WebHarness.Page p = search.submit("form[action=/faculty/Applicant.do]", "idnum", "12345");
        shows(p, "Applicants", "not nine characters");
        // Nine characters but one is a letter, which hits the character check instead of the
        // length check.
        shows(search.submit("form[action=/faculty/Applicant.do]", "idnum", "12345678x"), "Applicants", "contains invalid characters");
        // A valid id with no record moves on to the Applicant page, reports "not found" and passes
        // the id on as newSSN.
        p = search.submit("form[action=/faculty/Applicant.do]", "idnum", "123456789");
        shows(p, "Applicant", "not found");
        assertEquals("123456789", p.request.get("newSSN"));
        // Saves Jane Doe through the same search; the birth date 02/15/1990 is stored as 19900215.
        p = applicant();
        assertEquals("/faculty/Applicant.do", p.url);
        assertEquals("[Doe 19900215 CA]", rows("SELECT lastname, birthdt, birthstate FROM admit.tstudent WHERE idnum = '123456789'"));
        // Only the last name is given; the other fields go back as the form rendered them.
        p = p.submit("form[name=applicantForm]", "lastName", "Roe", "submit", "Save Applicant");
        assertEquals("[Roe]", rows("SELECT lastname FROM admit.tstudent WHERE idnum = '123456789'"));

        // The application gets the helper's defaults, FA27, curriculum 2201 and level 01, which
        // the row check reads back.
        p = application(p, "homeLocationState", "CA", "submit", "Save Application");
        assertEquals("/faculty/Applicant.do", p.url);
        shows(p, "Applicant", "FA27");
        assertEquals("[FA27 2201 01]", rows("SELECT qrtr_applied_for, curric, level FROM admit.admit_application WHERE idnum = '123456789'"));

        p = p.follow("New prior degree");
        shows(p, "Prior degree", "Applications it counts for");
        // The helper ticks identifiers 0, the first application, so tstdegadcred links FA27/2201
        // to credential 1.
        p = priorDegree(p);
        assertEquals("/faculty/Applicant.do", p.url);
        assertEquals("[1 0001 BA]", rows("SELECT crednum, credinst, creddeg FROM applicant.tstadcred WHERE idnum = '123456789'"));
        assertEquals("[FA27 2201 1]", rows("SELECT term, curric, crednum FROM applicant.tstdegadcred WHERE idnum = '123456789'"));

        p = p.submit("form[name=applicantForm]", "submit", "Delete Applicant");
        shows(p, "Applicants", "SSN");
        // The three counts sit in one SELECT over ucsfreg.tgender so they come back as a single
        // row; the expected "[0 0 0]" relies on exactly one row with gender 'M'.
        assertEquals("[0 0 0]", rows("SELECT (SELECT COUNT(*) FROM admit.tstudent WHERE idnum = '123456789'),"
                + " (SELECT COUNT(*) FROM admit.admit_application WHERE idnum = '123456789'),"
                + " (SELECT COUNT(*) FROM applicant.tstadcred WHERE idnum = '123456789') FROM ucsfreg.tgender WHERE gender = 'M'"));
    }

    /** A birth date with a month past twelve is refused, not saved as a date of the next year. */
    @Test
    public void applicantBirthDateOutOfRangeIsRefused() throws Exception {
        // Month 13 in 13/01/2000 must be refused and not rolled over into January 2001.
        WebHarness.Page p = tab("Applicants").submit("form[action=/faculty/Applicant.do]", "idnum", "123456789").submit("form[name=applicantForm]",
                "lastName", "Doe", "firstName", "Jane", "sex", "F", "birthDate", "13/01/2000", "submit", "Save Applicant");
        shows(p, "Applicant", "Incorrect birth date format.");
        // "[]" means no tstudent row was created at all, not merely a row with a null date.
        assertEquals("[]", rows("SELECT birthdt FROM admit.tstudent WHERE idnum = '123456789'"));
    }

    /** The application's charge school found by its name and saved as its school code. */
    @Test
    public void applicationIsSavedWithAChargeSchool() throws Exception {
        // Submitting with submit=search re-renders the form with matching schools; the option
        // valued M carries the name.
        WebHarness.Page p = application(applicant(), "schoolSearch", "medicine", "submit", "search");
        assertEquals("SCHOOL OF MEDICINE", p.doc().select("select[name=chargeSchool] option[value=M]").text());
        // The same form is posted again, now choosing M and saving.
        p = p.submit("form[name=applicantTermForm]", "chargeSchool", "M", "submit", "Save Application");
        shows(p, "Applicant", "You have successfully added an application and term for the student.");
        assertEquals("[M]", rows("SELECT charge_school FROM admit.admit_application WHERE idnum = '123456789'"));
    }

    /** An application opened by the applicant page's "edit" and saved unchanged keeps its charge school. */
    @Test
    public void applicationEditedKeepsItsChargeSchool() throws Exception {
        // The "edit" link on the applicant page reopens the saved application.
        WebHarness.Page p = application(applicant(), "schoolSearch", "medicine", "submit", "search")
                .submit("form[name=applicantTermForm]", "chargeSchool", "M", "submit", "Save Application").follow("edit");
        // M must be preselected: saving without naming chargeSchool sends whatever option is
        // selected.
        assertEquals("M", p.doc().select("select[name=chargeSchool] option[selected]").val());
        // The edit path reports "saved" where the add path reports "successfully added", which
        // tells the two flows apart.
        shows(p.submit("form[name=applicantTermForm]", "submit", "Save Application"), "Applicant", "The application was saved successfully.");
        assertEquals("[M]", rows("SELECT charge_school FROM admit.admit_application WHERE idnum = '123456789'"));
    }

    /** A prior degree edited with its application still ticked stays linked to it. */
    @Test
    public void priorDegreeEditedStaysLinkedToItsApplication() throws Exception {
        WebHarness.Page p = priorDegree(application(applicant(), "submit", "Save Application").follow("New prior degree"));
        // The link whose href contains coll=active.applicantcredential opens the saved degree for
        // editing.
        p = p.follow("coll=active.applicantcredential");
        // The application box must already be ticked; if it weren't, saving would drop the link.
        assertTrue(p.body, p.doc().selectFirst("input[name=identifiers][value=0]").hasAttr("checked"));
        p = p.submit("form[name=applicantCredentialForm]", "degreeYear", "2013", "submit", "Save");
        shows(p, "Applicant", "The degree program mappings were updated successfully.");
        assertEquals("[2013]", rows("SELECT credyr FROM applicant.tstadcred WHERE idnum = '123456789'"));
        // The link row still holds FA27 2201 1 after the year change to 2013.
        assertEquals("[FA27 2201 1]", rows("SELECT term, curric, crednum FROM applicant.tstdegadcred WHERE idnum = '123456789'"));
    }

    /** A hold applied to the two students of a course, and a hold type added. */
    @Test
    public void holdIsAppliedToStudentsAndHoldTypeAdded() throws Exception {
        // Ticks both listed students (1001 and 1002) and asks for the hold action.
        WebHarness.Page form = courseStudents().submit("form[action=/faculty/SelectSubset.do]", "selection1", "on", "selection2", "on", "action", "hold");
        shows(form, "Apply a hold", "Baker, Ben");
        // Entered as MM/dd/yyyy, so 01/15/2027 is stored as 2027-01-15.
        WebHarness.Page p = form.submit("form[name=applyHoldForm]", "holdCode", "REG", "effectiveDate", "01/15/2027", "heldBy", "faculty1");
        // An empty text makes shows() check only the page title.
        shows(p, "Results", "");
        assertEquals("[1001 REG 2027-01-15, 1002 REG 2027-01-15]",
                rows("SELECT idnum, holdcode, effective_date FROM reginfo.ttranhold ORDER BY idnum"));
        // the form submitted again after logging out and in: its set of students is not in the new session
        faculty.get("/Navigate.do").follow("Logout.do");
        faculty.get("/Navigate.do").submit("form[action=j_security_check]", "j_username", "faculty1", "j_password", "faculty1");
        // Reposts the old form page, which still exists in the harness after the new login.
        p = form.submit("form[name=applyHoldForm]", "holdCode", "REG", "effectiveDate", "01/15/2027", "heldBy", "faculty1");
        shows(p, "Results", "there was no active set of students");
        // Still 2: the repost added no holds.
        assertEquals("[2]", rows("SELECT COUNT(*) FROM reginfo.ttranhold"));

        p = tab("Hold types").follow("Add a hold type");
        shows(p, "Hold type", "Hard hold");
        p = p.submit("form[name=editHoldTypeForm]", "code", "LIB", "name", "Library", "description", "Return your library books.",
                "hard", "on");
        shows(p, "List", "");
        assertEquals("[LIB Library 1]", rows("SELECT a.holdcode, a.holdcodename, b.hard FROM reginfo.tholdcode a, portal.hardholds b"
                + " WHERE a.holdcode = b.hold AND a.holdcode = 'LIB'"));
    }

    /** A curriculum edited: a level made legal, a hold put on new terms. */
    @Test
    public void curriculumIsEditedWithALevel() throws Exception {
        WebHarness.Page p = tab("Curricula");
        shows(p, "Curricula", "School of Medicine, MD Program");
        // Exactly one curriculum (2201) is in the data, which makes the single "edit" link
        // unambiguous.
        assertEquals(1, ((List) p.request.get("active.curricula")).size());
        p = p.follow("edit");
        shows(p, "Curriculum", "Holds on a new term");
        // Repeating "levels" sends three values, and all three become legal levels.
        p = p.submit("form[name=editCurriculumForm]", "levels", "01", "levels", "02", "levels", "03", "newTermHolds", "REG");
        shows(p, "Results", "");
        assertEquals("[01, 02, 03]", rows("SELECT level FROM reginfo.tcurrlevl WHERE curric = '2201' ORDER BY level"));
        // Given as a new-term hold only, REG is stored with on_admit 0 and on_newterm 1.
        assertEquals("[REG 0 1]", rows("SELECT holdcode, on_admit, on_newterm FROM reginfo.tcurricholds WHERE curric = '2201'"));
    }

    /** A curriculum added with a level, an objective and holds, then listed with its holds. */
    @Test
    public void curriculumIsAdded() throws Exception {
        WebHarness.Page p = tab("Curricula").follow("Add a curriculum");
        p = p.submit("form[name=editCurriculumForm]", "id", "2202", "school", "M", "shortName", "MEDX", "longName", "Medicine X",
                "degreeObjectiveCode", "MD", "gradTerms", "8", "levels", "01", "degreeObjectives", "MD", "admissionHolds", "REG", "newTermHolds", "REG");
        shows(p, "Results", "The 2202 curriculum has been inserted.");
        shows(p, "Results", "The '01' level was made legal for the 2202 curriculum.");
        // Picks the form holding an input valued viewbycurric, the by-curriculum listing, to show
        // the new curriculum's holds.
        p = tab("Hold types").submit("form:has(input[value=viewbycurric])", "curriculum", "2202");
        shows(p, "List", "REG Registration hold");
    }

    /** The faculty administrator's hold types listed. */
    @Test
    public void holdTypesAreListed() throws Exception {
        shows(tab("Hold types").follow("All hold types"), "List", "REG Registration hold");
    }

    /** A term enrollment added for the student chosen in the staff search, with a subspecialty; a curriculum enrollment begun. */
    @Test
    public void termEnrollmentIsAdded() throws Exception {
        // Put straight into the session, as the staff search would; student() loads 1001 through
        // StudentFactory.
        faculty.session().setAttribute("activeStudent", student(1001));      // the staff search's choice
        WebHarness.Page list = tab("Enrollments");
        shows(list, "Enrollments", "Curriculum enrollments");
        // "W27" has three characters, so the form is rejected with error.term.invalid.
        WebHarness.Page p = list.submit("form[name=changeTermForm]", "newTerm", "W27");      // a term has 4 characters
        shows(p, "Enrollments", "");
        // Struts keeps validation errors in the request under Globals.ERROR_KEY; the first
        // message's key is checked.
        org.apache.struts.action.ActionMessages errors =
                (org.apache.struts.action.ActionMessages) p.request.get(org.apache.struts.Globals.ERROR_KEY);
        assertEquals("error.term.invalid", ((org.apache.struts.action.ActionMessage) errors.get().next()).getKey());
        p = list.follow("add a term");
        shows(p, "Term enrollment", "Subspecialties");
        // With californiaResident ticked, calres is stored as R.
        p = p.submit("form[name=editTermEnrollmentForm]", "termId", "WI27", "level", "02", "registrationStatus", "RG",
                "entryStatus", "C", "californiaResident", "on", "subspecialties", "CARD", "submit", "Save Term Enrollment");
        // A successful save redirects to the curriculum enrollment list, not back to the term
        // form.
        assertEquals("/faculty/CurriculumEnrollment.do?action=list", p.url);
        assertEquals("[WI27 02 RG R]", rows("SELECT term, level, regstat, calres FROM reginfo.tsttercur WHERE idnum = 1001 AND term = 'WI27'"));
        assertEquals("[CARD]", rows("SELECT subspec FROM reginfo.tstsubspec WHERE idnum = 1001 AND term = 'WI27'"));
        p = p.follow("Add a curriculum enrollment");
        shows(p, "Curriculum enrollment", "Professional fee");
        // The new curriculum enrollment form in the session is already set to the active student,
        // 1001.
        assertEquals(1001, ((edu.renvedex.saa.portal.faculty.forms.EditCurriculumEnrollmentForm) faculty.sessionAttribute("editCurriculumEnrollmentForm")).getIdnum());
    }

    /** A curriculum enrollment saved with a date in another format keeps its date, and the page says why. */
    @Test
    public void curriculumEnrollmentKeepsItsDateWhenOneIsMistyped() throws Exception {
        faculty.session().setAttribute("activeStudent", student(1001));
        // The link with enrollment=0 opens the student's first curriculum enrollment.
        WebHarness.Page p = tab("Enrollments").follow("action=view&enrollment=0");
        // Both the slashed form and the ISO form are refused, because the page expects MM-dd-yyyy.
        for (String date : new String[] {"09/01/2026", "2026-09-01"}) {
            WebHarness.Page refused = p.submit("form[name=editCurriculumEnrollmentForm]", "admissionDate1", date, "submit", "Save Enrollment");
            shows(refused, "Curriculum enrollment", "The date " + date + " is not in the format MM-dd-yyyy.");
        }
        // Still the stored 2026-09-01, so neither refused save changed the row.
        assertEquals("[2026-09-01]", rows("SELECT admdate FROM reginfo.tstcurric WHERE idnum = 1001 AND curric = '2201'"));
    }

    /** A term enrollment saved keeps the subspecialties of the student's other curriculum in that term. */
    @Test
    public void termEnrollmentSavedKeepsOtherCurriculumSubspecialties() throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            // A subspecialty under curriculum 2202 in WI27, written directly before the page saves
            // 2201 for the same term.
            con.createStatement().execute("INSERT INTO reginfo.tstsubspec (idnum, curric, term, subspec) VALUES (1001, '2202', 'WI27', 'NEUR')");
        } finally {
            con.close();
        }
        faculty.session().setAttribute("activeStudent", student(1001));      // the staff search's choice
        tab("Enrollments").follow("add a term").submit("form[name=editTermEnrollmentForm]", "termId", "WI27", "level", "02",
                "registrationStatus", "RG", "entryStatus", "C", "subspecialties", "CARD", "submit", "Save Term Enrollment");
        // Both rows must survive, so the save replaces only its own curriculum's subspecialties.
        assertEquals("[2201 CARD, 2202 NEUR]", rows("SELECT curric, subspec FROM reginfo.tstsubspec WHERE idnum = 1001 AND term = 'WI27' ORDER BY curric"));
    }

    /** A term enrollment's resident and primary curriculum boxes ticked as stored. */
    @Test
    public void termEnrollmentShowsItsFlags() throws Exception {
        faculty.session().setAttribute("activeStudent", student(1001));      // the staff search's choice
        WebHarness.Page p = tab("Enrollments").follow("src=listTermEnrollments");
        shows(p, "Term enrollment", "FA26");
        assertTrue(p.body, p.doc().selectFirst("input[name=californiaResident]").hasAttr("checked"));
        assertTrue(p.body, p.doc().selectFirst("input[name=primaryCurriculum]").hasAttr("checked"));
    }

    /** The course missing grades found, its two students' grades submitted and acknowledged by mail, the grade sheet shown. */
    @Test
    public void gradesAreSubmittedAndAcknowledged() throws Exception {
        WebHarness.Page p = tab("Missing grades");
        shows(p, "Missing grades", "Foundations of Medicine");
        // The course missing grades is kept in the session as a one-element list.
        assertEquals(1, ((List) faculty.sessionAttribute("missingGradeCourses")).size());
        p = p.follow("assign grades");
        shows(p, "Assign grades", "Able, Ada");
        // Each entry is a semicolon-joined row whose first field is the grade, "NR" until one is
        // assigned.
        String[] entries = ((edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm) faculty.sessionAttribute("editCourseGradesForm"))
                .getGradeStudentIdentifiers();
        assertEquals("NR;1001;MED101;FA26;F001;Able,Ada;2026-09-01 09:00:00;0", entries[0]);
        // Replaces the two-character NR: "NR;1001;MED101;..." becomes "A;1001;MED101;...".
        String a = "A" + entries[0].substring(2);
        String b = "B" + entries[1].substring(2);

        // The rows are ticked as students 0 and 1; without the ticks nothing is saved, as the next
        // test shows.
        p = p.submit("form[name=editCourseGradesForm]", "gradeStudentIdentifiers", a, "gradeStudentIdentifiers", b,
                "students", "0", "students", "1");
        shows(p, "Confirm grades", "These grades will be submitted");
        // The confirmation page's form is posted as it stands.
        p = p.submit("form[name=editCourseGradesForm]");
        shows(p, "Results", "");
        assertEquals("[1001 A faculty1, 1002 B faculty1]", rows("SELECT idnum, grade, gradedator FROM studylst.sl_7799 ORDER BY idnum"));
        MimeMessage[] received = app.mail().getReceivedMessages();
        // One acknowledgement, sent to the grading faculty member, faculty1.
        assertEquals(1, received.length);
        assertEquals("faculty1@localhost", received[0].getAllRecipients()[0].toString());
        assertTrue(String.valueOf(received[0].getContent()).contains("Foundations of Medicine"));

        // Opens the grade sheet from a new course page; its first grade in the session is the A
        // just posted.
        p = course().follow("Grade sheet");
        shows(p, "Grade sheet", "Able, Ada");
        assertEquals("A", ((edu.renvedex.saa.courses.CourseGrade) ((List) faculty.sessionAttribute("grades")).get(0)).getGrade());
    }

    /** Grades posted without a ticked student are not saved. */
    @Test
    public void gradesWithoutATickedStudentAreNotSaved() throws Exception {
        // The grades are posted with actionType=submit but no "students" values, so no row is
        // ticked.
        WebHarness.Page p = course().follow("Assign grades").submit("form[name=editCourseGradesForm]", "actionType", "submit",
                "gradeStudentIdentifiers", "A;1001;MED101;FA26;F001;Able,Ada;2026-09-01 09:00:00;0");
        shows(p, "Grades", "No grades were submitted");
        // Both rows keep NR.
        assertEquals("[NR, NR]", rows("SELECT grade FROM studylst.sl_7799 ORDER BY idnum"));
    }

    /** A faculty member registered (user id and password mailed), then the password changed. */
    @Test
    public void facultyMemberIsRegisteredAndChangesPassword() throws Exception {
        WebHarness.Page p = tab("Faculty").submit("form[action=/faculty/FacultyVerification.do]", "employeeName", "newman");
        shows(p, "Faculty registration", "Newman, Nora");
        assertEquals(1, ((List) faculty.sessionAttribute("active.facultyNames")).size());
        // Each combo value is semicolon-joined: the faculty code and name, then the employee
        // number, mail address and user id.
        p = p.submit("form[name=editFacultyVerificationForm]", "facultyCombo", "F002;Newman, Nora",
                "employeeCombo", "100003;nora.newman@localhost;nnewman");
        shows(p, "Register a faculty member", "nnewman");
        // Asking for the mail with an empty address is refused on the same page.
        WebHarness.Page refused = p.submit("form[name=editFacultyVerificationForm]", "campusEmail", "", "sendEmailCheckbox", "on");
        shows(refused, "Register a faculty member", "An email address was not specified");
        // Posted from the refused page, now with the address.
        p = refused.submit("form[name=editFacultyVerificationForm]", "campusEmail", "nora.newman@localhost", "sendEmailCheckbox", "on");
        shows(p, "Faculty registration", "");
        assertEquals("[nnewman F002 100003]", rows("SELECT userid, icode, empno FROM ucsfreg.user WHERE empno = '100003'"));
        assertEquals("[Y nora.newman@localhost]", rows("SELECT verifystat, emailaddress FROM catalog.faculty WHERE icode = 'F002'"));
        assertEquals(1, app.mail().getReceivedMessages().length);
        // The mail body carries the new user name and password.
        String mailed = String.valueOf(app.mail().getReceivedMessages()[0].getContent());
        assertTrue(mailed, mailed.contains("User Name: nnewman"));
        // "send reminder" sends a second message.
        tab("Faculty").submit("form[action=/faculty/FacultyVerification.do]", "employeeName", "newman").follow("send reminder");
        assertEquals(2, app.mail().getReceivedMessages().length);

        // (?s) lets .* span lines; the first run of non-space characters after "Password: " is the
        // generated password, used for a second browser.
        WebHarness.Browser nora = app.login("nnewman", mailed.replaceFirst("(?s).*Password: (\\S+).*", "$1"));
        p = tab(nora, "My profile").submit("form[name=passwordVerificationForm]", "password", "Secret99", "passwordVerifier", "Secret99");
        shows(p, "My profile", "");
        assertEquals("[Secret99]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'nnewman'"));
        // The password change is logged as an event of type PW and mailed as a third message, to
        // Nora.
        assertEquals("[PW]", rows("SELECT eventtype FROM event.tfaculty WHERE empno = '100003' AND eventtype = 'PW'"));
        assertEquals(3, app.mail().getReceivedMessages().length);
        assertEquals("nora.newman@localhost", app.mail().getReceivedMessages()[2].getAllRecipients()[0].toString());

        p = tab("Faculty").submit("form[action=/faculty/FacultyVerification.do]", "employeeName", "newman").follow("remove");
        shows(p, "Remove a registration", "Newman, Nora");
        p.submit("form[name=editFacultyVerificationRemovalForm]");
        // Removal keeps the user row but clears its icode, which rows() shows as "null".
        assertEquals("[null]", rows("SELECT icode FROM ucsfreg.user WHERE userid = 'nnewman'"));
        assertEquals("[0]", rows("SELECT COUNT(*) FROM reginfo.tfacultyemployee WHERE empno = '100003'"));
    }

    /** A new password is typed twice, has six characters and three kinds of character. */
    @Test
    public void weakPasswordsAreRefused() throws Exception {
        WebHarness.Page profile = tab("My profile");
        // Each row holds the password, its repeat and the expected message: a mismatch, four
        // characters, lowercase only, then lowercase and digits (two kinds).
        String[][] refused = {
            {"Secret99", "Secret98", "does not match"},
            {"Ab1!", "Ab1!", "not at least six characters"},
            {"secretpassword", "secretpassword", "does not match the complexity"},
            {"secret99", "secret99", "does not match the complexity"},
        };
        for (String[] r : refused) {
            shows(profile.submit("form[name=passwordVerificationForm]", "password", r[0], "passwordVerifier", r[1]), "My profile", r[2]);
        }
        // Still the login password, so none of the four refused attempts was saved.
        assertEquals("[faculty1]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'faculty1'"));
        // Eight characters with lowercase letters, a digit and a symbol: three kinds, so it is
        // accepted.
        profile.submit("form[name=passwordVerificationForm]", "password", "secret9!", "passwordVerifier", "secret9!");
        assertEquals("[secret9!]", rows("SELECT pwd FROM ucsfreg.user WHERE userid = 'faculty1'"));
    }

    /** A student's history items listed; an alert and an e-mail sent to a course's students. */
    @Test
    public void historyItemsAreListedAndStudentsAlerted() throws Exception {
        faculty.session().setAttribute("activeStudent", student(1001));      // the staff search's choice
        WebHarness.Page p = tab("History");
        shows(p, "History items", "Level");
        // Choosing the Level column yields one history item for 1001.
        p = p.submit("form[name=historyItemForm]", "columns", "Level");
        assertEquals(1, ((java.util.Collection) p.request.get("history_items")).size());

        p = courseStudents().submit("form[action=/faculty/SelectSubset.do]", "selection1", "on", "selection2", "on", "action", "email");
        shows(p, "Alert and message", "Baker, Ben");
        // the page's sender is info@portal.example; the test's own address gets the copy
        p = p.submit("form[name=sendMessageForm]", "sourceEmail", "faculty1@localhost", "message", "Grades are due.", "sendAlert", "on", "mustAcknowledge", "on",
                "sendEmail", "on", "subject", "Grades");
        shows(p, "Results", "");
        assertEquals("[1001 Grades are due., 1002 Grades are due.]", rows("SELECT idnum, message FROM portal.alerts ORDER BY idnum"));
        // A TreeSet sorts and removes duplicate addresses across every message, making the
        // expected string fixed.
        java.util.Set<String> to = new java.util.TreeSet<String>();
        for (MimeMessage m : app.mail().getReceivedMessages()) {
            for (javax.mail.Address a : m.getAllRecipients()) {
                to.add(a.toString());
            }
        }
        // Each student gets two addresses, and faculty1 gets the copy.
        assertEquals("[ada.able@campus.localhost, ada.able@localhost, ben.baker@campus.localhost, ben.baker@localhost, faculty1@localhost]",
                to.toString());
    }

    /** A course's students picked from the course's page, offered the faculty's batch actions only. */
    @Test
    public void courseStudentsAreOfferedFacultyActionsOnly() throws Exception {
        WebHarness.Page p = courseStudents();
        String offered = p.doc().select("select[name=action] option").text();
        // The page's choices are checked first, then the SelectorConfig in the session, so a
        // hidden option can't slip into the actions.
        assertTrue(offered, offered.contains("Apply a hold") && offered.contains("E-mail"));
        assertTrue(offered, !offered.contains("Registration status") && !offered.contains("Request AD accounts"));
        StringBuilder actions = new StringBuilder();
        for (Object a : ((edu.renvedex.saa.portal.generic.SelectorConfig) faculty.sessionAttribute("selectorconfig")).getActions()) {
            actions.append(((edu.renvedex.saa.portal.generic.BatchAction) a).getName()).append(';');
        }
        assertTrue(actions.toString(), !actions.toString().contains("Registration status") && !actions.toString().contains("Request AD accounts"));
    }

    /** Courses of a department and term found. */
    @Test
    public void coursesAreFound() throws Exception {
        // no page posts the search without its action: asked for directly
        WebHarness.Page p = faculty.post("/faculty/CourseSearch.do", "department", "MED", "terms", "FA26");
        // Posted directly without an action parameter, which the page reports as invalid.
        shows(p, "Course search", "actions was invalid");
        p = tab("Course search").submit("form[name=courseSearchForm]", "department", "MED", "terms", "FA26");
        shows(p, "Course search", "Foundations of Medicine");
        List courses = (List) p.request.get("courses");
        assertEquals(1, courses.size());
        assertEquals("Foundations of Medicine", ((edu.renvedex.saa.courses.CourseData) courses.get(0)).getName());
    }

    // ---------------------------------------------------------------- helpers

    WebHarness.Page tab(String name) throws Exception {
        return tab(faculty, name);
    }

    static WebHarness.Page tab(WebHarness.Browser user, String name) throws Exception {
        // Each tab is reached anew from /Navigate.do by the link containing "tab=<name>",
        // independent of the page before.
        return user.get("/Navigate.do").follow("tab=" + name);
    }

    /** The applicant 123456789 (Doe, Jane) saved from the Applicants tab. */
    WebHarness.Page applicant() throws Exception {
        // Assumes 123456789 does not exist yet: only then does the search lead to the new
        // applicant form this submit fills.
        return tab("Applicants").submit("form[action=/faculty/Applicant.do]", "idnum", "123456789").submit("form[name=applicantForm]",
                "lastName", "Doe", "firstName", "Jane", "sex", "F", "birthDate", "02/15/1990", "birthStateState", "CA", "submit", "Save Applicant");
    }

    /** The applicant page's application form for 2201 filled for FA27, with the fields given, submitted. */
    static WebHarness.Page application(WebHarness.Page applicant, Object... fields) throws Exception {
        // Opens the applicant page's application form for curriculum 2201.
        WebHarness.Page p = applicant.submit("form[action=/faculty/ApplicantTerm.do]", "curric", "2201");
        shows(p, "Application", "2201");
        List<Object> all = new ArrayList<Object>(java.util.Arrays.asList(
                "term", "FA27", "level", "01", "degreeObjective", "MD", "admissionStatus", "15", "californiaResident", "Y"));
        // The caller's fields, usually including the submit button, follow the defaults.
        all.addAll(java.util.Arrays.asList(fields));
        return p.submit("form[name=applicantTermForm]", all.toArray());
    }

    /** The prior degree form filled (a BA of 2012 counting for the first application) and saved. */
    static WebHarness.Page priorDegree(WebHarness.Page form) throws Exception {
        // identifiers 0 ticks the first application the degree counts for.
        return form.submit("form[name=applicantCredentialForm]", "institutionCode", "0001", "degreeCode", "BA", "degreeYear", "2012",
                "gpa", "3.5", "units", "180", "gpaSourceCode", "T", "status", "V", "identifiers", "0", "submit", "Save");
    }

    /** The Grades tab with the faculty member's course of FA26 chosen. */
    WebHarness.Page course() throws Exception {
        // course 0 is the first course offered for FA26.
        return tab("Grades").submit("form[name=selectCourseForm]", "term", "FA26", "course", "0");
    }

    /** The course's students, to choose some from. */
    WebHarness.Page courseStudents() throws Exception {
        WebHarness.Page p = course().follow("Students: hold, alert, e-mail");
        // Ben must be listed, since the hold and mail tests tick both students.
        shows(p, "List", "Ben");
        return p;
    }

    /** The page is the one of that title and shows the text. */
    static void shows(WebHarness.Page p, String title, String text) {
        // On a wrong title, the URL and the whole body are printed to show where the flow went.
        assertEquals(p.url + "\n" + p.body, title, p.doc().title());
        // contains("") is always true, so an empty text checks the title only.
        assertTrue(p.url + " lacks " + text + ":\n" + p.body, p.doc().body().text().contains(text));
    }

    static Student student(int idnum) {
        StudentFactory f = (StudentFactory) FactoryManager.getFactory(StudentFactory.class.getName());
        // Takes the first student with that idnum; an empty result makes iterator().next() throw
        // NoSuchElementException.
        return (Student) f.getByIdnum(String.valueOf(idnum)).iterator().next();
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
                    // Values are trimmed so padded columns compare; a null column is appended as
                    // the text "null".
                    sb.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(sb.toString());
            }
            // List.toString gives "[a, b]", the form every expected string uses.
            return rows.toString();
        } finally {
            con.close();
        }
    }
}
