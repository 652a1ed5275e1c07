package edu.renvedex.saa.exchange;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Loop all students returned by the configured query, retrieve their email accounts, and load them
 * into the exchange.currentemail table.
 * 
 */
public class EmailAccountLoader {
	
	String databaseUser;
	String databasePassword;
	String databaseDriver;
	String databaseUrl;
	String queryToRun;
	String remedyDatabaseUser;
	String remedyDatabasePassword;
	String remedyDatabaseDriver;
	String remedyDatabaseUrl;
	
	/**
	 * create an in string for a query.
	 * 
	 * @param l
	 *            the list of items in the in list
	 * @param isString
	 *            if this list is a strings or not
	 * @return a string that contains item, item, item
	 */
	public String getInList(List l, boolean isString) {
		// Items are joined as "a, b, c", or "'a', 'b', 'c'" when isString is true; an empty list
		// gives an empty string. Every item must be a String or the cast fails.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			if (i > 0)
				sb.append(", ");
			String s = (String) l.get(i);
			if (isString)
				sb.append("'");
			sb.append(s);
			if (isString)
				sb.append("'");
		}
		return sb.toString();
	}
	
	/**
	 * Replace the students' rows in the exchange.currentemail table with their primary
	 * email addresses, then copy the secondary addresses from the sis student table.
	 * 
	 * @param students the students to insert
	 * @param emailMap primary email addresses keyed by upper-cased uc id
	 * @param con the sis connection
	 * @throws SQLException
	 */
	public void insertMappings(ArrayList students, Map emailMap, Connection con) throws SQLException{
		List idList = new ArrayList();
		for (int i = 0; i < students.size(); i++){
			Student student = (Student)students.get(i);
			idList.add(student.getID());
		}


		// Ids go into the IN list unquoted, so each must be numeric. An empty student list yields
		// "in ()", which the database rejects.
		String inList = getInList(idList, false);
		// Existing rows for these students are removed first so the inserts below do not duplicate
		// them.
		con.createStatement().executeUpdate("DELETE FROM exchange.currentemail WHERE idnum in ("+inList+")");
		String sql = "INSERT INTO exchange.currentemail (idnum, primaryEmail) VALUES (?, ?)";
		
		PreparedStatement pstmt = con.prepareStatement(sql);
		Iterator it = students.iterator();
		while (it.hasNext()){
			
			Student student = (Student)it.next();
			// Map keys are upper-cased trimmed uc ids, so the lookup normalises the same way; a
			// missing key inserts a null primary email.
			String emailAddress = (String)emailMap.get(student.getUcId().trim().toUpperCase());
			pstmt.setInt(1, student.getId());			
			pstmt.setString(2, emailAddress);
			pstmt.executeUpdate();
		}

		//copy down the sis secondary email addresses to the exchange db.
		con.createStatement().executeUpdate("update exchange.currentemail a set " +
				"secondaryEmail = (select emailaddr from reginfo.tstudent b where b.idnum = a.idnum)");
	}

	/**
	 * Run this class
	 * 
	 * @param propertyFileName
	 *            the filename to load the properties from
	 * @throws IOException
	 */
	public void run(String propertyFileName) throws IOException {

		Properties properties = new Properties();
		FileInputStream fis = new FileInputStream(propertyFileName);
		properties.load(fis);
		fis.close();

		databaseUser = properties.getProperty("sis.jdbc.user");
		databasePassword = properties.getProperty("sis.jdbc.password");
		databaseDriver = properties.getProperty("sis.jdbc.driver");
		databaseUrl = properties.getProperty("sis.jdbc.url");
		queryToRun = properties.getProperty("sis.student.query");
		
		remedyDatabaseUser = properties.getProperty("remedy.jdbc.user");
		remedyDatabasePassword = properties.getProperty("remedy.jdbc.password");
		remedyDatabaseDriver = properties.getProperty("remedy.jdbc.driver");
		remedyDatabaseUrl = properties.getProperty("remedy.jdbc.url");
		
		try {
			Connection con = ConnectionFactory.getConnection(databaseDriver,databaseUrl, databaseUser, databasePassword);
			Connection conOracle = ConnectionFactory.getConnection(remedyDatabaseDriver,remedyDatabaseUrl, remedyDatabaseUser, remedyDatabasePassword);
			
			StudentFactory factory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
			factory.setConnection(con);
		    ArrayList students = factory.getBySQL(queryToRun);
			// The factory's connection is cleared so it no longer holds the sis connection during
			// the retrieval.
			factory.setConnection(null);
			// Only SQL and retrieval failures are caught and printed; an IOException from the
			// property file propagates to main.
			Map emailMap = EmailAccountRetriever.retrieveEmailAccountsCombined(students, conOracle);
			//reconnect in case the connection was lost during the retrieve call.
			if (con.isClosed()) con = ConnectionFactory.getConnection(databaseDriver,databaseUrl, databaseUser, databasePassword);

			insertMappings(students, emailMap, con);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (AddressRetrievalException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * run this method from command line.
	 */
	public static void main(String[] args) {
		try {
			EmailAccountLoader loader = new EmailAccountLoader();
            // The first argument must be the property file path; running with no arguments throws
            // ArrayIndexOutOfBoundsException.
            loader.run(args[0]);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
