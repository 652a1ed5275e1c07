/*
 * Builds three lookups over the booked 'A' rows of STUDYLST.SL_7799 that narrow step by step:
 * departments in a term, courses in a department and term, then instructors for a course. Each
 * query selects one DISTINCT column, and constitute returns that first column as a String.
 * getBySQL from BaseFactory runs each query. Values are escaped by doubling single quotes.
 */
package edu.renvedex.saa.factory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CourseRosterFactory extends BaseFactory {

	public Object constitute(ResultSet rs) throws SQLException {
		return rs.getString(1);
	}
	
	public ArrayList getDepartmentsByTerm (String term){
		String sql = new StringBuffer().append("SELECT DISTINCT SNAME FROM STUDYLST.SL_7799 ")
			.append("WHERE TERM='").append(escapeSql(term)).append("' ").append("AND BOOKED ='A' ").append("ORDER BY SNAME")
			.toString();

		return getBySQL(sql);
	}
	
	public ArrayList getCoursesByDepartmentandTerm(String department, String term){
		String sql = new StringBuffer().append("SELECT DISTINCT COURSE FROM STUDYLST.SL_7799 ")
			.append("WHERE TERM='").append(escapeSql(term)).append("' ")
			.append("AND SNAME = '").append(escapeSql(department)).append("' ")
			.append("AND BOOKED ='A' ")
			.append("ORDER BY COURSE")
		.toString();
		
			return getBySQL(sql);
		
	}
	
	/**
	 * The arguments come in the order course, department, term, which is the reverse of the order
	 * used in the WHERE clause.
	 */
	public ArrayList getInstructorsByCourseandDepartmentandTerm( String course, String department,String term){
		String sql = new StringBuffer().append("SELECT DISTINCT INAME FROM STUDYLST.SL_7799 ")
			.append("WHERE TERM='").append(escapeSql(term)).append("' ")
			.append("AND SNAME = '").append(escapeSql(department)).append("' ")
			.append("AND COURSE = '").append(escapeSql(course)).append("' ")
			.append("AND BOOKED ='A' ")
			.append("ORDER BY INAME")
		.toString();
		
		return getBySQL(sql);
		
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
