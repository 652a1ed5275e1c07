/*
 * Reads curricula from reginfo.tcurric joined to admit.curricinfo, either for one id or for every
 * curriculum an administrator can reach through school permissions. constitute reads the eight
 * columns that both selects list in the same order. Insert and update write only the first five
 * fields, by position, into the SQL returned by getInsertSQL and getUpdateSQL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Curriculum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CurriculaFactory extends BaseFactory {

	public Object constitute(ResultSet rs) throws SQLException {
		Curriculum c = new Curriculum();
		
		c.setID(rs.getString(1));
		c.setShortName(rs.getString(2));
		c.setMiddleName(rs.getString(3));
		c.setLongName(rs.getString(4));
		c.setDegreeObjectiveCode(rs.getString(5));
		c.setNumberOfTerms(rs.getInt(6));
		c.setSchool(rs.getString(7));
		// Only an exact "Y" gives true; null or any other value gives false.
		c.setDegreeObjectiveRequired("Y".equals(rs.getString(8)));
		return c;
	}

	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		Curriculum c = (Curriculum)o;
		ps.setString(1, c.getID());
		ps.setString(2, c.getShortName());
		ps.setString(3, c.getMiddleName());
		ps.setString(4, c.getLongName());
		ps.setString(5, c.getDegreeObjectiveCode());
	}

	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		Curriculum c = (Curriculum)o;
		ps.setString(1, c.getID());
		ps.setString(2, c.getShortName());
		ps.setString(3, c.getMiddleName());
		ps.setString(4, c.getLongName());
		ps.setString(5, c.getDegreeObjectiveCode());
		// Parameter 6 is the WHERE key and also comes from getID, so the row is matched by the
		// same id that is written to curric.
		ps.setString(6, c.getID());
	}

	public String getInsertSQL() {
		return 	"INSERT INTO reginfo.tcurric (curric, currnames, currnamem, currnamel, degobj) " +
				"VALUES (?, ?, ?, ?, ?)";
	}

	public String getUpdateSQL() {
		return 		"UPDATE reginfo.tcurric " +
					"set curric = ?, currnames = ?, currnamem = ?, currnamel = ?, degobj = ? " +
					"where curric = ?";
	}

	/**
	 * The chain of joins from curriculum to school to permission to user keeps the curricula whose
	 * school grants a permission to this userid. Curricula with no curricinfo row are left out by
	 * the join.
	 */
	public ArrayList getByAdministrator(String administrator){
		String sql = 	new StringBuffer().append("select a.curric, a.currnames, a.currnamem, a.currnamel, a.degobj, d.dxterms, a.school, a.degobjreq ")
						.append("from reginfo.tcurric a, access.tschool b, access.vuserperm c, admit.curricinfo d ")
						.append("where a.curric = d.curric ")
						.append("and a.school = b.school ")
						.append("and b.permission = c.permission ")
						.append("and c.userid = ").append("'").append(escapeSql(administrator)).append("'")
						.toString();
							
		return getBySQL(sql);
	}
	
	public ArrayList getById(String id){
		// degobj is right-trimmed here, but getByAdministrator returns it untrimmed.
		String sql = new StringBuffer().append("SELECT a.curric, a.currnames, a.currnamem, a.currnamel, RTRIM(a.degobj), b.dxterms, a.school, a.degobjreq ")
			.append("FROM reginfo.tcurric a, admit.curricinfo b ")
			.append("WHERE a.curric = b.curric ")
			.append("and a.curric = '").append(escapeSql(id)).append("'")
			.toString();
			
		return getBySQL(sql);
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
