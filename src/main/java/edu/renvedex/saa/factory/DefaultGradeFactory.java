/*
 * Loads default grades for one curriculum and grade option: the static query builder passes its
 * SQL to reallyLoad, which maps each row to a DefaultGrade.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.courses.DefaultGrade;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DefaultGradeFactory { 
	
	/**
	 * Values are placed into the SQL text. A null curric or gradeType is appended as the text
	 * null, so it matches only that literal value.
	 */
	public static ArrayList getDefaultGradeforGradeTypeAndCurric(String curric, String gradeType){
		
		// SQL statement to get the Default Grade.
		// Columns Expected: Curric, Gradeopt, Grade
	        
		String      sql = null;
						
		// Single quotes are doubled so the values stay inside their SQL literals
		sql = new StringBuffer()
		.append( "select " )
		.append("curric, " )
		.append("gradeopt, " )
		.append("grade " )
		.append("from ucsfreg.tdefaultgrade" )
		.append( " where curric = '")
		.append(curric == null ? null : curric.replace("'", "''"))
		.append("' and gradeopt = '")
		.append(gradeType == null ? null : gradeType.replace("'", "''"))
		.append("'")
		.append("order by curric, gradeopt")
		.toString();
		
		return reallyLoad(sql);
		
	}
	
	
	/**
	 * Runs any query whose first three columns are curric, grade option and grade. On SQLException
	 * the stack trace is printed and the rows read so far are returned, possibly none.
	 */
	public static ArrayList reallyLoad(String sql) {
	
		Connection  con 		  = null;
		ResultSet         rs      = null;
			
		ArrayList defaultgrade = new ArrayList();
			
			
			try{
				
				con      = ConnectionFactory.getConnection();
				rs       = con.createStatement().executeQuery(sql);
				
				while (rs.next()){
					
					DefaultGrade dg =  new DefaultGrade();
					dg.setCurric(rs.getString(1));
					dg.setGradeType(rs.getString(2));
					dg.setGrade(rs.getString(3));
					defaultgrade.add(dg);
						
				}
				
				con.close();
			}
			catch (SQLException sqle){
				sqle.printStackTrace();															
			}						
			
		return defaultgrade;
	}

}
