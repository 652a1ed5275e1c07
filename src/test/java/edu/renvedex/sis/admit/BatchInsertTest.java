/*
 * Admits two seeded applicants through BatchInsert, configured with the same settings main() gives
 * it, and checks every table the run writes. Before the test, the databases are reset and each
 * applicant gets an admit.tstudent row, an application that the selecting SQL matches, and one or
 * two addresses linked through ucsfsis.applicant_addresses. After admit(), the test checks the new
 * reginfo and ucsfreg rows, the copied addresses, the remedy requests and the batch's messages.
 * The local sis and rows helpers are used in place of StandaloneDb's; rows trims each column and
 * returns the List.toString form, such as "[a b, c d]".
 */
package edu.renvedex.sis.admit;

import static org.junit.Assert.assertEquals;

import edu.renvedex.saa.DBConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stubs.db.Databases;

/** The batch admission as BatchInsert's main() runs it, with this site's term. */
public class BatchInsertTest {

    @Before
    public void applicants() throws Exception {
        Databases.reset();
        // Each array holds the ssn, the first name and the last name; the insert lists lastname
        // first, so a[2] is used before a[1].
        for (String[] a : new String[][] {{"700000001", "Cara", "Cole"}, {"700000002", "Dan", "Dunn"}}) {
            // Values are pasted into the SQL text, so the test data must not contain quotes.
            sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, sex, birthdt, emailaddr) VALUES ('" + a[0] + "', '" + a[2] + "', '" + a[1] + "', 'F', '20000101', NULL)",
                "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, summer_flag, calres, admission_status, degobj, degree_expected, level, reqadmstat)"
                    + " VALUES ('" + a[0] + "', 'FA27', '2201', 'N', 'N', '15', 'MD', 'SP27', '01', '22')");
        }
        // Cara has two addresses, Dan one
        sis("INSERT INTO ucsfsis.addresses (addressid, type, line1, city, state) VALUES (901, 'MAI', '1 Main St', 'Oakland', 'CA'), (902, 'PER', '2 Elm St', 'Fresno', 'CA'), (903, 'MAI', '3 Oak St', 'Davis', 'CA')",
            "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES ('700000001', 901), ('700000001', 902), ('700000002', 903)");
    }

    @Test
    public void applicationsAreAdmitted() throws Exception {
        BatchInsert bt = new BatchInsert();
        // the logins main() uses
        bt.setDB2(new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "DB2_USER", "DB2_PASSWORD"));
        bt.setOra(new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db.example:1521:ARSYS", "ORA_USER", "ORA_PASSWORD"));
        bt.setTerm("FA27");
        bt.setYear("2027");
        // Both applicants match this query: term FA27, curriculum 2201, admission_status '15' and
        // reqadmstat '22'.
        bt.setSQL("select idnum, curric FROM admit.admit_application where qrtr_applied_for = 'FA27' and curric IN  ('2201') and admission_status = '15' and reqadmstat in ('20', '22', '23')");
        bt.admit();
        // getCount is the number of students the run admitted; each applicant that matched adds
        // one.
        assertEquals(2, bt.getCount());
        // two students, each with its own idnum, user id, curriculum, degree and term
        assertEquals("[700000001 ccole 2201 MD FA27, 700000002 ddunn 2201 MD FA27]",
            rows("sis", "SELECT s.ssn, u.userid, c.curric, d.degobj, t.term FROM reginfo.tstudent s"
                + " JOIN ucsfreg.user u ON u.idnum = s.idnum JOIN reginfo.tstcurric c ON c.idnum = s.idnum"
                + " JOIN reginfo.tstdegree d ON d.idnum = s.idnum JOIN reginfo.tsttercur t ON t.idnum = s.idnum"
                + " WHERE s.ssn LIKE '70000000_' ORDER BY s.ssn"));
        // Two distinct idnums minus one gives 1; if both applicants had been given the same idnum,
        // the result would be 0.
        assertEquals("[1]", rows("sis", "SELECT COUNT(DISTINCT idnum) - 1 FROM reginfo.tstudent WHERE ssn LIKE '70000000_'"));
        // every address of the applicant is copied to the student
        assertEquals("[700000001 901, 700000001 902, 700000002 903]",
            rows("sis", "SELECT s.ssn, a.addressid FROM reginfo.tstudent s JOIN ucsfsis.student_addresses a ON a.idnum = s.idnum"
                + " WHERE s.ssn LIKE '70000000_' ORDER BY s.ssn, a.addressid"));
        // Each user has two requests, 'A' for SIS and 'N' for ALL; each userid is the first name's
        // initial followed by the last name in lower case, e.g. Cara Cole gives ccole.
        assertEquals("[ccole A SIS, ccole N ALL, ddunn A SIS, ddunn N ALL]",
            rows("remedy", "SELECT umt_userid, umt_action_code, umt_system_id FROM v_userid_maintenance ORDER BY umt_userid, umt_action_code"));
        // Only messages under this run's batch id are counted, and the LIKE filter leaves out the
        // batch's other messages.
        assertEquals("[700000001 The student was inserted successfully., 700000002 The student was inserted successfully.]",
            rows("sis", "SELECT id, message FROM admit.admit_messages WHERE batch = '" + bt.getBatchID() + "' AND message LIKE 'The student%' ORDER BY id"));
    }

    /**
     * Every statement goes through executeUpdate, so queries cannot be passed here.
     */
    static void sis(String... sql) throws Exception {
        Connection con = Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            for (String s : sql) con.createStatement().executeUpdate(s);
        } finally {
            con.close();
        }
    }

    static String rows(String db, String sql) throws Exception {
        // "sis" gets the sisadmin login, and any other name gets remedyadmin.
        Connection con = "sis".equals(db) ? Databases.connect(db, "sisadmin", "sisadmin") : Databases.connect(db, "remedyadmin", "remedyadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Trimming removes the padding of fixed-width columns; a null column appends
                    // the text "null".
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(row.toString());
            }
            return rows.toString();
        } finally {
            con.close();
        }
    }
}
