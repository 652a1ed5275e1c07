/*
 * Saves a new student through StudentFactory as an INSERT, adds the matching account row in
 * ucsfreg.user by plain JDBC, then reads the student back by id and by user id. The database reset
 * and JNDI binding run once, before the factory or ConnectionFactory is used.
 */
package edu.renvedex.saa.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import stubs.db.Databases;
import stubs.db.Jndi;

/** A student saved through StudentFactory over ConnectionFactory (the SIS stand-in) and found again. */
public class StudentFactoryTest {
    @BeforeClass
    public static void databases() throws Exception {
        Databases.reset();
        Jndi.bindDatabases();
    }

    @Test
    public void savedStudentIsFoundAgain() throws Exception {
        Student s = new Student();
        s.setFirstName("Ada");
        s.setLastName("Byron");
        s.setSuffix("");
        s.setSSN("123456789");
        s.setEmail("ada.byron@example.edu");
        s.setPrimaryCurriculum("2201");
        // save returns the new idnum, which keys both the account row and the lookup below.
        int idnum = new StudentFactory().save(s, FactoryManager.INSERT);
        assertTrue("identity from IDENTITY_VAL_LOCAL, got " + idnum, idnum > 0);

        // the student's account, as admission gives it (the finders join ucsfreg.user)
        Connection con = ConnectionFactory.getConnection();
        PreparedStatement ps = con.prepareStatement("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (?, ?, ?, ?, ?)");
        ps.setInt(1, idnum);
        ps.setString(2, "abyron");
        ps.setString(3, "secret");
        // The same idnum links the account to the saved student, so the finders' join reaches it.
        ps.setInt(4, idnum);
        ps.setString(5, "123456789");
        ps.executeUpdate();
        con.close();

        Student found = new Student();
        // setID alone fills the other fields, as the assertions below expect.
        found.setID(String.valueOf(idnum));
        assertEquals("Byron", found.getLastName());
        assertEquals("123456789", found.getSSN());
        assertEquals("abyron", found.getUserID());
        // The upper-case "ABYRON" must still find the row stored as "abyron", exactly once.
        assertEquals(1, new StudentFactory().getByUserId("ABYRON").size());
    }
}
