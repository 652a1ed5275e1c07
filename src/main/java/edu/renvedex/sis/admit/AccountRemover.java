/*
 * Reads user ids, one per line, from a text file and removes each one through IDSystemConnector on
 * a single Oracle connection. load must run before process, which walks the queued records and
 * calls doDelTX and then doRemTX for each. A failure on one record is printed and the loop goes
 * on.
 */
package edu.renvedex.sis.admit;
import edu.renvedex.saa.DBConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class AccountRemover {

	ArrayList students = new ArrayList();

	/**
	 * Any error, including a missing file, is printed to stderr. Ids read before the error stay
	 * queued, and blank lines become records too.
	 */
	public void load(String filename) {
		
		try {
			
			BufferedReader in = new BufferedReader(new FileReader(filename));
		
			String s = in.readLine();
			
			while (s != null) {
				addStudent(s);
				s = in.readLine();
			}
			
			in.close();
		
		} catch (Exception e) {
			System.err.println("(AccountRemover.java) " + e.getMessage());
		}
	
	}

	public void addStudent(String userid) throws SQLException {

		// Only the user id comes from input; the other fields are fixed values or null.
		students.add(new StudentRecord(userid, "XXXXXXXXXXXXX", "XXXXXXXXXXXXX", "XXXXXXXXXXXXX", null, "XXXXXXXXXXXXX", null, null, null));

	}

	/**
	 * An SQLException from connecting is rethrown. Other errors, such as a missing driver class,
	 * are printed and swallowed.
	 */
	public void process(DBConfig dbc) throws SQLException {

		try {

			Iterator it = students.iterator();
			StudentRecord sr = null;

			Class.forName(dbc.driver).newInstance();
			Connection con =
				DriverManager.getConnection(dbc.url, dbc.user, dbc.password);
			IDSystemConnector idsc = new IDSystemConnector(con);

			while (it.hasNext()) {

				try {

					sr = (StudentRecord) it.next();
					idsc.doDelTX(sr);
					idsc.doRemTX(sr);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {

		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db.example:1521:ARSYS", "ORA_USER", "ORA_PASSWORD");

		try {
			AccountRemover ar = new AccountRemover();
			ar.load("delusers.txt");
			ar.process(ora);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
