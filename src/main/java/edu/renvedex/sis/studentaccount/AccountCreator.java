/*
 * Batch tool that provisions accounts from a file of user IDs, one per line. Each ID is looked up
 * in the registration database, joined to the student table, and turned into a StudentRecord whose
 * password is passed through JCrypt.crypt. process then sends an add transaction and a new-system
 * transaction for every collected record through IDSystemConnector to a second database. main
 * wires the two configurations and runs load, then process.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;
import edu.renvedex.sis.admit.JCrypt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class AccountCreator {

	/**
	 * Filled by load/addStudent and read by process; the list holds only StudentRecord instances.
	 */
	ArrayList students = new ArrayList();
	Connection con;
	PreparedStatement pstmt;

	public AccountCreator(DBConfig dbc) throws SQLException {

		// Only SQL errors propagate. A driver class that fails to load is printed and leaves con
		// and pstmt null, so later addStudent calls fail.
		try {

			Class.forName(dbc.driver).newInstance();

			con = DriverManager.getConnection(dbc.url, dbc.user, dbc.password);

			pstmt = con.prepareStatement("SELECT a.userid, a.pwd, b.firstname, b.lastname , b.emailaddr from ucsfreg.user a, reginfo.tstudent b where a.idnum = b.idnum and translate(a.userid) = ?");

		} catch(SQLException sqle) {
			throw sqle;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void load(String filename) {

		try {
			// Any exception, including an SQL error from a single lookup, stops reading the rest
			// of the file; records queued before it are kept.
			BufferedReader in = new BufferedReader(new FileReader(filename));

			String s = in.readLine();
			while(s != null) {
				addStudent(s);
				s = in.readLine();
			}

			in.close();
		} catch(Exception e) {
			System.err.println("(AccountCreator.java) " + e.getMessage());
		}
	}

	public void addStudent(String userid) throws SQLException {

		// The ID is bound upper-cased for the lookup, but the record stores it lower-cased; IDs
		// with no matching row are skipped without notice.
		pstmt.setString(1, userid.toUpperCase());
		ResultSet rs = pstmt.executeQuery();
		if(rs.next()) {
			// The row's password column goes through JCrypt.crypt; the first name, last name and
			// email columns fill the remaining non-null arguments.
			students.add(new StudentRecord(userid.toLowerCase(), JCrypt.crypt(rs.getString(2)), rs.getString(3), null, rs.getString(4), null, rs.getString(5)));
		}
	}

	public void process(DBConfig dbc) throws SQLException {

		try {
			Iterator it = students.iterator();
			// Opening the connector is the only step whose SQLException reaches the caller.
			IDSystemConnector idsc = new IDSystemConnector(dbc);
			while(it.hasNext()) {
				// Each record is handled on its own: a failure is printed and the loop moves on.
				// If doAddTX throws, doNewTX is skipped for that record.
				try {
					StudentRecord sr = (StudentRecord)it.next();
					idsc.doAddTX(sr);
					idsc.doNewTX(sr, "ALL");
				} catch(Exception e) {
					e.printStackTrace();	
				}
			}
		} catch(SQLException sqle) {
			throw sqle;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@dbhost.example:1521:ARSYS", "acctsvc01", "ORACLE_PASSWORD");
		DBConfig db2 = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "db2user", "DB2_PASSWORD");

		try {
			AccountCreator ac = new AccountCreator(db2);
			ac.load("addusers.txt");
			ac.process(ora);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
