/*
 * Creates or replaces login IDs and passwords for student rows in one database and sends each new
 * account to a second system through IDSystemConnector. Both public methods load the two JDBC
 * drivers and open one connection with autocommit off. They then read student rows and, for each
 * row, generate an ID and password with IDPWGenerator and lowercase them. Each row's values are
 * written, passed to doAddTX and doNewTX, and then committed. Each row runs in its own try block,
 * so a failure rolls back only that row's pending writes and the loop goes on. main runs the
 * update path with fixed settings.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;
import edu.renvedex.sis.admit.JCrypt;

import edu.renvedex.sis.admit.IDPWGenerator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class UserUtilities  {
	
	public static void updateUserAccounts(DBConfig db2, DBConfig ora, String pharmfile) 
	{
	  try {
		// Creating the driver instances registers them with DriverManager before getConnection
		// runs; the ora driver is needed because IDSystemConnector is built from ora.
		Class.forName(db2.driver).newInstance();
		Class.forName(ora.driver).newInstance();		
		IDSystemConnector idsc = new IDSystemConnector(ora);
		
    	Connection con = DriverManager.getConnection(db2.url, db2.user, db2.password);
    	// With autocommit off, a student's writes stay pending until the commit that follows both
    	// connector calls; an exception before that point leads to rollback.
    	con.setAutoCommit(false);

    	String sql = "UPDATE ucsfreg.user SET userid = ?, pwd = ? WHERE idnum = ?";
		PreparedStatement pstmt = con.prepareStatement(sql);
		
		// Columns are read by position: 1 firstname, 2 lastname, 3 ssn, 4 idnum, 5 emailaddr.
		sql = "select firstname, lastname, ssn, idnum, emailaddr from reginfo.tstudent where idnum in (13888, 13891, 13892, 13893, 13894, 13895, 13896)";
		ResultSet rs = con.createStatement().executeQuery(sql);
		
		while (rs.next()) {			
		  try {
			String id = IDPWGenerator.generateID(rs.getString(1), rs.getString(2), con, idsc);
			String pw = IDPWGenerator.generatePW(con);
			// A null ID or password is passed to setString unchanged; only non-null values are
			// lowercased.
			if (id != null) {
				id = id.toLowerCase();
			}
			if (pw != null) {
				pw = pw.toLowerCase();
			}
			
			pstmt.setString(1, id);
			pstmt.setString(2, pw);
			pstmt.setInt(3, rs.getInt(4));
			
			pstmt.executeUpdate();
			
			// The connector gets the JCrypt.crypt hash of pw, and names trimmed and lowercased,
			// whereas generateUserAccounts only trims them.
			StudentRecord sr = new StudentRecord(id, JCrypt.crypt(pw), rs.getString(1).trim().toLowerCase(), null, rs.getString(2).trim().toLowerCase(), null, rs.getString(5));
			idsc.doAddTX(sr);
			idsc.doNewTX(sr, "ALL");


			// The commit comes after both connector calls return, so an exception in them leaves
			// this row's update uncommitted, and it is rolled back below.
			con.commit();
		  }
		  catch (Exception e) {
			e.printStackTrace();
			try {
				con.rollback();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}			
		  }
		}		
	  }
	  catch(Exception e) {
		e.printStackTrace();		
	  }
	}
	
	/**
	 * Returns the StudentRecord of each committed row, in query order; an empty list when every
	 * student already has a user row; null when setup, the query or row fetching throws.
	 */
	public static ArrayList generateUserAccounts(DBConfig db2, DBConfig ora, String pharmfile) 
	{
	  ArrayList updates = new ArrayList();
	  try {
		Class.forName(db2.driver).newInstance();
		Class.forName(ora.driver).newInstance();		
		IDSystemConnector idsc = new IDSystemConnector(ora);
		
    	Connection con = DriverManager.getConnection(db2.url, db2.user, db2.password);
    	con.setAutoCommit(false);

    	String sql = "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (?, ?, ?, ?, ?)";
		PreparedStatement pstmt = con.prepareStatement(sql);
		PreparedStatement pstmtStudent = con.prepareStatement("UPDATE reginfo.tstudent SET pin_a3d3 = ? WHERE idnum = ?");
		
		// students that have no user account yet
		sql = "select firstname, lastname, ssn, idnum, emailaddr from reginfo.tstudent a where not exists (select idnum from ucsfreg.user b where b.idnum = a.idnum)";
		ResultSet rs = con.createStatement().executeQuery(sql);
		
		while (rs.next()) {			
		  try {
			String id = IDPWGenerator.generateID(rs.getString(1), rs.getString(2), con, idsc);
			String pw = IDPWGenerator.generatePW(con);
			if (id != null) {
				id = id.toLowerCase();
			}
			if (pw != null) {
				pw = pw.toLowerCase();
			}
			// usernum is set to 1 for every inserted row.
			pstmt.setInt(1, 1);
			pstmt.setString(2, id);
			pstmt.setString(3, pw);
			pstmt.setInt(4, rs.getInt(4));
			// A null ssn throws here, and that row is rolled back and skipped.
			pstmt.setString(5, rs.getString(3).trim());
			
			pstmt.executeUpdate();
			
			// The password is also written to the student's pin_a3d3 column in the same
			// transaction as the insert.
			pstmtStudent.setInt(2, rs.getInt(4));
			pstmtStudent.setString(1, pw);			
			pstmtStudent.executeUpdate();
			
			StudentRecord sr = new StudentRecord(id, JCrypt.crypt(pw), rs.getString(1).trim(), null, rs.getString(2).trim(), null, rs.getString(5));
			idsc.doAddTX(sr);
			idsc.doNewTX(sr, "ALL");


			con.commit();
			// A record is added only after its commit succeeds, so the list never holds a
			// rolled-back row.
			updates.add(sr);
		  }
		  catch (Exception e) {
			e.printStackTrace();
			try {
				con.rollback();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}			
		  }
		}
		return updates;		
	  }
	  catch(Exception e) {
		e.printStackTrace();	
		return null;
	  }
	}
	public static void main(String[] args) 
	{
		// main calls only updateUserAccounts, not generateUserAccounts.
		DBConfig db2 = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "<DB2_USER>", "<DB2_PASSWORD>");
		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@dbhost.example:1521:ARSYS", "<ORA_USER>", "<ORA_PASSWORD>");

		UserUtilities.updateUserAccounts(db2, ora, "c:\\temp\\stat.example\\web-inf\\pharmids.txt");
		
	}
	
}
