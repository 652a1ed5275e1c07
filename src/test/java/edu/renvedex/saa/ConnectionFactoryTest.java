/*
 * Checks that ConnectionFactory hands out connections once both database configurations are set,
 * that Student reads a campus email from a row of the Remedy user ID table, and that User accepts
 * a login only with the matching password. The databases are reset and bound once for the whole
 * class, so a row one test inserts stays for the others.
 */
package edu.renvedex.saa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.renvedex.saa.web.User;
import stubs.db.Databases;
import stubs.db.Jndi;

/** ConnectionFactory over the SIS and Remedy stand-ins, set up as AppListener and the container do. */
public class ConnectionFactoryTest {
    @BeforeClass
    public static void databases() throws Exception {
        Databases.reset();
        Jndi.bindDatabases();
        ConnectionFactory.setSisDB(new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "sisadmin", "sisadmin"));
        ConnectionFactory.setRemedyDB(new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@localhost:1521:ARSYS", "remedyadmin", "remedyadmin"));
    }

    @Test
    public void campusEmailIsReadFromRemedy() throws Exception {
        Connection con = ConnectionFactory.getRemedyConnection();
        // The row ties user ID abyron to UC ID 012345678; the Student below is given the same two
        // values, so getCampusEmail is expected to find this row's address.
        PreparedStatement ps = con.prepareStatement("INSERT INTO A_URT_USERIDREPOSITORYTABLE"
                + " (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code) VALUES (?, ?, 'AD', ?, 'C')");
        ps.setString(1, "abyron");
        ps.setString(2, "012345678");
        ps.setString(3, "Ada.Byron@example.edu");
        ps.executeUpdate();
        con.close();

        Student s = new Student();
        s.setUserID("abyron");
        s.setUcId("012345678");
        assertEquals("Ada.Byron@example.edu", s.getCampusEmail());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        // The same user passes with password saastaff and fails with any other.
        assertTrue(new User("saastaff", "saastaff").isValid());
        assertFalse(new User("saastaff", "wrong").isValid());
    }
}
