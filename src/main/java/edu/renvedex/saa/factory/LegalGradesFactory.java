/*
 * Loads LegalGrades for one curriculum and grade option. It builds a quoted SELECT on
 * studylst.studylst_currgrade and reads the rows over its own connection from ConnectionFactory,
 * not through BaseFactory.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.courses.LegalGrades;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *  Fetches legal grades by curriculum from studylst.studylst_currgrade.
 */
public class LegalGradesFactory {
	
	public static ArrayList getLegalGradesforCurricAndGradeType(String curric, String gradeType){
		String sql = null;
		
		// Both values have their apostrophes doubled before they are placed inside the quoted
		// literals.
		sql = new StringBuffer()
		.append("SELECT  curric, gradeopt, grade, sort_in_studylist ")
		.append("from studylst.studylst_currgrade")
		.append(" where gradeopt = '")
		.append(escapeLiteral(gradeType))
		.append("'  and curric = '")
		.append(escapeLiteral(curric))
		.append("' order by curric").toString(); 
		
		return reallyLoad(sql);
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	
	public static ArrayList reallyLoad(String sql){
		ArrayList legalgrades = new ArrayList();
		Connection con = null;
		
		try{
			con = ConnectionFactory.getConnection();		
			ResultSet rs = con.createStatement().executeQuery(sql);
			
			// Each row gives a LegalGrades built from the first three columns: curriculum, grade
			// option and grade.
			while(rs.next()){
				LegalGrades lg = new LegalGrades();
				lg.setCurric(rs.getString(1));
				lg.setGradeType(rs.getString(2));
				lg.setGrade(rs.getString(3));
				legalgrades.add(lg);
			}
			
			con.close();
			
		}catch(SQLException sqle){
			// On an SQLException the stack trace is printed and whatever list was built so far is
			// returned, possibly empty. Callers therefore cannot tell a failure from no matches.
			sqle.printStackTrace();
		}

		return legalgrades;
		
	}
}
