package edu.renvedex.saa.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DegreeObjective;
import edu.renvedex.saa.Event;
import edu.renvedex.saa.HistoryItem;
import edu.renvedex.saa.HoldType;
import edu.renvedex.saa.SavedSet;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.StudentTermEnrollment;
import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.WithdrawReadmit;
import edu.renvedex.saa.courses.EmployeeVerify;
import edu.renvedex.saa.report.AbstractReport;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The factories behind the staff and faculty pages that read and write the core beans, against the SIS stand-in. */
public class BeanFactoriesTest {

    /** One fresh database for the class; each test keeps to its own codes and students. */
    @BeforeClass
    public static void databases() throws Exception {
        // Binding comes before the reset. Both run only once, so rows written by one test are
        // still there in later tests.
        stubs.db.Jndi.bindDatabases();
        stubs.db.Databases.reset();
    }

    /**
     * Runs the statements in order on one connection and closes it in finally, even if a statement
     * fails partway.
     */
    private static void sql(String... statements) throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            Statement st = con.createStatement();
            for (String s : statements) {
                st.executeUpdate(s);
            }
        } finally {
            con.close();
        }
    }

    /** Add, edit and delete a degree objective; the list per curriculum follows reginfo.tcurdegobj. */
    @Test
    public void degreeObjectiveIsAddedEditedAndDeleted() throws Exception {
        DegreeObjectiveFactory factory = (DegreeObjectiveFactory) FactoryManager.getFactory(DegreeObjectiveFactory.class.getName());
        DegreeObjective d = new DegreeObjective();
        d.setCode("PHD");
        d.setShortName("Ph.D.");
        d.setLongName("Doctor of Philosophy");
        d.setCARSDegreeCode("20");
        d.setDegreeName("Doctor's degree");
        factory.save(d, FactoryManager.INSERT);
        // The link between curriculum and degree objective is plain SQL, because only the lookup
        // by curriculum is tested.
        sql("INSERT INTO reginfo.tcurdegobj (curric, degobj) VALUES ('NURS', 'PHD')");

        d.setLongName("Doctor of Philosophy in Nursing");
        factory.save(d, FactoryManager.UPDATE);

        // A padded code still finds the row, so the factory trims the code it is given.
        ArrayList found = factory.getByCode(" PHD ");
        assertEquals(1, found.size());
        DegreeObjective back = (DegreeObjective) found.get(0);
        assertEquals("Doctor of Philosophy in Nursing", back.getLongName());
        // Fields not changed before the update keep their values.
        assertEquals("Doctor's degree", back.getDegreeName());
        assertEquals("20", back.getCARSDegreeCode());
        assertEquals(1, factory.getByCurriculum("NURS").size());
        // A value with an apostrophe returns an empty list rather than failing.
        assertEquals(0, factory.getByCurriculum("O'X").size());

        factory.delete(d);
        assertEquals(0, factory.getByCode("PHD").size());
    }

    /** A curriculum's admission holds and new-term holds are told apart, and hard holds are marked. */
    @Test
    public void curriculumHoldsAreSplitByAdmissionAndNewTerm() throws Exception {
        // A02's name has a trailing blank. X99 has no portal.hardholds row. DENT's N01 row is an
        // admission hold, which must not leak into MED's results.
        sql("INSERT INTO reginfo.tholdcode (holdcode, holdcodename, holdcodetext) VALUES ('A02', 'Immunization ', 'Shots'), ('A01', 'Background', 'Check'), ('N01', 'Fees', 'Unpaid'), ('X99', 'Old', 'Unused')",
            "INSERT INTO portal.hardholds (hold, hard) VALUES ('A01', 1), ('A02', 0), ('N01', 0)",
            "INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES ('MED', 'A02', 1, 0), ('MED', 'A01', 1, 0), ('MED', 'N01', 0, 1), ('DENT', 'N01', 1, 0)");
        HoldTypeFactory factory = (HoldTypeFactory) FactoryManager.getFactory(HoldTypeFactory.class.getName());

        // TRUE selects holds flagged on_admit, so A02 and A01 are returned and N01 is not.
        ArrayList admission = factory.getByCurriculum("MED", Boolean.TRUE, null);
        assertEquals(2, admission.size());
        HoldType first = (HoldType) admission.get(0);
        // A01 comes first although it was inserted second, so the result is sorted rather than in
        // insertion order.
        assertEquals("A01", first.getCode());
        assertTrue(first.getHard());
        HoldType second = (HoldType) admission.get(1);
        // The trailing blank is gone from the name.
        assertEquals("Immunization", second.getName());
        assertFalse(second.getHard());

        ArrayList newTerm = factory.getByCurriculum("MED", null, Boolean.TRUE);
        assertEquals(1, newTerm.size());
        assertEquals("N01", ((HoldType) newTerm.get(0)).getCode());

        // a hold code with no portal.hardholds row is not offered
        ArrayList all = factory.getAll();
        ArrayList codes = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            codes.add(((HoldType) all.get(i)).getCode());
        }
        assertTrue(codes.contains("N01"));
        assertFalse(codes.contains("X99"));
    }

    /** The sets offered on the search page are the user's own, matched whatever the case, and the public ones. */
    @Test
    public void savedSetsAreFoundByOwnerWhateverTheCase() throws Exception {
        // O''NEIL is the SQL literal for O'NEIL.
        sql("INSERT INTO portal.sets (owner, name, sql) VALUES ('JDOE', 'Mine', 'SELECT idnum FROM reginfo.tstudent'), ('public', 'All', 'SELECT 1'), ('O''NEIL', 'Other', 'SELECT 2')");
        SavedSetFactory factory = (SavedSetFactory) FactoryManager.getFactory(SavedSetFactory.class.getName());

        // A leading blank and lower case still find JDOE's set, so the owner is trimmed and
        // matched regardless of case.
        ArrayList mine = factory.getSetsByUser(" jdoe");
        assertEquals(1, mine.size());
        assertEquals("Mine", ((SavedSet) mine.get(0)).getName());
        assertEquals("SELECT idnum FROM reginfo.tstudent", ((SavedSet) mine.get(0)).getQuery());
        assertEquals("All", ((SavedSet) factory.getSetsByUser("public").get(0)).getName());
        // An apostrophe in a lower-case owner name also matches O'NEIL.
        assertEquals(1, factory.getSetsByUser("o'neil").size());
    }

    /** A withdraw/readmit petition is saved and removed by student, term and curriculum only. */
    @Test
    public void withdrawReadmitPetitionIsKeyedByTermAndCurriculum() throws Exception {
        WithdrawReadmitFactory factory = (WithdrawReadmitFactory) FactoryManager.getFactory(WithdrawReadmitFactory.class.getName());
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        WithdrawReadmit fall = new WithdrawReadmit();
        fall.setIdnum(7);
        fall.setTerm("FA04");
        fall.setCurriculum("MED");
        fall.setCode("W");
        fall.setEffectiveDate(sdf.parse("09-15-2004"));
        factory.save(fall, FactoryManager.INSERT);
        WithdrawReadmit winter = new WithdrawReadmit();
        winter.setIdnum(7);
        winter.setTerm("WI05");
        winter.setCurriculum("MED");
        winter.setCode("W");
        // The winter petition is saved without an effective date.
        factory.save(winter, FactoryManager.INSERT);

        fall.setCode("R");
        fall.setInDate(sdf.parse("01-03-2005"));
        fall.setComments("readmitted");
        // The update changes the code, in date and comments but keeps the student, term and
        // curriculum, which locate the row.
        factory.save(fall, FactoryManager.UPDATE);

        WithdrawReadmit back = (WithdrawReadmit) factory.getByStudentCurriculumAndTerm(7, "FA04", "MED").get(0);
        assertEquals("R", back.getCode());
        assertEquals("01-03-2005", sdf.format(back.getInDate()));
        // The effective date saved with the insert survives the update.
        assertEquals("09-15-2004", sdf.format(back.getEffectiveDate()));
        assertEquals("W", ((WithdrawReadmit) factory.getByStudentCurriculumAndTerm(7, "WI05", "MED").get(0)).getCode());

        // Deleting the winter petition removes only that term's row for the same student and
        // curriculum.
        factory.delete(winter);
        ArrayList left = factory.getByIdnum(7);
        assertEquals(1, left.size());
        assertEquals("FA04", ((WithdrawReadmit) left.get(0)).getTerm());
    }

    /** A student's history is filtered to the chosen kinds of change, padded descriptions included. */
    @Test
    public void historyItemsAreFilteredByKind() throws Exception {
        // The description of the first row is padded with blanks. Student 6's Level row must be
        // excluded by student number.
        sql("INSERT INTO reginfo.tstudhist (idnum, create_date, create_time, column_name, column_desc, old_value, new_value, create_oper) VALUES "
            + "(5, DATE '2004-09-01', TIME '10:15:00', 'LASTNAME', 'Last Name      ', 'Lee', 'Kim', 'JDOE'), "
            + "(5, DATE '2004-09-02', TIME '11:00:00', 'LEVEL', 'Level', '01', '02', 'JDOE'), "
            + "(5, DATE '2004-09-03', TIME '12:00:00', 'REGSTAT', 'Registration Status', 'E', 'R', 'JDOE'), "
            + "(6, DATE '2004-09-03', TIME '12:00:00', 'LEVEL', 'Level', '02', '03', 'JDOE')");
        HistoryItemFactory factory = (HistoryItemFactory) FactoryManager.getFactory(HistoryItemFactory.class.getName());

        // The padded description still matches "Last Name", and REGSTAT is filtered out, leaving
        // two items.
        ArrayList items = factory.getByStudentAndTypes(5, new String[] {"Last Name", "Level"});
        assertEquals(2, items.size());
        for (int i = 0; i < items.size(); i++) {
            HistoryItem item = (HistoryItem) items.get(i);
            assertEquals(5, item.getIdnum());
            assertFalse("REGSTAT".equals(item.getColumnName()));
        }
        // A type containing an apostrophe matches nothing and raises no error.
        assertEquals(0, factory.getByStudentAndTypes(5, new String[] {"Student's Name"}).size());
        assertEquals(3, factory.getByStudent(5).size());
    }

    /**
     * A Student with only its ID set, enough for the per-student lookups below.
     */
    private static Student student(String id) {
        Student s = new Student();
        s.setID(id, false);
        return s;
    }

    /** Term enrollments written by the factory come back newest term first, and the most recent term per student is its primary curriculum. */
    @Test
    public void mostRecentTermIsThePrimaryCurriculumOfTheLatestTerm() throws Exception {
        // Maps term codes to four-character names. 200403 (FA04) sorts before 200501 (WI05), which
        // the newest-first checks depend on.
        sql("INSERT INTO reginfo.tcalendar (termcode, termname4) VALUES ('200403', 'FA04'), ('200501', 'WI05')");
        TermEnrollmentFactory factory = (TermEnrollmentFactory) FactoryManager.getFactory(TermEnrollmentFactory.class.getName());
        // Each row gives the student, term, curriculum and "P" for the primary curriculum. Student
        // 7 has two curricula in WI05.
        String[][] rows = {{"7", "FA04", "MED", "P"}, {"7", "WI05", "MED", "P"}, {"7", "WI05", "MPH", ""}, {"8", "FA04", "DENT", "P"}};
        for (int i = 0; i < rows.length; i++) {
            TermEnrollment te = new TermEnrollment();
            te.setIdnum(Integer.parseInt(rows[i][0]));
            te.setTermId(rows[i][1]);
            te.setCurriculum(rows[i][2]);
            te.setPrimaryCurriculum("P".equals(rows[i][3]));
            // Only the second row, student 7's WI05 MED term, is marked as a California resident.
            // That flag should come back on 7's most recent term.
            te.setCaliforniaResident(i == 1);
            te.setRegistrationStatus("R");
            factory.save(te, FactoryManager.INSERT);
        }

        ArrayList med = factory.getByStudentAndCurriculum(7, "MED");
        assertEquals(2, med.size());
        // Of student 7's two MED terms, WI05 comes first.
        assertEquals("WI05", ((TermEnrollment) med.get(0)).getTermId());

        List students = new ArrayList();
        students.add(student("7"));
        students.add(student("8"));
        // The map is keyed by student ID, one entry per student given.
        Map recent = factory.getMostRecentTerms(students);
        assertEquals(2, recent.size());
        StudentTermEnrollment seven = (StudentTermEnrollment) recent.get("7");
        assertEquals("WI05", seven.getTermId());
        // In WI05, student 7 has MED (primary) and MPH. MED is the one returned, together with its
        // resident flag.
        assertEquals("MED", seven.getCurriculum());
        assertTrue(seven.getCaliforniaResident());
        assertEquals("FA04", ((TermEnrollment) recent.get("8")).getTermId());
    }

    /** A student's event is recorded, shown with its type and curriculum names, edited and deleted. */
    @Test
    public void studentEventIsRecordedEditedAndDeleted() throws Exception {
        // These names are looked up when the event is read back.
        sql("INSERT INTO reginfo.eventTypes (eventTypeCode, name, description) VALUES ('QE', 'Qualifying Exam', 'Oral qualifying examination')",
            "INSERT INTO reginfo.tcurric (curric, currnamel) VALUES ('NURS', 'Nursing')");
        EventFactory factory = (EventFactory) FactoryManager.getFactory(EventFactory.class.getName());
        Event event = new Event();
        event.setStudentId(7);
        event.setEventTypeCode("QE");
        event.setEventDate(new SimpleDateFormat("yyyy-MM-dd").parse("2005-03-01"));
        event.setEventComment("passed");
        event.setEventCurriculum("NURS");
        event.setCreateTime(new Date());
        event.setCreateUser("JDOE");
        event.setLastUpdateTime(new Date());
        event.setLastUpdateUser("JDOE");
        // An insert returns the new event's id, which is used for the lookups below.
        int id = factory.save(event, FactoryManager.INSERT);

        Event back = factory.getEventById(id);
        assertEquals(7, back.getIdnum());
        assertEquals("Qualifying Exam", back.getEventName());
        // Trimmed, so any padding on the stored curriculum name does not matter.
        assertEquals("Nursing", back.getEventCurriculumName().trim());

        back.setEventScore("High Pass");
        // The update keeps the same id, so the list below still holds one event.
        factory.save(back, FactoryManager.UPDATE);
        List events = factory.getEventsByStudent(student("7"));
        assertEquals(1, events.size());
        assertEquals("High Pass", ((Event) events.get(0)).getEventScore());

        factory.delete(back);
        assertEquals(0, factory.getEventsByStudent(student("7")).size());
    }

    /** Reports console: a report stored without a description is still listed with the others. */
    @Test
    public void reportWithoutDescriptionIsListed() throws Exception {
        // The name is stored with blanks around it and the description is NULL.
        sql("INSERT INTO reports.abstract_report (report_id, report_name, report_description, view_used, view_schema, query_builder_class) "
            + "VALUES (91, ' Holds list ', NULL, 'VHOLDS', 'REPORTS', 'edu.renvedex.saa.report.GenericQueryBuilder')");
        AbstractReportFactory factory = (AbstractReportFactory) FactoryManager.getFactory(AbstractReportFactory.class.getName());

        AbstractReport found = null;
        // Looks through every report and keeps the one with id 91. The assertions fail with a null
        // pointer if it was not listed.
        ArrayList reports = factory.getAllAbstractReports();
        for (int i = 0; i < reports.size(); i++) {
            if (((AbstractReport) reports.get(i)).getReportId() == 91) {
                found = (AbstractReport) reports.get(i);
            }
        }
        assertEquals("Holds list", found.getReportName());
        // A NULL description stays null rather than becoming empty text.
        assertEquals(null, found.getReportDescription());
    }

    /** An employee found by last name shows the department name and the home department each in its own field. */
    @Test
    public void employeeFoundByLastNameKeepsDepartmentNameAndHomeDepartment() throws Exception {
        sql("INSERT INTO reginfo.tempdirectory (empno, firstname, lastname, empstatus, homedept, deptname, clsemail, username) "
            + "VALUES ('100091', 'Hal', 'Hollister', 'A', 'PED', 'Pediatrics', 'hal.hollister@localhost', 'hhollister')");

        // A lower-case last name finds 'Hollister'.
        ArrayList found = FacultyVerificationFactory.getEmployeeByLastName("hollister");
        assertEquals(1, found.size());
        EmployeeVerify e = (EmployeeVerify) found.get(0);
        assertEquals("Pediatrics", e.getDeptName());
        // The department name and the home department code come from separate columns and must not
        // be swapped or merged.
        assertEquals("PED", e.getHomeDept());
    }

    /**
     * Midnight today shifted by the given number of days. Its toString, for example 2024-05-15,
     * serves both as the text of a SQL DATE literal and for comparing dates.
     */
    private static java.sql.Date daysFromToday(int days) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return new java.sql.Date(cal.getTimeInMillis());
    }

    /** Applicant addresses: a new address that starts after the current one ends extends the current one up to it, with no gap. */
    @Test
    public void applicantsCurrentAddressIsExtendedUpToTheirNextOne() throws Exception {
        // The current address runs from ten days ago to ten days ahead.
        sql("INSERT INTO ucsfsis.addresses (addressid, line1, city, state, type, start, end, status) VALUES (9901, '1 Elm St', 'Fresno', 'CA', 'LOC', DATE '"
            + daysFromToday(-10) + "', DATE '" + daysFromToday(10) + "', 'A')",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('900990001', 9901)");
        CommonAddressFactory factory = (CommonAddressFactory) FactoryManager.getFactory(CommonAddressFactory.class.getName());
        CommonAddress next = new CommonAddress();
        next.setOwnerType("A");
        next.setOwnerId("900990001");
        next.setType("LOC");
        next.setLine1("2 Pine St");
        next.setCity("Davis");
        next.setState("CA");
        next.setStatus("A");
        // The new address starts 30 days ahead, well after the current one ends at +10.
        next.setStartDate(daysFromToday(30));

        Connection con = ConnectionFactory.getConnection();
        try {
            // saveNewCommonAddress works on the caller's connection, so the test commits.
            // Otherwise the read below, made through another connection, could not see the change.
            con.setAutoCommit(false);
            factory.saveNewCommonAddress(next, con, "JDOE");
            con.commit();
        } finally {
            ConnectionFactory.closeConnection(con);
        }

        // Read back through a new factory instance, not the one that saved.
        CommonAddress current = new CommonAddressFactory().getById(9901, "A", "900990001").get(0);
        // The end date moves from +10 to +29, the day before the new address starts at +30,
        // leaving neither a gap nor an overlap.
        assertEquals(daysFromToday(29).toString(), current.getEndDate().toString());
    }
}
