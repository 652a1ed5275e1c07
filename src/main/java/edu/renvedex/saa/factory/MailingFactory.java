package edu.renvedex.saa.factory;

import edu.renvedex.saa.mail.Mailing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MailingFactory extends BaseFactory {
	/**
	 * Date bounds are sent as MM/dd/yyyy literals, so any time of day in the bound is dropped.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Given a resultset, returns a Mailing object constituted from the data in that resultset
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		Mailing m = new Mailing();
		m.setReportId(rs.getInt(1));
		m.setCreated(rs.getTimestamp(2));
		m.setPrinted(rs.getTimestamp(3));
		m.setArg1(rs.getString(4));
		m.setArg2(rs.getString(5));
		m.setArg3(rs.getString(6));
		m.setArg4(rs.getString(7));
		m.setArg5(rs.getString(8));
		m.setComments(rs.getString(9));
		m.setType(rs.getInt(10));
		m.setDescription(rs.getString(11));		
		m.setCreatedBy(rs.getString(12));
		// The crystal id is read as an int, so a SQL NULL becomes the string "0".
		m.setCrystalId(rs.getInt(13) + "");
		return m;
		
	}
		
	/**
	 * Parameter 2 is type, not created, because CURRENT TIMESTAMP fills created inside
	 * getInsertSQL.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		Mailing m = (Mailing) o;
		
		ps.setInt(1, m.getReportId());
		ps.setInt(2, m.getType());
		ps.setString(3, m.getArg1());
		ps.setString(4, m.getArg2());
		ps.setString(5, m.getArg3());
		ps.setString(6, m.getArg4());
		ps.setString(7, m.getArg5());
		ps.setString(8, m.getComments());				
		ps.setString(9, m.getCreatedBy());
	}
	
	public String getInsertSQL() {
		return "INSERT INTO reports.requests (reportid, created, type, arg1, arg2, arg3, arg4, arg5, comments, createdby) VALUES (?, CURRENT TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	public ArrayList getById(int id) {
		return getBySQL(new StringBuffer().append("SELECT a.reportid, created, printed, arg1, arg2, arg3, arg4, arg5, comments, type, description, createdby, b.reportid crystalid " +
				"FROM reports.requests a INNER JOIN reports.types b on a.type = b.typeid " +
				"WHERE a.reportid = ").append(id).append(" " +
				"ORDER BY a.reportid").toString());
	}
	
	/**
	 * Get all mailings that have not yet been printed or were created within the last 300 days
	 */
	public ArrayList getPending() {
		// Returns every unprinted request regardless of age, plus printed ones created within the
		// last 300 days, with the highest report id first.
		return getBySQL("SELECT a.reportid, created, printed, arg1, arg2, arg3, arg4, arg5, comments, type, description, createdby, b.reportid crystalid " +
				"FROM reports.requests a INNER JOIN reports.types b on a.type = b.typeid " +
				"WHERE printed is null OR created > CURRENT TIMESTAMP - 300 DAYS " +
				"ORDER BY a.reportid desc");
	}
	
	/**
	 * Returns an ArrayList of Mailing objects created in between the range specified
	 */
	public ArrayList getByDateCreated(Date dtAfter, Date dtBefore) {
		return getByDateRange(dtAfter, dtBefore, "created");
	}
	
	/**
	 * Returns an ArrayList of Mailing objects printed in between the range specified
	 */
	public ArrayList getByDatePrinted(Date dtAfter, Date dtBefore) {
		return getByDateRange(dtAfter, dtBefore, "printed");
	}
	
	/**
	 * Returns an ArrayList of Mailing objects whose given date field lies in between
	 * the range specified, or null if neither bound is given
	 */
	public ArrayList getByDateRange(Date dtAfter, Date dtBefore, String field) {
		
		// With no bounds this returns null rather than an empty list, so callers must check for
		// null.
		if (dtAfter == null && dtBefore == null) return null;
		
		StringBuffer sb = new StringBuffer("SELECT a.reportid, created, printed, arg1, arg2, arg3, arg4, arg5, comments, type, description, createdby, b.reportid crystalid " + 
				"FROM reports.requests a INNER JOIN reports.types b on a.type = b.typeid " +
				" WHERE ");
		// Both bounds are strict. The field is concatenated unquoted, so it must be a column name.
		// The callers in this class pass "created" or "printed".
		if (dtAfter != null) sb.append(field + " >  '" + sdf.format(dtAfter) + "'");
		if (dtAfter != null && dtBefore != null) sb.append(" AND ");
		if (dtBefore != null) sb.append(field + " < '" + sdf.format(dtBefore) + "'");

		return getBySQL(sb.toString());
	}
	
	/**
	 * Returns a list of mailings that the specified individual has been included in
	 * @param id		Student's UCSF ID or SSN
	 * @param type		Person's type (A or S)
	 */
	public ArrayList getByRecipient(String id, String type) {
		
		// Returns one row per mailing record for the person, so a request can appear more than
		// once. Printed comes from reports.mailings, not from the request. Columns 14 and 15 are
		// not read by constitute.
		String sql = new StringBuffer()
		.append("SELECT a.reportid, a.created, d.printed, a.arg1, a.arg2, a.arg3, a.arg4, a.arg5, a.comments, a.type, \n")
		.append("b.description, a.createdby, b.reportid crystalid, c.personid, c.persontype\n")
		.append("FROM reports.requests a \n")
		.append("INNER JOIN reports.types b on a.type = b.typeid  \n")
		.append("INNER JOIN reports.records c on a.reportid = c.reportid \n")
		.append("INNER JOIN reports.mailings d on c.recordid = d.recordid\n")
		.append("WHERE c.personid = '")
		.append(escapeLiteral(id))
		.append("' AND c.persontype = '")
		.append(escapeLiteral(type))
		.append("'")
		.toString();	
						
		return getBySQL(sql);
	}	
	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
}
