/*
 * Reads student holds joined to their hold-code names and descriptions, and inserts new holds.
 * Each lookup builds SELECT text for the inherited getBySQL, and constitute reads the eight
 * selected columns by position into a Hold. Both lookups keep a hold only if it is unreleased or
 * its effective date lies within the last six months, ordered by released_date descending.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Hold;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Loads and inserts student holds.
 */
public class StudentHoldFactory extends BaseFactory 
{
	/**
	 * Doubles single quotes so the code stays inside its quoted literal; null stays null.
	 */
	private static String literal(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public ArrayList getByCode(String code)
	{
		String sql = new StringBuffer().append("SELECT a.holdcode, holdcodename, a.last_updt_comment, effective_date,")
					.append(" released_date, held_by, released_by, holdcodetext FROM reginfo.ttranhold a, reginfo.tholdcode b")
					.append(" WHERE a.holdcode = b.holdcode")
					.append(" AND a.holdcode = '").append(literal(code)).append("'")
					.append(" and (released_date is null OR effective_date > CURRENT DATE - 6 months)")
					.append(" order by released_date desc").toString();

		return getBySQL(sql);	
	}

	public ArrayList getByStudentId(String id)
	{
		// The id is parsed to int and appended unquoted. A non-numeric or null id throws
		// NumberFormatException before any query is built.
		String sql = new StringBuffer().append("SELECT a.holdcode, holdcodename, a.last_updt_comment, effective_date,")
					.append(" released_date, held_by, released_by, holdcodetext FROM reginfo.ttranhold a, reginfo.tholdcode b")
					.append(" WHERE a.holdcode = b.holdcode")
					.append(" AND a.idnum = ").append(Integer.parseInt(id))
					.append(" and (released_date is null OR effective_date > CURRENT DATE - 6 months)")
					.append(" order by released_date desc").toString();					
				
		return getBySQL(sql);
	}
		
	public Object constitute(ResultSet rs) throws SQLException
	{
		Hold h = new Hold();
		h.setCode(rs.getString(1));
		h.setName(rs.getString(2));
		h.setComment(rs.getString(3));
		h.setEffectiveDate(rs.getDate(4));
		h.setReleaseDate(rs.getDate(5));
		h.setHeldBy(rs.getString(6));
		h.setReleasedBy(rs.getString(7));		
		h.setDescription(rs.getString(8));
		return h;
	}
	
	public String getInsertSQL()	{
		return "INSERT INTO reginfo.ttranhold(idnum, holdcode, effective_date, held_by) VALUES(?, ?, ?, ?)";
	}
	
	
	
	/**
	 * The student id must parse as an int and the effective date must be non-null, or binding
	 * throws. A held_by of abcdefghij is stored as ABCDEFGH.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		Hold h = (Hold)o;
		ps.setInt(1, Integer.parseInt(h.getStudentId()));
		ps.setString(2, h.getCode());
		ps.setDate(3, new java.sql.Date(h.getEffectiveDate().getTime()));
		// held_by keeps at most 8 upper-case characters
		ps.setString(4, h.getHeldBy().length() > 8 ? h.getHeldBy().substring(0, 8).toUpperCase() : h.getHeldBy().toUpperCase());
	}
	
	
}
