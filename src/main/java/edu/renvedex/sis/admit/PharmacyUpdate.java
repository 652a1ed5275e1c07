/*
 * Reads student account rows with a caller-supplied SQL query and turns each row into a
 * StudentRecord. setSQL must be called before getRecords, because the query field starts null.
 */
package edu.renvedex.sis.admit;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class PharmacyUpdate {
    
    
    private String sql = null;
    
    
    
    public void setSQL(String sql) {
        this.sql = sql;
    }
    
    public ArrayList getRecords() {
        ResultSet rs;
        ArrayList alRecords = new ArrayList();
        Connection con = null;
        
        try {
            // The connection comes from ConnectionFactory and is handed back to it in finally,
            // even when the query fails.
            con = ConnectionFactory.getConnection();
                        
            rs = con.createStatement().executeQuery(sql);
            StudentRecord srNew;
            while(rs.next()) {
                // Columns are read by position: 1 and 2 are the first two arguments, and column 2
                // is also passed through JCrypt.crypt. Columns 3, 4 and 5 fill the fourth, sixth
                // and eighth arguments. The query in main selects userid, pwd, firstname, lastname
                // and emailaddr in that order.
                srNew = new StudentRecord(rs.getString(1), rs.getString(2), JCrypt.crypt(rs.getString(2)), rs.getString(3), null, rs.getString(4), null, rs.getString(5), null);
                alRecords.add(srNew);
            }
        } catch (SQLException sqle) {
            // An SQL error is printed, and the rows built before it are still returned, so the
            // list may be partial.
            sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }        
        
        return alRecords;
    }
    
    public void issueDeletes(ArrayList records) {
        StudentRecord sr;
        Iterator it = records.iterator();
        while(it.hasNext()) {
            sr = (StudentRecord)it.next();
        }
    }
    
    public static void main(String[] args) {
        PharmacyUpdate pu = new PharmacyUpdate();
        pu.setSQL("select a.userid, a.pwd, c.firstname, c.lastname, c.emailaddr from ucsfreg.user a inner join admit.admit_application b on a.ssn = b.idnum inner join reginfo.tstudent c on a.idnum = c.idnum where b.qrtr_applied_for = 'FA04' and b.curric='2730' and b.requserid like 'ps%'");
    
    }
}
