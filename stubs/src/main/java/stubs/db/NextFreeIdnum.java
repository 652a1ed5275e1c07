/*
 * Stand-in for the SIS database's student-number assignment (DB2 side): a trigger on
 * reginfo.tstudent that gives a new row whose idnum is already taken the next free number.
 * Named by src/main/sql/sis/50-admissions.sql.
 */
package stubs.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class NextFreeIdnum implements Trigger {
    public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException {
        PreparedStatement p = c.prepareStatement("SELECT (SELECT COUNT(*) FROM reginfo.tstudent WHERE idnum = ?),"
            + " (SELECT MAX(idnum) FROM reginfo.tstudent)");
        try {
            p.setObject(1, newRow[0]);
            ResultSet r = p.executeQuery();
            r.next();
            if (r.getInt(1) > 0) {
                newRow[0] = Integer.valueOf(r.getInt(2) + 1);
            }
        } finally {
            p.close();
        }
    }
}
