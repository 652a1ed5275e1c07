/*
 * Exercises the lazily loaded parts of Student (credentials, courses and holds) and the offices of
 * an Election against rows that the class setup inserts once into the SIS database. The setup
 * writes student 7001 with a user account, one credential whose institution, degree and status
 * codes each point at a lookup row, one study list course, and two offices of election 9. The
 * tests then compare what Student and Election return with the texts of those rows, not with the
 * codes.
 */
package edu.renvedex.saa;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.db.Databases;
import stubs.db.Jndi;

/** The parts of a student record that Student and Election load lazily, against the SIS stand-in. */
public class StudentRecordTest {
    @BeforeClass
    public static void databases() throws Exception {
        Databases.reset();
        Jndi.bindDatabases();
        Connection con = ConnectionFactory.getConnection();
        Statement st = con.createStatement();
        st.executeUpdate("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, namesort, ssn) VALUES (7001, 'Ada', 'Byron', 'BYRON, ADA', '555667777')");
        st.executeUpdate("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (7001, 'abyron', 'x', 7001, '555667777')");
        st.executeUpdate("INSERT INTO catalog.degrees VALUES ('BSC', 'Bachelor of Science')");
        st.executeUpdate("INSERT INTO ucsfreg.vinstitutions VALUES ('UCB7', 'UC Berkeley')");
        st.executeUpdate("INSERT INTO reginfo.tstatuslookup VALUES ('VR', 'Verified by registrar')");
        // The codes UCB7, BSC and VR match the lookup rows inserted just above, so the test can
        // expect their names instead of the codes.
        st.executeUpdate("INSERT INTO reginfo.tstadcred (idnum, crednum, credinst, creddeg, credyr, credunit, status) VALUES (7001, 1, 'UCB7', 'BSC', '1999', '180', 'VR')");
        // The gradedator and namesort values of this row are what getGradeUser and getNameSort are
        // expected to return.
        st.executeUpdate("INSERT INTO studylst.sl_7799 (idnum, ssn, curric, term, booked, sname, course, name, grade, gradedator)"
                + " VALUES (7001, '555667777', '2201', 'FA05', 'A', 'ANATOMY', '100', 'Gross Anatomy', 'P', 'jsmith')");
        // Office 2 is inserted before office 1, so the election test shows that the offices come
        // back sorted by office code rather than in insertion order.
        st.executeUpdate("INSERT INTO vote.toffice (electcode, officecode, term, officename, officetext) VALUES (9, 2, 'SP06', 'Treasurer', 'Keeps the books')");
        st.executeUpdate("INSERT INTO vote.toffice (electcode, officecode, term, officename, officetext) VALUES (9, 1, 'SP06', 'President', 'Chairs the council')");
        con.close();
    }

    @Test
    public void credentialsAndCoursesAreReadForTheStudent() {
        Student s = new Student();
        s.setID("7001");
        ArrayList credentials = s.getCredentials().getCredentials();
        assertEquals(1, credentials.size());
        Credential c = (Credential) credentials.get(0);
        assertEquals("UC Berkeley", c.getInst());
        assertEquals("Bachelor of Science", c.getDegrname());
        assertEquals("Verified by registrar", c.getStatusName());
        // The credential's getId gives the userid of the matching user row, abyron, and not the
        // student number 7001.
        assertEquals("abyron", c.getId());

        ArrayList courses = s.getCourses().getCourses();
        assertEquals(1, courses.size());
        Courses course = (Courses) courses.get(0);
        assertEquals("Gross Anatomy", course.getTitle());
        assertEquals("Medicine", course.getProgram());
        assertEquals("jsmith", course.getGradeUser());
        assertEquals("BYRON, ADA", course.getNameSort());
    }

    /** The holds of the student an object is set to, not those of the student it held before. */
    @Test
    public void holdsAreReadAgainAfterSetID() throws Exception {
        Connection con = ConnectionFactory.getConnection();
        Statement st = con.createStatement();
        st.executeUpdate("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, namesort, ssn) VALUES (7002, 'Alan', 'Turing', 'TURING, ALAN', '555668888')");
        // Student 7002 gets one REG hold with no released date and one that was released, so each
        // of the two lists should hold exactly one entry.
        st.executeUpdate("INSERT INTO reginfo.ttranhold (idnum, holdcode, effective_date, released_date) VALUES (7002, 'REG', DATE '2026-08-01', NULL), (7002, 'REG', DATE '2026-01-05', DATE '2026-02-01')");
        con.close();
        Student s = new Student();
        s.setID("7002");
        assertEquals(1, s.getNonReleasedHolds().size());
        assertEquals(1, s.getReleasedHolds().size());
        // The holds of 7002 are already loaded here; after setID they must be read again, and
        // since 7001 has no ttranhold rows both counts fall to zero.
        s.setID("7001");
        assertEquals(0, s.getNonReleasedHolds().size());
        assertEquals(0, s.getReleasedHolds().size());
    }

    /** The offices of an election, in office order. */
    @Test
    public void electionListsItsOffices() {
        // President has office code 1, so it comes first; the second office is Treasurer, checked
        // by its description rather than its name.
        ArrayList offices = new Election().getStudentElection(9).getOffices();
        assertEquals(2, offices.size());
        assertEquals("President", ((Office) offices.get(0)).getOfficeName());
        assertEquals("Keeps the books", ((Office) offices.get(1)).getOfficeDescription());
    }
}
