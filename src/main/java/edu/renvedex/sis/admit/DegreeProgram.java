/*
 * Gives the student the next free degree program number, adds a row for it to reginfo.tstdegprog
 * and stores the number in the shared context. Curriculum.insert binds the "degprog" context
 * attribute as its last column, so this must run first for that column to be filled.
 */
package edu.renvedex.sis.admit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This represents a Degree Program, numbered per student, which the curriculum records refer to.
 *
 */
public class DegreeProgram extends ValidationObject {

	public void doOperations(String idnum) {
		// The numeric id comes from the context; the idnum parameter is only used as the log id.
		int id = ((Integer) context.getAttribute("idnum")).intValue();
		Statement stmt1 = null;
		Statement stmt2 = null;
		try {
			int nextDegProg = 0;
			// With no rows for the student, MAX gives null and COALESCE yields 1; with programs 1
			// and 2 present it yields 3.
			String sql1 = "select COALESCE(MAX(degprog) + 1, 1) FROM reginfo.tstdegprog where idnum = " + id; 
			stmt1 = con.createStatement();
			ResultSet rs1 = stmt1.executeQuery(sql1);
			
			if (rs1.next()) {
				nextDegProg = rs1.getInt(1);
				stmt2 = con.createStatement();
				stmt2.executeUpdate("insert into reginfo.tstdegprog (idnum, degprog) values (" + id + ", " + nextDegProg + ")");
				
				//add degprog to context and log success
				context.setAttribute("degprog", nextDegProg + "");
				blnInsertSuccess = true;
				log(idnum, MessageConstants.MESSAGE, "The degree program was inserted successfully.");
				
			}else {
				log(idnum, MessageConstants.FAILURE, "There was a failure inserting the degree program.");
				blnInsertSuccess = false;
			}
		}catch (SQLException sqle) {
			sqle.printStackTrace();
			blnInsertSuccess = false;
			log(idnum, MessageConstants.FAILURE, "There was an error working with the database during degree program insertion.");
		}finally {
			try { if (stmt1 != null) stmt1.close(); } catch (SQLException e) {}
			try { if (stmt2 != null) stmt2.close(); } catch (SQLException e) {}
		}
	}

	/**
	 * All the work happens in doOperations, so these have nothing to do.
	 */
	public void insert() {}
	public void transform() {}
	public void reinitialize() {}
}
