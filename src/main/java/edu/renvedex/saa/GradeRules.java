/*
 * Reads every curriculum grade row into a map keyed by curriculum joined with grade option, and
 * returns the list of grades for one such key; loadRules only prints a notice.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Looks up the legal grades for a curriculum and grade option.
 */
public class GradeRules {

	/** Not implemented; only prints a notice. */
	public static void loadRules() {
		System.err.println("** NOT IMPLEMENTED");
	}

	/**
	 * Reads the whole table and builds a fresh map on each call, so nothing is cached between
	 * calls.
	 */
	public static ArrayList getLegalGrades(String inputCurric) {
		Map hmGrades=new HashMap();
	

		Connection con=null;
		try {
			con=ConnectionFactory.getConnection();
			String sql="SELECT  curric||gradeopt as curric, gradeopt, grade, sort_in_studylist from studylst.studylst_currgrade  order by curric";

			ResultSet rs=con.createStatement().executeQuery(sql);
			while (rs.next()) {
				String curric=rs.getString(1);
				String thisgrade=rs.getString(3);
				ArrayList temp=(ArrayList)hmGrades.get(curric);
				// Starts the list the first time a key appears; later rows for the same key are
				// appended, and duplicate grades are kept.
				if (temp==null) temp=new ArrayList();
				temp.add(thisgrade);
				hmGrades.put(curric,temp);
			}
			rs.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		// An unknown key, a null key or a failed query gives a new empty list, never null.
		return hmGrades.get(inputCurric)!=null ? (ArrayList)hmGrades.get(inputCurric) : new ArrayList();
	}
}
