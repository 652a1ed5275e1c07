/*
 * Looks up student email addresses in a user-id repository table over a JDBC connection. It builds
 * SQL IN lists from each student's UC id or user id, with single quotes doubled. The batch entry
 * points split students into chunks of 900 or 950 so each IN list stays bounded, run the per-chunk
 * inner queries and merge their maps. They then close the shared connection through
 * ConnectionFactory, so it must not be reused afterwards. Only rows whose process status is "C"
 * (any case) are accepted, and the combined lookup falls back from the 'AD' row, to a user-id
 * match, to other system ids ranked by SecondaryEmailComparator.
 */
package edu.renvedex.saa.exchange;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.EmailAddress;
import edu.renvedex.saa.Student;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

public class EmailAccountRetriever {

	/**
	 * Shared log4j logger; only retrieveEmailAccount writes to it.
	 */
	protected static Logger log = Logger.getLogger(EmailAccountRetriever.class.getName());	

	/**
	 * Builds a parenthesised, comma-separated SQL literal list from each student's UC id, with
	 * embedded single quotes doubled. Each id is trimmed and upper-cased so it matches the
	 * UPPER(urt_uc_id) side of the queries. For ids " ab " and "o'k" the result is ('AB','O''K'),
	 * and an empty collection yields (). Every element must be a Student with a non-null UC id, or
	 * the cast or trim throws.
	 */
	private static String getUcIdList(Collection students) {
		
		boolean blnNotFirst = false;
		StringBuffer sb = new StringBuffer();
		
		sb.append("(");
		
		Iterator it = students.iterator();
		
		while(it.hasNext()) {
			
			Student student = (Student)it.next();
			
			// The flag puts a comma before every entry except the first.
			if( blnNotFirst ) {
				sb.append(",");
			}
			sb.append("'").append(student.getUcId().trim().toUpperCase().replace("'", "''")).append("'");
			
			blnNotFirst = true;
		}
		
		sb.append(")");
				
		return sb.toString();
	}
		
	/**
	 * Same list format as getUcIdList, but taken from each student's user id; the caller still
	 * compares it against the UC id column.
	 */
	private static String getUserIdList(Collection students) {
			
		boolean blnNotFirst = false;
		StringBuffer sb = new StringBuffer();
		
		sb.append("(");
		
		Iterator it = students.iterator();
		
		while(it.hasNext()) {
			
			Student student = (Student)it.next();
			
			if( blnNotFirst ) {
				sb.append(",");
			}
			sb.append("'").append(student.getUserID().trim().toUpperCase().replace("'", "''")).append("'");
			
			blnNotFirst = true;
		}
		
		sb.append(")");
				
		return sb.toString();
	}

	/**
	 * Second-chance lookup that matches the students' user ids against the UC id column for system
	 * id 'AD'. For each row with status "C" it maps the UC id, as the database returns it, to the
	 * address. Unlike retrieveEmailAccountsInner, the key is not upper-cased and a null address is
	 * still stored. A null connection or any SQLException is reported as
	 * AddressRetrievalException.
	 */
	public static Map retrieveMissingEmailAccountsInner( Collection students, Connection con ) throws AddressRetrievalException {

		HashMap map = new HashMap();
		
		String email;
		String ucid;
		String status;
		
		String studentList = getUserIdList(students);

		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_UC_ID, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) IN ").append(studentList).append(" and urt_system_id = 'AD'").toString();

		try {

			if( con==null ) {
				throw new AddressRetrievalException("The retrieved Remedy connection was null.");
			}

			else {

				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery(sql);
								
				while( rs.next() ) {
					
					email = rs.getString(1);
					ucid = rs.getString(2);
					status = rs.getString(3);

					if( status !=null && status.equalsIgnoreCase("C") ) {
						// A later row for the same UC id overwrites an earlier one.
						map.put(ucid, email);
					}					
				}

				stmt.close();

			}

			return map;
		}

