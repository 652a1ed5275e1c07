/*
 * Lists the classes of one department in one term by joining the class term table to the study
 * list. constitute maps columns 1 to 4 into a CourseData: department, course number, title and,
 * through setUcode, the classid. getBySQL from BaseFactory runs the query.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.courses.CourseData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CourseSearchFactory extends BaseFactory {

	public Object constitute(ResultSet rs) throws SQLException {
		CourseData cd = new CourseData();
		cd.setDepartment(rs.getString(1));
		cd.setCourse(rs.getString(2));
		cd.setName(rs.getString(3));
		cd.setUcode(rs.getString(4));
		
		return cd;
	}

	/**
	 * The inner join on classid and term keeps only classes that have study-list rows in that
	 * term. The GROUP BY makes each class appear once, however many rows it has.
	 */
	public ArrayList getCoursesByDepartmentandTerm(String department, String term){
			String sql = 
				  new StringBuffer()
					.append(" select a.DEPARTMENT ,")
					.append(" a.coursenumber,")
					.append(" a.title,")
					.append(" a.classid,")
					.append(" count(*) as count")
					.append(" from courses.tclasstermTEST a ,")
					.append(" courses.tstudylist b")
					.append(" where a.DEPARTMENT = '").append(escapeSql(department)).append("'")
					.append(" and a.classid = b.classid")
					.append(" and a.term = b.term" )
				    .append(" and a.term = '").append(escapeSql(term)).append("'" )
					.append(" group by a.DEPARTMENT , a.coursenumber, a.title, a.classid ")
					.append(" order by  a.DEPARTMENT , a.coursenumber, a.title, a.classid ")
			.toString();
			
				return getBySQL(sql);
			
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

}
