/*
 * Maps reginfo.twithreadm rows to WithdrawReadmit objects, with parameter binders for insert,
 * update and delete and two lookups. A row is identified by idnum, term and curric together, and
 * delete and update use that triple as their key.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.WithdrawReadmit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WithdrawReadmitFactory extends BaseFactory {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Positions follow the column list in getInsertSQL. Each date is converted to java.sql.Date
     * through getTime because setDate takes that type, and a null date is passed as null.
     */
    public void updateInsertParams(Object obj, PreparedStatement ps) throws SQLException {
        WithdrawReadmit wr = (WithdrawReadmit) obj;
        ps.setInt   (1, wr.getIdnum());
        ps.setString(2, wr.getTerm());
        ps.setString(3, wr.getCurriculum());
        ps.setString(4, wr.getCode());
        ps.setDate  (5, wr.getEffectiveDate()  != null ? new java.sql.Date(wr.getEffectiveDate().getTime())  : null );
        ps.setString(6, wr.getCancel());
        ps.setDate  (7, wr.getInDate()         != null ? new java.sql.Date(wr.getInDate().getTime())         : null );
        ps.setDate  (8, wr.getOutDate()        != null ? new java.sql.Date(wr.getOutDate().getTime())        : null );
        ps.setString(9, wr.getComments());
    }  

    public String getInsertSQL() {
        return "INSERT INTO reginfo.twithreadm (idnum, term, curric, withreadmstat, peteffdt, petcancel, petindt, petoutdt, last_updt_comment) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Binds only the three key columns, in the order of the DELETE's WHERE clause.
     */
    public void updateDeleteParams(Object obj, PreparedStatement ps) throws SQLException {
        WithdrawReadmit wr = (WithdrawReadmit) obj;
        ps.setInt(1, wr.getIdnum());
        ps.setString(2, wr.getTerm());
        ps.setString(3, wr.getCurriculum());
    }

    public String getDeleteSQL() {
        return "DELETE FROM reginfo.twithreadm WHERE idnum = ? AND term = ? AND curric = ?";
    }

    /**
     * Unlike insert, the changed columns come first (1–6) and the key last (7–9) to match the
     * UPDATE's WHERE clause. Because of this, idnum, term and curriculum cannot be changed through
     * an update.
     */
    public void updateUpdateParams(Object obj, PreparedStatement ps) throws SQLException {
        WithdrawReadmit wr = (WithdrawReadmit) obj;
        ps.setString(1, wr.getCode());
        ps.setDate  (2, wr.getEffectiveDate()  != null ? new java.sql.Date(wr.getEffectiveDate().getTime())  : null );
        ps.setString(3, wr.getCancel());
        ps.setDate  (4, wr.getInDate()         != null ? new java.sql.Date(wr.getInDate().getTime())         : null );
        ps.setDate  (5, wr.getOutDate()        != null ? new java.sql.Date(wr.getOutDate().getTime())        : null );
        ps.setString(6, wr.getComments());
        ps.setInt   (7, wr.getIdnum());
        ps.setString(8, wr.getTerm());
        ps.setString(9, wr.getCurriculum());
    } 

    public String getUpdateSQL() {
        return "UPDATE reginfo.twithreadm SET withreadmstat = ?, peteffdt = ?, petcancel = ?, petindt = ?, petoutdt = ?, last_updt_comment = ? WHERE idnum = ? AND term = ? and curric = ?";
    }

    public ArrayList getByIdnum(int idnum) {
        String sql = new StringBuffer("SELECT idnum, term, curric, withreadmstat,peteffdt, petcancel, petindt, petoutdt, last_updt_comment FROM reginfo.twithreadm WHERE idnum = ")
	      .append(idnum).toString();
        return this.getBySQL(sql);
    }
    
    public ArrayList getByStudentCurriculumAndTerm(int idnum, String term, String curriculum) {
        // idnum is numeric and appended unquoted, while term and curriculum are quoted with any
        // single quotes doubled.
        String sql = new StringBuffer("SELECT idnum, term, curric, withreadmstat,peteffdt, petcancel, petindt, petoutdt, last_updt_comment FROM reginfo.twithreadm WHERE idnum = ")
	      .append(idnum).append(" AND term = '").append(term != null ? term.replace("'", "''") : null)
	      .append("' and curric = '").append(curriculum != null ? curriculum.replace("'", "''") : null).append("'").toString();
        return this.getBySQL(sql);
    }

    /**
     * Reads columns in the SELECT order shared by both lookups and stores the values as returned,
     * without trimming.
     */
    public Object constitute(ResultSet rs) throws SQLException {
        WithdrawReadmit wr = new WithdrawReadmit();
        wr.setIdnum(rs.getInt(1));
        wr.setTerm(rs.getString(2));
        wr.setCurriculum(rs.getString(3));
        wr.setCode(rs.getString(4));
        wr.setEffectiveDate(rs.getDate(5));
        wr.setCancel(rs.getString(6));
        wr.setInDate(rs.getDate(7)); 
        wr.setOutDate(rs.getDate(8));
        wr.setComments(rs.getString(9));
        return wr;
    }
}
