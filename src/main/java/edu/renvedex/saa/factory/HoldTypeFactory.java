/*
 * Builds lists of HoldType objects from reginfo.tholdcode by composing SQL text and passing it to
 * the inherited getBySQL. constitute maps each result row into a HoldType, reading four columns:
 * code, name, text and a hard flag. Every select keeps that column order so constitute can read
 * any of them. The insert and update SQL strings are paired with parameter setters whose order
 * must match their placeholders.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.HoldType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class HoldTypeFactory extends BaseFactory{

	/**
	 * Returns an array of HoldType including with isHard set to false,
	 * this array contains all hold codes.
	 */
	public ArrayList getAllHoldCodes() {
		// The literal 0 fills the fourth column, so every code comes back with hard false. With no
		// join to portal.hardholds, codes that have no hard-hold row are still listed.
		String sql = "SELECT HOLDCODE, HOLDCODENAME, HOLDCODETEXT, 0 from reginfo.tholdcode b";
		return getBySQL(sql);
	}
	
	public ArrayList getAll (){
		// The inner join to portal.hardholds keeps only codes that have a matching hold row, and
		// takes the hard flag from b.hard.
		String sql = "SELECT holdcode, holdcodename, holdcodetext, b.hard FROM reginfo.tholdcode a, portal.hardholds b WHERE a.holdcode = b.hold ORDER BY holdcode";
		return getBySQL(sql);
	}
	public ArrayList getByHoldType(String holdType) {
		String sql = new StringBuffer()
			.append("SELECT holdcode, holdcodename, holdcodetext, b.hard FROM reginfo.tholdcode a, portal.hardholds b WHERE a.holdcode = b.hold and a.holdcode = '")
			.append(escapeLiteral(holdType))
			.append("'")
			.toString();
		
		return getBySQL(sql);
	}
	
	/**
	 * Returns all the hold types from a holdcode is linked to for a specified permission group/administrator
	 * @param userId	userId of the administrator
	 */
	public ArrayList getByAdministrator(String userId) {
		// DISTINCT removes repeats when a user reaches the same hold code through more than one
		// permission.
		String sql = new StringBuffer()
				.append("select distinct a.holdcode, a.holdcodename, a.holdcodetext, d.hard FROM reginfo.tholdcode a, access.tholds b, access.vuserperm c, portal.hardholds d WHERE a.holdcode = d.hold and a.holdcode = b.holdcode and b.permission = c.permission and c.userid = '")
				.append(escapeLiteral(userId))
				.append("' ORDER by a.holdcode")
				.toString();
		
		return getBySQL(sql);

	}
	
	public ArrayList getByCurriculum(String curriculum, Boolean onAdmit, Boolean onNewTerm) {
		String sOnAdmit = "";
		String sOnNewTerm = "";

		// A null filter adds no clause, so both on_admit values match. true appends " AND
		// b.on_admit = 1 " and false appends " AND b.on_admit =0".
		if (onAdmit != null) {
			sOnAdmit = new StringBuffer()
				.append(" AND b.on_admit =")
				.append(onAdmit.booleanValue() ? " 1 " : "0")
				.toString();
		}
		
		if (onNewTerm != null) {
			sOnNewTerm = new StringBuffer()
				.append(" AND b.on_newterm  =")
				.append(onNewTerm.booleanValue() ? " 1 " : "0")
				.toString();
		}
		
		String sql = new StringBuffer()
			.append("SELECT a.holdcode, a.holdcodename, a.holdcodetext, c.hard ")
			.append("FROM reginfo.tholdcode a, reginfo.tcurricholds b, portal.hardholds c ")
			.append("WHERE a.holdcode = b.holdcode ")
			.append("and a.holdcode = c.hold ")
			.append("and b.curric = '")
			.append(escapeLiteral(curriculum))
			.append("'")
			.append(sOnAdmit)
			.append(sOnNewTerm)		
			.append(" ORDER BY a.holdcode")
			.toString();
		return getBySQL(sql);
	}
	
	private static String escapeLiteral(String value) {
		// Doubling apostrophes keeps a value inside its quotes, so O'X becomes 'O''X'. A null
		// input returns null, which StringBuffer.append writes as the text null.
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	public Object constitute(ResultSet rs) throws SQLException {
		HoldType ht = new HoldType();
		
		String code = rs.getString(1);
		String name = rs.getString(2);
		String desc = rs.getString(3);
		
		// The padded columns are trimmed here. A null column leaves that field of the HoldType
		// unset.
		if (code != null) ht.setCode(code.trim());
		if (name != null) ht.setName(name.trim());
		if (desc != null) ht.setDescription(desc.trim());
		// Only the value 1 marks a hold as hard. JDBC getInt returns 0 for SQL NULL, so a null
		// flag reads as not hard.
		ht.setHard(rs.getInt(4) == 1);
		
		return ht;
	}

	public String getInsertSQL() {
		return "INSERT INTO reginfo.tholdcode(holdcode, holdcodename, holdcodetext) VALUES (?, ?, ?)";
	}
	
	public String getUpdateSQL() {
		return "UPDATE reginfo.tholdcode SET holdcodename = ?, holdcodetext = ? WHERE holdcode = ?";
	}
	
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		HoldType ht = (HoldType) o;
		ps.setString(1, ht.getCode());
		ps.setString(2, ht.getName());
		ps.setString(3, ht.getDescription());		
	}
	
	/**
	 * The code is bound last because it is the WHERE key of the update SQL, after the name and
	 * text in the SET list.
	 */
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		HoldType ht = (HoldType) o;
		ps.setString(1, ht.getName());
		ps.setString(2, ht.getDescription());
		ps.setString(3, ht.getCode());
	}
	
}
