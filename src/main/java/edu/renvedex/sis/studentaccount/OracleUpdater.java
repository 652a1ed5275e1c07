/*
 * Reads every DB2 user that has a student row and inserts each one as an add request into the
 * Oracle userid maintenance view, sending all of them in one batch. loadStudentRecords fills
 * studentRecords and keeps its connection in conDB2. writeStudentRecords opens conOracle and binds
 * fixed codes plus each record's fields to psUMT, draining the list as it goes. main runs load
 * before write, because the write sends only what the load gathered.
 */
package edu.renvedex.sis.studentaccount;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class OracleUpdater
{
	Connection conOracle = null;
	Connection conDB2 = null;
	PreparedStatement psUMT = null;
	/**
	 * Filled by loadStudentRecords and emptied by writeStudentRecords.
	 */
	ArrayList studentRecords = new ArrayList();
	
	public OracleUpdater()
	{
	}
	
	public void loadStudentRecords()
	{
		try
		{
			Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
			conDB2 = DriverManager.getConnection("jdbc:db2:ucsfsis", "db2user", "DB2_PASSWORD");
			// There is no term filter or DISTINCT here. The user ID is not lower-cased in this
			// query, but StudentRecord lower-cases it.
			String sql = "select a.userid, CATALOG.SCRAMBLE(a.pwd), b.firstname, b.lastname, b.emailaddr from ucsfreg.user a, reginfo.tstudent b where a.idnum = b.idnum";
			
			ResultSet rs = conDB2.createStatement().executeQuery(sql);
			while (rs.next())
				studentRecords.add(new StudentRecord(rs.getString(1), rs.getString(2), rs.getString(3), null, rs.getString(4), null, rs.getString(5)));
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writeStudentRecords()
	{
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			conOracle = DriverManager.getConnection("jdbc:oracle:thin:@oratest.example:1521:ARSYS", "orauser01", "ORACLE_TEST_PASSWORD");
			String sql = "INSERT INTO v_userid_maintenance (UMT_USERID, UMT_SYSTEM_ID, UMT_ACTION_CODE, UMT_PASSWORD, UMT_UC_ID, UMT_SOURCE_SYSTEM,  UMT_PROCESS_STATUS_CODE, UMT_USERID_STATUS,  UMT_LAST_MODIFIED_DATE, UMT_LAST_MODIFIED_ID,  UMT_USER_LAST_NAME, UMT_USER_FIRST_NAME,  UMT_USER_MIDDLE_NAME, UMT_VALID_UNTIL_DATE,  UMT_TELEPHONE_NUM, UMT_DEPT_SCHOOL, UMT_DEP_CODE,  UMT_E_MAIL_ADDR, UMT_AFFILIATION_FLAG, UMT_COMMENT,  UMT_RDY_CASE_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			psUMT = conOracle.prepareStatement(sql);
			
			int numRecords = studentRecords.size();
			// Walking backwards lets remove(i) drop each batched record without shifting the
			// indexes still to be visited. As a result, rows enter the batch in reverse list
			// order.
			for (int i=(numRecords -1); i>=0; --i)
			{
				StudentRecord student = (StudentRecord)studentRecords.get(i);

				psUMT.setString(1,  student.getUserID());
				psUMT.setString(2,  "SIS");
				psUMT.setString(3,  "A");
				psUMT.setString(4,  student.getPassword());
				// UMT_UC_ID gets the user ID cut to 9 characters; for example, 'abcdefghijk'
				// becomes 'abcdefghi'.
				psUMT.setString(5,  truncate(student.getUserID(), 9));
				psUMT.setString(6,  "SIS");
				psUMT.setString(7,  "R");
				psUMT.setString(8,  "A");

				// Each row is stamped with today's date, as a java.sql.Date built from the current
				// time in milliseconds.
				psUMT.setDate(9, new Date(new java.util.Date().getTime()));
				psUMT.setString(10, "orauser01");
				  
				psUMT.setString(11, student.getLName());
				psUMT.setString(12, student.getFName());
				psUMT.setString(13, student.getMName());
				psUMT.setDate(14, null);
				psUMT.setString(15, student.getTelephone());
				psUMT.setString(16, null);
				psUMT.setString(17, null);
				  
				psUMT.setString(18, student.getEmail());
				psUMT.setString(19, "ST");
				psUMT.setString(20, null);
				psUMT.setString(21, null);
					  
				psUMT.addBatch();
				studentRecords.remove(i);
			}
			// All rows go out in a single executeBatch. If binding throws partway through, the
			// records already batched have been removed from the list and the batch is never
			// executed.
			psUMT.executeBatch();
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns at most len leading characters, or null for null. Unlike StudentRecord.truncate, it
	 * does not trim.
	 */
	public String truncate(String s, int len)
	{
		if (s != null)
			return s.substring(0, Math.min(len, s.length()));
		else
			return null;
	}
	
	public static void main(String args[])
	{
		OracleUpdater ou = new OracleUpdater();
		ou.loadStudentRecords();
		ou.writeStudentRecords();
	}
}
