/*
 * Maps the visa columns of reginfo.tstudent onto Visa objects. getByStudent reads them for one
 * idnum, and the update parameters write them back into that same student row.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Visa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class VisaFactory extends BaseFactory {
    /**
     * Parameter positions follow getUpdateSQL: the five visa columns in order, then idnum for the
     * WHERE clause. Type and version are trimmed, and null stays null.
     */
    public void updateUpdateParams(Object obj, PreparedStatement ps) throws SQLException {
        Visa v = (Visa) obj;
        ps.setDate(1, v.getEffectiveDate());
        ps.setDate(2, v.getExpirationDate());
        ps.setDate(3, v.getPriorityDate());
        ps.setString(4, v.getType() != null ? v.getType().trim() : null);
        ps.setString(5, v.getVersion() != null ? v.getVersion().trim() : null);
        ps.setInt(6, v.getIdnum());
    }

    public String getUpdateSQL() {
        return "UPDATE reginfo.tstudent set visaeffdate = ?, visaexpdate = ?, visaprtydate = ?, visatype = ?, visaver = ? WHERE idnum = ?";
    }
    
    public ArrayList getByStudent(int idnum) {
        // RTRIM in the query strips trailing blanks from type and version, which is why constitute
        // stores them without trimming.
        String sql = new StringBuffer("SELECT idnum, visaeffdate, visaexpdate, visaprtydate, RTRIM(visatype), RTRIM(visaver) FROM reginfo.tstudent WHERE idnum = ").append(idnum).toString();
        return this.getBySQL(sql);
    }

    public Object constitute(ResultSet rs) throws SQLException {
        Visa v = new Visa();
        v.setIdnum(rs.getInt(1));
        v.setEffectiveDate(rs.getDate(2));
        v.setExpirationDate(rs.getDate(3));
        v.setPriorityDate(rs.getDate(4));
        v.setType(rs.getString(5));
	v.setVersion(rs.getString(6));
        return v;
    }

}
