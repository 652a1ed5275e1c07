/*
 * Maps rows of ucsfreg.tlevel to Level objects. Reads build SQL strings that RTRIM every column
 * before handing them to the inherited getBySQL. Writes go through paired SQL strings and
 * parameter setters whose order matches the placeholders. getDefaultLevelForCurriculum opens its
 * own connection and queries admit.curricinfo with a bound parameter.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Level;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 
 * Factory for level object
 *
 */
public class LevelFactory extends BaseFactory {

	
	/**
	 * Columns are read as code, medium name, long name and admission entry status. The select
	 * queries already RTRIM them, so no trimming is done here.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		Level l = new Level();
		
		l.setCode(rs.getString(1));
		l.setMediumName(rs.getString(2));
		l.setLongName(rs.getString(3));
		l.setAdmissionEntryStatus(rs.getString(4));
	
		return l;
	}
	
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		Level l = (Level) o;
		
		ps.setString(1, l.getCode());
		ps.setString(2, l.getMediumName());
		ps.setString(3, l.getLongName());
		ps.setString(4, l.getAdmissionEntryStatus());
	}
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		Level l = (Level) o;
		
		// The first four values fill the SET list and the fifth is the WHERE key. Both come from
		// getCode, so the row's level is rewritten to the same value.
		ps.setString(1, l.getCode());
		ps.setString(2, l.getMediumName());
		ps.setString(3, l.getLongName());
		ps.setString(4, l.getAdmissionEntryStatus());
		ps.setString(5, l.getCode());
	}
	
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException {
		Level l = (Level) o;
		
		ps.setString(1, l.getCode());
	}
	
	public String getInsertSQL() {
		return "INSERT INTO ucsfreg.tlevel (level, levelnamem, levelnamel, adm_entry_status) VALUES (?, ?, ?, ?)";
	}
	
	public String getUpdateSQL() {
		return "UPDATE ucsfreg.tlevel set level = ?, levelnamem = ?, levelnamel = ?, adm_entry_status = ? WHERE level = ?";
	}
	
	public String getDeleteSQL() {
		return "DELETE FROM ucsfreg.tlevel WHERE level = ?";
	}

	/**
	 * The inner join with reginfo.tcurrlevl returns only the levels linked to the given
	 * curriculum.
	 */
	public ArrayList getByCurriculum(String curriculum) {
		String sql = new StringBuffer()
				.append("SELECT RTRIM(a.level), RTRIM(a.levelnamem), RTRIM(a.levelnamel), RTRIM(a.adm_entry_status) ")
				.append("FROM ucsfreg.tlevel a INNER JOIN reginfo.tcurrlevl b ")
				.append("on a.level = b.level ")
				.append("WHERE b.curric = '")
				.append(escapeLiteral(curriculum))
				.append("'")
				.toString();
		
		return getBySQL(sql);
	}
	
	public ArrayList getByCode(String id) {
		// The argument is trimmed and compared with RTRIM(level), so padded stored codes still
		// match. For example, " UG " finds a stored "UG  ".
		if (id != null) id = id.trim();
		String sql = new StringBuffer()
				.append("SELECT RTRIM(level), RTRIM(levelnamem), RTRIM(levelnamel), RTRIM(adm_entry_status) ")
				.append("FROM ucsfreg.tlevel WHERE RTRIM(level) = '")
				.append(escapeLiteral(id))
				.append("'")
				.toString();
		return getBySQL(sql);
	}
	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	public ArrayList getAll() {
		String sql = "SELECT RTRIM(level), RTRIM(levelnamem), RTRIM(levelnamel), RTRIM(adm_entry_status) FROM ucsfreg.tlevel";
		return getBySQL(sql);
	}
	
	/**
	 * Get the default level for the specified curriculum
	 * @param curriculum	Student's curriculum
	 * @return 				Default level code or "@" if one does not exist
	 */
	public String getDefaultLevelForCurriculum(String curriculum) {
		ResultSet rs = null;	
		Connection con = null;
		// "@" is the result when there is no row, when entrylevel is null or empty, or when the
		// query fails.
		String defaultLevel = "@";
		
		try {
			con = ConnectionFactory.getConnection();	
			
			//find the default level from the curriculum info table
			String sql = new StringBuffer()
				.append("SELECT entrylevel ")
				.append("FROM admit.curricinfo ")
				.append("WHERE curric = ?")
				.toString();
			
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, curriculum);
			rs = ps.executeQuery();
			
			// Only the first matching row is used.
			if (rs.next()) {
				defaultLevel = rs.getString(1); 
				if (defaultLevel == null || defaultLevel.equals("")) defaultLevel = "@";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return defaultLevel;
		} finally {
			// The connection is closed on every path, including the early return in the catch
			// block, because finally runs before that return completes.
			ConnectionFactory.closeConnection(con);
		}
		return defaultLevel;
	}
}