		catch( SQLException sqle ) {
			throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
		}
	}


	/**
	 * Primary lookup: one query for system id 'AD' over the given students' UC ids. It returns the
	 * upper-cased UC id mapped to the address, for rows with status "C" and a non-null address.
	 * The upper-casing lets callers test membership with getUcId().trim().toUpperCase().
	 */
	public static Map retrieveEmailAccountsInner( Collection students, Connection con ) throws AddressRetrievalException {

		HashMap map = new HashMap();
		
		String studentList = getUcIdList(students);

		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_UC_ID, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) IN ").append(studentList).append(" and urt_system_id = 'AD'").toString();

		try {

			if( con==null ) {
				throw new AddressRetrievalException("The retrieved Remedy connection was null.");
			}

			else {

				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery(sql);

				String email;
				String ucid;
				String status;
				
				while( rs.next() ) {
					
					email = rs.getString(1);
					ucid = rs.getString(2);
					status = rs.getString(3);
					
					if( status !=null && status.equalsIgnoreCase("C") && email !=null ) {
						map.put(ucid.toUpperCase(), email);
					}
				}
			}

			return map;
		}

		catch( SQLException sqle ) {
			throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
		}
	}	
	
	/**
	 * Adds secondary-system addresses to existingMap for every student whose trimmed, upper-cased
	 * UC id is not already a key there. It queries in batches of 950 and closes the connection
	 * afterwards. The map is changed in place and nothing is returned.
	 */
	public static void retrieveNonCampusAccountsByUCID( Collection students, Connection con, Map existingMap ) throws AddressRetrievalException {
		
		Collection studentsNeedingEmailAddress = new ArrayList();
		Student student;
		
		Iterator iterator = students.iterator();
		
		// add to the batch of students only those without an active, campus-based AD address
		while( iterator.hasNext() ) {

			student = (Student)iterator.next();
						
			// if this student does not have an active AD address, look for other addresses
			if( !existingMap.containsKey(student.getUcId().trim().toUpperCase()) ) {
				studentsNeedingEmailAddress.add(student);
			}
		}
		
		int divider = 950; // batch size for the IN list
		
		Object[] studentArray = studentsNeedingEmailAddress.toArray();
		
		// Number of batches, rounded up: 2000 students give ceil(2000 / 950.0) = 3 batches,
		// covering indexes 0-949, 950-1899 and 1900-1999. Zero students give no batch and no
		// query.
		double parts = Math.ceil((double) studentsNeedingEmailAddress.size() / divider);
		
		for( int i=0; i < parts; i++ ) {
			
			int begin = i*divider;
			int end = begin + divider;
			ArrayList tempList = new ArrayList();
			
			// The bound check trims the last batch to the array length.
			for( int j=begin; j < end; j++ ) {
				if( j < studentArray.length ) {
					tempList.add(studentArray[j]);
				}
			}
			
			retrieveNonCampusAccountsByUCIDInner(tempList, con, existingMap);	
		} 		
		
		ConnectionFactory.closeConnection(con);
	}
	

	/**
	 * Queries the listed non-'AD' system ids for the given UC ids. For each row with status "C" it
	 * appends an EmailAddress holding the address and its system id to the list stored under the
	 * UC id as returned, creating the list on first use. Existing values in the map for these keys
	 * are extended, so they must be Lists.
	 */
	public static void retrieveNonCampusAccountsByUCIDInner( Collection students, Connection con, Map map ) throws AddressRetrievalException {

		String studentList = getUcIdList(students);

		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_UC_ID, URT_PROCESS_STATUS_CODE, URT_SYSTEM_ID from A_URT_USERIDREPOSITORYTABLE where URT_SYSTEM_ID IN ('AD-MC', 'AD-SOM', 'AD-RSRCH', 'AD-FM', 'AD-IND', 'AD-ITS', 'AD-ADCOM', 'AD-NET', 'AD-SAA', 'AD-UDAR') AND UPPER(urt_uc_id) IN ").append(studentList).toString();
		
		try {

			if( con==null ) {
				throw new AddressRetrievalException("The retrieved Remedy connection was null.");
			}

			else {

				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery(sql);
								
				while( rs.next() ) {
					
					String email = rs.getString(1);
					String ucid = rs.getString(2);
					String status = rs.getString(3);
					String source = rs.getString(4);
					
					if( status !=null && status.equalsIgnoreCase("C") ) {

						List addresses = (List)map.get(ucid);
					
						if (addresses == null) {
							addresses = new ArrayList(); 
						}
		
						// Putting the list back is harmless for an existing key and registers a
						// new one; the add then changes the stored list through the same
						// reference.
						map.put(ucid, addresses);
					
						addresses.add(new EmailAddress(email, source));	
					}	
				}
			}

			return;
		}

		catch( SQLException sqle ) {
			throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
		}
	}
	

	/**
	 * Returns UC id mapped to a list of active addresses across the 'AD' and secondary system ids.
	 * It covers the students missing from existingMap, or all students if existingMap is null.
	 * Batches of 950 are merged with putAll, so a UC id seen in two batches keeps the later list.
	 * The connection is closed before returning.
	 */
	public static Map retrieveAllAccountsByUCID( Collection students, Connection con, Map existingMap ) throws AddressRetrievalException {		

		Collection studentsNeedingEmailAddress = new ArrayList();
		Student student;
		
		if( existingMap != null ) {
			
			Iterator iterator = students.iterator();
			
			// add to the batch of students only those without an active, campus-based AD address
			while( iterator.hasNext() ) {

				student = (Student)iterator.next();
				
				// if this student does not have an active AD address, look for other addresses
				if( !existingMap.containsKey(student.getUcId().trim().toUpperCase()) ) {
					studentsNeedingEmailAddress.add(student);
				}
			}			
		}
		
		else {
			studentsNeedingEmailAddress = students;
		}
		
		HashMap map = new HashMap();
		
		Map tempMap;
		
		int divider = 950; // batch size for the IN list
		
		Object[] studentArray = studentsNeedingEmailAddress.toArray();
		
		// Integer division happens before ceil, and the loop runs while i <= parts. For 1900
		// students, 1900 / 950 = 2, so batches 0, 1 and 2 run; the third is empty and the inner
		// method returns an empty map for it without a query. For 2000 students the third batch
		// holds indexes 1900-1999.
		double parts = Math.ceil(studentsNeedingEmailAddress.size() / divider);
		
		for( int i=0; i <= parts; i++ ) {
			
			int begin = i*divider;
			int end = begin + divider;
			ArrayList tempList = new ArrayList();
			
			for( int j=begin; j < end; j++ ) {
				if( j < studentArray.length ) {
					tempList.add(studentArray[j]);
				}
			}
			
			tempMap = retrieveAllAccountsByUCIDInner(tempList, con);

			map.putAll(tempMap);
		} 		
		
		ConnectionFactory.closeConnection(con);
		
		return map;		
	}
	

	/**
	 * Same query as retrieveNonCampusAccountsByUCIDInner with 'AD' added. It collects rows with
	 * status "C" and a non-null address into a fresh map of UC id to EmailAddress list. An empty
	 * student collection returns an empty map before the connection is checked or used.
	 */
	public static Map retrieveAllAccountsByUCIDInner( Collection students, Connection con ) throws AddressRetrievalException {

		HashMap map = new HashMap();

		if( students.size() > 0 ) {

			String studentList = getUcIdList(students);

			String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_UC_ID, URT_PROCESS_STATUS_CODE, URT_SYSTEM_ID from A_URT_USERIDREPOSITORYTABLE where URT_SYSTEM_ID IN ('AD', 'AD-MC', 'AD-SOM', 'AD-RSRCH', 'AD-FM', 'AD-IND', 'AD-ITS', 'AD-ADCOM', 'AD-NET', 'AD-SAA', 'AD-UDAR') AND UPPER(urt_uc_id) IN ").append(studentList).toString();

			try {

				if( con==null ) {
					throw new AddressRetrievalException("The retrieved Remedy connection was null.");
				}

				else {

					Statement stmt = con.createStatement();

					ResultSet rs = stmt.executeQuery(sql);
									
					while( rs.next() ) {
						
						String email = rs.getString(1);
						String ucid = rs.getString(2);
						String status = rs.getString(3);
						String source = rs.getString(4);
						
						if( status !=null && status.equalsIgnoreCase("C") && email !=null ) {

							List addresses = (List)map.get(ucid);
						
							if( addresses == null ) {
								addresses = new ArrayList(); 
							}
			
							map.put(ucid, addresses);
						
							addresses.add(new EmailAddress(email, source));	
						}	
					}
				}

				return map;
			}

			catch( SQLException sqle ) {
				throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
			}
		}
		
		return map;
	}

	/**
	 * Primary 'AD' lookup by UC id that keys the result by the URT_USERID column instead of the UC
	 * id. It also stores null addresses and closes the connection after a successful query.
	 */
	public static Map retrieveEmailAccountsOld( Collection students, Connection con ) throws AddressRetrievalException {

		HashMap map = new HashMap();
		
		String studentList = getUcIdList(students);

		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_USERID, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) IN ").append(studentList).append(" and urt_system_id = 'AD'").toString();

		try {

			if( con==null ) {
				throw new AddressRetrievalException("The retrieved Remedy connection was null.");
			}

			else {

				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery(sql);

				String email;
				String userid;
				String status;

				while( rs.next() ) {
					email = rs.getString(1);
					userid = rs.getString(2);
					status = rs.getString(3);

					if( status !=null && status.equalsIgnoreCase("C") ) {
						map.put(userid, email);
					}
				}
			}

			ConnectionFactory.closeConnection(con);

			return map;
		}

		catch( SQLException sqle ) {
			throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
		}
	}
	

	
	/**
	 * Resolves one address per student in batches of 900 and closes the connection at the end.
	 * Each batch first tries the primary 'AD' row by UC id, then the user-id match for students
	 * missing from that batch's primary result. Students still absent from the accumulated map get
	 * the best-ranked active address across all system ids. The result maps UC id to an address
	 * string.
	 */
	public static Map retrieveEmailAccountsCombined( Collection students, Connection con ) throws AddressRetrievalException {		
		
		int divider = 900; // batch size for the IN list
		
		Object[] studentArray = students.toArray();
		
		SecondaryEmailComparator secondaryEmailComparator = new SecondaryEmailComparator();
		
		Map fullMap = new HashMap();
		
		// 1801 students give ceil(1801 / 900.0) = 3 batches of 900, 900 and 1.
		double parts = Math.ceil((double) students.size() / divider);
		
		for( int i=0; i < parts; i++ ) {
			
			int begin = i*divider;
			int end = begin + divider;
			ArrayList tempList = new ArrayList();
			
			for( int j=begin; j < end; j++ ) {
				if( j < studentArray.length ) {
					tempList.add(studentArray[j]);
				}
			}
			
			Map tempMap = retrieveEmailAccountsInner(tempList, con);
			
			fullMap.putAll(tempMap);
			
			Student student;
			ArrayList missingStudents = new ArrayList();

			// add those students who did not have an email account found to a new list
			Iterator it = tempList.iterator();
			
			while( it.hasNext() ) {

				student = (Student)it.next();

				// The key form matches the upper-cased keys produced by
				// retrieveEmailAccountsInner.
				if( !tempMap.containsKey(student.getUcId().trim().toUpperCase()) ) {						
					missingStudents.add(student);
				}			
			}

			// if we still have students to retrieve an email address for, see if we encounter the UserId field in Remedy with a status of active
			if( missingStudents.size() > 0 ) {

				Map tempMapUserIdField = retrieveMissingEmailAccountsInner(missingStudents, con);

				fullMap.putAll(tempMapUserIdField);
			}
			
			// for all the students without an email address, now look for one using their UCID
			ArrayList missingStudents2 = new ArrayList();

			// This check uses the accumulated fullMap, so students resolved by the user-id query
			// are skipped in the ranked fallback.
			for( int j=0; j<missingStudents.size(); j++ ) {

				student = (Student)missingStudents.get(j);
							
				// add those students who still have no email account to a new list
				if( !fullMap.containsKey(student.getUcId().trim().toUpperCase()) ) {
					missingStudents2.add(student);
				}			
			}

			if( missingStudents2.size() > 0 ) {

				Map tempMapUcIdLists = retrieveAllAccountsByUCIDInner(missingStudents2, con);
				
				Iterator itUcId = tempMapUcIdLists.entrySet().iterator();
							
				while(itUcId.hasNext()) { 
				
					Map.Entry me = (Map.Entry)itUcId.next();

					List addresses = (List)me.getValue();
					
					if( addresses != null ) {
						
						// Sorting puts the lowest-ranked system id first, so index 0 is the
						// preferred address; addresses with a null system id sort last.
						Collections.sort(addresses, secondaryEmailComparator);
						
						if( addresses.size() > 0 ) {
							// The key is the UC id as the database returns it, and this put
							// replaces any earlier value under that key.
							fullMap.put(me.getKey(), ((EmailAddress)addresses.get(0)).getAddress());
						}						
					}
				}				
			}	
		}
		
		ConnectionFactory.closeConnection(con);
		
		return fullMap;
	}
	
	/**
	 * Same batching and first two lookup stages as retrieveEmailAccountsCombined, without the
	 * ranked fallback across other system ids. Students found by neither query are absent from the
	 * result. Closes the connection at the end.
	 */
	public static Map retrieveEmailAccounts( Collection students, Connection con ) throws AddressRetrievalException {		
		
		int divider = 900; // batch size for the IN list
		
		Object[] studentArray = students.toArray();
		
		Map fullMap = new HashMap();
		
		double parts = Math.ceil((double) students.size() / divider);
		
		for( int i=0; i < parts; i++ ) {
			
			int begin = i*divider;
			int end = begin + divider;
			ArrayList tempList = new ArrayList();
			
			for( int j=begin; j < end; j++ ) {
				if( j < studentArray.length ) {
					tempList.add(studentArray[j]);
				}
			}
			
			Map tempMap = retrieveEmailAccountsInner(tempList, con);
			
			fullMap.putAll(tempMap);
			
			Student student;
			ArrayList missingStudents = new ArrayList();

			// add those students who did not have an email account found to a new list
			Iterator it = tempList.iterator();
			
			while( it.hasNext() ) {

				student = (Student)it.next();

				if( !tempMap.containsKey(student.getUcId().trim().toUpperCase()) ) {						
					missingStudents.add(student);
				}			
			}

			// if we still have students to retrieve an email address for, see if we encounter the UserId field in Remedy with a status of active
			if( missingStudents.size() > 0 ) {

				Map tempMapUserIdField = retrieveMissingEmailAccountsInner(missingStudents, con);

				fullMap.putAll(tempMapUserIdField);
			}
		}
		
		ConnectionFactory.closeConnection(con);
		
		return fullMap;
	}
	
	
	// searches for secondary accounts regardless of whether the student has an active campus-based account
	public static List retrieveSecondaryEmailAccounts( Student student, Connection con ) throws AddressRetrievalException {

		// Returns every row with status "C" for this student's UC id under any system id other
		// than 'AD', as EmailAddress objects in query order. An empty list means none matched. The
		// address may be null, and the connection is left open for the caller.
		ArrayList addresses = new ArrayList();
		
		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_PROCESS_STATUS_CODE, URT_SYSTEM_ID from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) = UPPER('").append(student.getUcId().trim().toUpperCase().replace("'", "''")).append("') AND urt_system_id <> 'AD'").toString();
		
		try {

			String email;
			String source;
			String status;
				
			if( con==null ) {
				throw new AddressRetrievalException("The retrieved Remedy connection was null.");
			}
			
			else {
				
				Statement stmt = con.createStatement();
				
				ResultSet rs = stmt.executeQuery(sql);
				
				while( rs.next() ) {
					
					email = rs.getString(1);
					status = rs.getString(2);
					source = rs.getString(3);
					
					if( status != null && status.equalsIgnoreCase("C") ) {						
						addresses.add( new EmailAddress(email, source) );
					}
				}
			}		
		}
		
		catch( SQLException sqle ) {
			
			throw new AddressRetrievalException(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
		}
		
		return addresses;
	}
	
	
	/**
	 * Looks up one student's 'AD' address by UC id and, if no row exists, by user id matched
	 * against the same UC id column. Failures are logged to the logger and standard error and
	 * returned as null rather than thrown. So null covers no row, a status other than "C", a null
	 * connection or an SQL error alike. The connection is not closed here.
	 */
	public static String retrieveEmailAccount( Student student, Connection con ) throws AddressRetrievalException {
		
		String exchangeEmailAddress = null;

		String sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) = UPPER('").append(student.getUcId().trim().toUpperCase().replace("'", "''")).append("') and urt_system_id = 'AD'").toString();
		
		try {
			
			int numberOfRowsReturned = 0;
			
			if( con==null ) {
				log.error("The retrieved Remedy connection was null");
				System.err.println("(EmailAccountRetriever.java) The retrieved Remedy connection was null");		
				return null;
			}
			
			else {

				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery(sql);
							
					
				// Only the first returned row is read; a non-"C" status returns null at once
				// without trying the user id.
				if( rs.next() ) {
					
					numberOfRowsReturned++;
					String email = rs.getString(1);
					String status = rs.getString(2);
					
					if( status !=null && status.equalsIgnoreCase("C") ) {
						exchangeEmailAddress = email;										
					}
					
					else {						
						log.warn(new StringBuffer().append("This email account, ").append(email).append(", for student uc id, ").append(student.getUcId()).append(", is currently being modified.  Please try again later.  The status code was '").append(status).append("'.").toString());
						System.err.println(new StringBuffer().append("(EmailAccountRetriever.java) This email account is currently being modified.  Please try again later.  The status code was '").append(status).append("'.").toString());						
						return null;
					}
				}
				else {
					
					// The fallback reuses the statement variables and runs a second query with the
					// user id in place of the UC id.
					sql = new StringBuffer().append("select URT_E_MAIL_ADDR, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_uc_id) = UPPER('").append(student.getUserID().trim().toUpperCase().replace("'", "''")).append("') and urt_system_id = 'AD'").toString();
					
					stmt = con.createStatement();
	
					rs = stmt.executeQuery(sql);					
					
					if( rs.next() ) {
						
						numberOfRowsReturned++;
						String email = rs.getString(1);
						String status = rs.getString(2);
						
						if( status !=null && status.equalsIgnoreCase("C") ) {
							exchangeEmailAddress = email;										
						}
						
						else {
							
							log.warn(new StringBuffer().append("This email account, ").append(email).append(", for student user id, ").append(student.getUserID()).append(", is currently being modified.  Please try again later.  The status code was '").append(status).append("'.").toString());
							System.err.println(new StringBuffer().append("(EmailAccountRetriever.java) This email account, ").append(email).append(", for student user id, ").append(student.getUserID()).append(", is currently being modified.  Please try again later.  The status code was '").append(status).append("'.").toString());
							return null;
						}
					}
				}
			}
			
			// No row under either id yields null.
			if( numberOfRowsReturned == 0 ) {
				return null;
			}
			
			else if( numberOfRowsReturned == 1 ) {
			
			}
			
			else {
				
				log.error(new StringBuffer().append(numberOfRowsReturned).append(" records were found matching the submitted userid.  Only one record should exist.").toString());
				System.err.println(new StringBuffer().append("(EmailAccountRetriever.java) ").append(numberOfRowsReturned).append(" records were found matching the submitted userid.  Only one record should exist.").toString());
				return null;
			}
			
			return exchangeEmailAddress;
		}
		
		catch( SQLException sqle ) {
			
			log.error(new StringBuffer().append("There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
			System.err.println(new StringBuffer().append("(EmailAccountRetriever.java) There was an error connecting to the Remedy database.  The original error was : ").append(sqle.getMessage()).toString());
			return null;
		}	
	}

	/**
	 * Manual check: builds a DBCP data source from the properties and looks up three sample
	 * students with retrieveEmailAccounts. The finally block closes the connection, including when
	 * the lookup throws.
	 */
	public static void main(String[] args) {

		Properties props = new Properties();		

		props.put("driverClassName","oracle.jdbc.driver.OracleDriver");
		props.put("url","jdbc:oracle:thin:@db.example:1521:ARSYS");
		props.put("username","USERNAME");		
		props.put("password","PASSWORD");
		
		Connection con = null;
		
		try {
			
			DataSource ds = BasicDataSourceFactory.createDataSource(props);			
			con = ds.getConnection();
			
			Student s1 = new Student();
			s1.setUserID("student1");
			s1.setUcId("student1");
			
			Student s2 = new Student();
			s2.setUserID("student2");
			s2.setUcId("student2");
	
			Student s3 = new Student();
			s3.setUserID("student3");
			s3.setUcId("student3");			

			ArrayList list = new ArrayList();
			list.add(s1);
			list.add(s2);
			list.add(s3);
		
			Map map = retrieveEmailAccounts(list, con);
		
			Iterator it = map.entrySet().iterator();
		
			while( it.hasNext() ) {

				Map.Entry me = (Map.Entry)it.next();

			}			
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally {			
			ConnectionFactory.closeConnection(con);
		} 
	}

}
