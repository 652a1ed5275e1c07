/*
 * Loads rows of reginfo.tsubspec as Subspecialty objects, reading code, CSS code, name and short
 * name by column position. Rows can be loaded all together, for one curriculum, or for one
 * student, curriculum and term. Each method builds SELECT text, quoting values through literal,
 * and hands it to the inherited getBySQL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Subspecialty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SubspecialtyFactory extends BaseFactory {

	public SubspecialtyFactory() {
		super();
	}
	
	
	public Object constitute(ResultSet rs) throws SQLException
	{
		Subspecialty s = new Subspecialty();
		s.setCode(rs.getString(1));
		s.setCSSCode(rs.getString(2));
		s.setName(rs.getString(3));
		s.setShortName(rs.getString(4));
		return s;
	}

	public ArrayList getByStudentCurriculumAndTerm(String idnum, String curric, String term)
	{
		// The inner join to tstsubspec keeps only the rows recorded for this student, curriculum
		// and term. The idnum is compared as a quoted string.
		String sql = new StringBuffer().append("SELECT a.subspec, a.csssubspec, a.subspecname, a.subspecnames FROM reginfo.tsubspec a")
				.append(" INNER JOIN reginfo.tstsubspec b on a.curric = b.curric and  b.curric = '")
				.append(literal(curric)).append("' and b.term = '")
				.append(literal(term)).append("' and b.idnum = '").append(literal(idnum)).append("' and a.subspec = b.subspec").toString();

		return getBySQL(sql);
		
	}

	/**
	 * Doubles single quotes so a value stays inside its quoted literal; null stays null.
	 */
	private static String literal(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public ArrayList getByCurriculum(String curric)
	{
		
		String sql = new StringBuffer().append("SELECT  a.subspec, a.csssubspec, a.subspecname,")
						.append(" a.subspecnames FROM reginfo.tsubspec a WHERE curric = '")
						.append(literal(curric)).append("'")
						.toString();
						
						
		return getBySQL(sql);
	}
	
	
	public ArrayList getAll()
	{
		// DISTINCT with no filter returns each distinct four-column combination once, across all
		// curricula.
		String sql = "SELECT distinct  a.subspec, a.csssubspec, a.subspecname, a.subspecnames" +
						" FROM reginfo.tsubspec a";
		return getBySQL(sql);
	}

}
