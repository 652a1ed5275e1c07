/*
 * Reads every row of the default grade table and groups the grade column into lists, keyed by the
 * curric column that the query already joins with gradeopt. Only the list for the requested key is
 * returned, and each call runs the full query again.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DefaultGradesFactory {

	public static void loadDefault () {
		System.err.println("**NOT IMPLEMENTED");
	}
	
	public static ArrayList getDefaultGrades(String inputCurric) {
		Map hmDefault = new HashMap();
		// grades are keyed by curric concatenated with gradeopt
		Connection con = null;
		try {
		con = ConnectionFactory.getConnection();
		String sql = "select curric||gradeopt as curric, gradeopt, grade from ucsfreg.tdefaultgrade order by curric, gradeopt";
		ResultSet rs = con.createStatement().executeQuery(sql);
		while (rs.next()) {
			// concat curric and grad opt
			final String curric = rs.getString(1);
			String thisgrade = rs.getString(3);
			ArrayList temp = (ArrayList) hmDefault.get(curric);
			if (temp == null)
				temp = new ArrayList();
			temp.add(thisgrade);
			hmDefault.put(curric, temp);
		} // end while
		rs.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} // end catch
		finally { 
			ConnectionFactory.closeConnection(con); 
		}
		// Returns null when no row has that key, including when the query failed, since the map
		// stays empty after a caught SQLException.
		return (ArrayList) hmDefault.get(inputCurric);
	} // end getDefaultGrades
} // end class
