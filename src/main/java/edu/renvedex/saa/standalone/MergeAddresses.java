package edu.renvedex.saa.standalone;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.CommonAddressFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

/**
 * Utility class to migrate addresses from the old layout in reginfo.tstaddr and admit.tstaddr
 * to ucsfsis.addresses and its associative tables.
 */
public class MergeAddresses {

	 protected static Logger log = Logger.getLogger(MergeAddresses.class.getName());
	 // ucsfsis table columns
	 public static final String UCSFSIS_STUDENT_ADDRESSES_IDNUM = "IDNUM";
	 public static final String UCSFSIS_STUDENT_ADDRESSES_ADDRESS_ID = "ADDRESSID";
	 public static final String UCSFSIS_APPLICANT_ADDRESSES_IDNUM = "IDNUM";
	 public static final String UCSFSIS_APPLICANT_ADDRESSES_ADDRESS_ID = "ADDRESSID";
	 public static final String UCSFSIS_ADDRESSES_ADDRESS_ID = "ADDRESSID";
	 public static final String UCSFSIS_ADDRESSES_STATUS = "STATUS";
	 // Reg info table columns
	 public static final String REGINFO_TSTADDR_IDNUM_FROM = "IDNUM";
	 public static final String REGINFO_TSTADDR_IDNUM_TO = "IDNUM";
	 public static final String REGINFO_TSTADDR_ADDRESSTYPE_FROM = "ADDRESSTYPE";
	 public static final String REGINFO_TSTADDR_ADDRESSTYPE_TO = "TYPE";
	 public static final String REGINFO_TSTADDR_ADREFFDT_FROM = "ADREFFDT";
	 public static final String REGINFO_TSTADDR_ADREFFDT_TO = "START";
	 public static final String REGINFO_TSTADDR_ADRCITY_FROM = "ADRCITY";
	 public static final String REGINFO_TSTADDR_ADRCITY_TO = "CITY";
	 public static final String REGINFO_TSTADDR_ADRCOUNTRY_FROM = "ADRCOUNTRY";
	 public static final String REGINFO_TSTADDR_ADRCOUNTRY_TO = "COUNTRY";
	 public static final String REGINFO_TSTADDR_ADRLINE1_FROM = "ADRLINE1";
	 public static final String REGINFO_TSTADDR_ADRLINE1_TO = "LINE1";
	 public static final String REGINFO_TSTADDR_ADRLINE2_FROM = "ADRLINE2";
	 public static final String REGINFO_TSTADDR_ADRLINE2_TO = "LINE2";
	 public static final String REGINFO_TSTADDR_ADRLINE3_FROM = "ADRLINE3";
	 public static final String REGINFO_TSTADDR_ADRLINE3_TO = "LINE3";
	 public static final String REGINFO_TSTADDR_ADRSTATE_FROM = "ADRSTATE";
	 public static final String REGINFO_TSTADDR_ADRSTATE_TO = "STATE";
	 public static final String REGINFO_TSTADDR_ADRZIP_FROM = "ADRZIP";
	 public static final String REGINFO_TSTADDR_ADRZIP_TO = "ZIP";
	 public static final String REGINFO_TSTADDR_AREACODE_FROM = "AREACODE";
	 public static final String REGINFO_TSTADDR_AREACODE_TO = "AREACODE";
	 public static final String REGINFO_TSTADDR_PHONE_FROM = "PHONE";
	 public static final String REGINFO_TSTADDR_PHONE_TO = "PHONE";
	 public static final String REGINFO_TSTADDR_ADRTERMDT_FROM = "ADRTERMDT";
	 public static final String REGINFO_TSTADDR_ADRTERMDT_TO = "END";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_DATE_FROM = "LAST_UPDT_DATE";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_DATE_TO = "LAST_UPDATE";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_OPER_FROM = "LAST_UPDT_OPER";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_OPER_TO = "LAST_UPDATER";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_COMMENT_FROM = "LAST_UPDT_COMMENT";
	 public static final String REGINFO_TSTADDR_LAST_UPDT_COMMENT_TO = "LAST_COMMENT";
	 
	 // Admit table columns
	 public static final String ADMIT_TSTADDR_IDNUM_FROM= "IDNUM";
	 public static final String ADMIT_TSTADDR_IDNUM_TO = "IDNUM";
	 public static final String ADMIT_TSTADDR_ADDRESSTYPE_FROM = "ADDRESSTYPE";
	 public static final String ADMIT_TSTADDR_ADDRESSTYPE_TO = "TYPE";
	 public static final String ADMIT_TSTADDR_ADDRCHGDT_FROM = "ADDRCHGDT";
	 public static final String ADMIT_TSTADDR_ADDRCHGDT_TO = "START";
	 public static final String ADMIT_TSTADDR_ADRLINE1_FROM = "ADRLINE1";
	 public static final String ADMIT_TSTADDR_ADRLINE1_TO = "LINE1";
	 public static final String ADMIT_TSTADDR_ADRLINE2_FROM = "ADRLINE2";
	 public static final String ADMIT_TSTADDR_ADRLINE2_TO = "LINE2";
	 public static final String ADMIT_TSTADDR_ADRLINE3_FROM = "ADRLINE3";
	 public static final String ADMIT_TSTADDR_ADRLINE3_TO = "LINE3";
	 public static final String ADMIT_TSTADDR_ADRSTATE_FROM = "ADRSTATE";
	 public static final String ADMIT_TSTADDR_ADRSTATE_TO = "STATE";
	 public static final String ADMIT_TSTADDR_ADRCITY_FROM = "ADRCITY";
	 public static final String ADMIT_TSTADDR_ADRCITY_TO = "CITY";
	 public static final String ADMIT_TSTADDR_ADRCOUNTRY_FROM = "ADRCOUNTRY";
	 public static final String ADMIT_TSTADDR_ADRCOUNTRY_TO = "COUNTRY";
	 public static final String ADMIT_TSTADDR_ADRZIP_FROM = "ADRZIP";
	 public static final String ADMIT_TSTADDR_ADRZIP_TO = "ZIP";
	 public static final String ADMIT_TSTADDR_AREACODE_FROM = "AREACODE";
	 public static final String ADMIT_TSTADDR_AREACODE_TO = "AREACODE";
	 public static final String ADMIT_TSTADDR_PHONE_FROM = "PHONE";
	 public static final String ADMIT_TSTADDR_PHONE_TO = "PHONE";
	 public static final String ADMIT_TSTADDR_OPERATOR_FROM = "OPERATOR";
	 public static final String ADMIT_TSTADDR_OPERATOR_TO = "LAST_UPDATER";
	
	 /**
	  * These static counters keep running totals across every migrate call in this JVM. No method
	  * resets them.
	  */
	 private static int totalRowCountProcessed = 0;
	 private static int totalRowCountExpected = 0;
	
	/**
	 * Opens a DB2 connection with auto-commit turned off.
	 * @return the connection, or null if it could not be obtained
	 */
	static Connection getDB2Connection() {
		Connection conDB2 = null;
		try {
		      // Loads the DB2 driver class so DriverManager can find it.
		      Class.forName("COM.ibm.db2.jdbc.net.DB2Driver").newInstance();
		      conDB2 = DriverManager.getConnection("jdbc:db2://db.example:6789/SISCOPY","DB_USER","DB_PASSWORD");  
		      
		      // Auto-commit is turned off, so the caller must commit or roll back itself.
		      conDB2.setAutoCommit(false);
		} catch ( Exception e ) {
		      e.printStackTrace();
		      System.err.println( "ERROR GETTING CONNECTION" );
		      return null;
		}
		return conDB2;
	}
	
	/**
	 * Builds a DBCP datasource for the DB2 database.
	 * @return the datasource, or null if it could not be created
	 */
	static DataSource retrieveDataSource(){
		Properties props = new Properties();
		props.put( "driverClassName", "COM.ibm.db2.jdbc.net.DB2Driver" );
		props.put( "url", "jdbc:db2://db.example:6789/SISCOPY" );
		props.put( "username", "DB_USER");
		props.put( "password", "DB_PASSWORD" );
		DataSource ds = null;
		try {
			// Any failure to build the pool is swallowed, and the caller receives null.
			ds = BasicDataSourceFactory.createDataSource( props );  
		} catch( Exception e ){
			return null;
		}
		return ds;
	}
	
	/**
	 * Use JNDI to bind the datasource in the current application context.
	 * @param jndiName - name to bind the datasource under; nothing is bound if null
	 */
	public static void bindDataSource( String jndiName ){
		try {
			// The file-system JNDI provider has to be set before InitialContext is created, or the
			// lookup below has no provider to use.
			System.setProperty("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");
			// The datasource is built even when jndiName is null, and in that case it is then
			// discarded. If creation failed, a null datasource is what gets bound.
			DataSource ds = retrieveDataSource();
			if( jndiName != null ){
				Context initCtx = new InitialContext();
				// Binding requires a java:comp/env subcontext in the provider. A missing
				// subcontext throws a NamingException, which is printed and otherwise ignored.
				Context envCtx = (Context) initCtx.lookup("java:comp/env");
				envCtx.bind( jndiName, ds );
			}
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Mapping between the TYPE field in the legacy reginfo and admit tstaddr tables and the corresponding value in the ucsfsis addresses table.
	 * @param type - the type as shown in the legacy data tables.
	 * @return - the new type, or "UNK" for an unknown type
	 */
	static String getCommonAddressType( String type ){
		if( "LOC".equals(type)){
			return "LOC";
			
		} else if( "MAI".equals(type)){
			return "MAI";

		} else if( "EMG".equals(type)){
			return "EMG";

		} else if( "PKT".equals(type)){
			return "PKT";

		} else if( "HOS".equals(type)){
			return "HOS";

		} else if( "PER".equals(type)){
			return "PER";

		}
		// This is also returned for null input, because "X".equals(null) is false.
		return "UNK";
	}
	
	/**
	 * Migrate the data from reginfo.tstaddr to ucsfsis.addresses and ucsfsis.student_addresses for a range of student ID numbers.
	 * Each address gets a new ID from CommonAddressFactory.getNextAddressId().
	 * @param startIdnum - beginning of the student ID number range for the migration (in the reginfo address table)
	 * @param endIdnum - end of the student ID number range for the migration (in the reginfo address table)
	 */
	public static void migrateStudentAddresses(String startIdnum, String endIdnum){
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int nextAddressId = -1;
		String line1 = null;
		String line2 = null;
		String line3 = null;
		String city = null;
		String state = null;
		String country = null;
		String zip = null;
		String areaCode = null;
		String phone = null;
		String type = null;
		java.sql.Date start = null;
		java.sql.Date end = null;
		int idnum = -1;
		String lastComment = null;
		java.sql.Date lastUpdate = null;
		String lastUpdater = null;
		
		// Auto-commit is turned off right after this, so nothing is visible to other sessions
		// until the commit at the end of the loop.
		Connection con = ConnectionFactory.getConnection();
		String sql = null;
		String sqlCount = null;
		try{
			con.setAutoCommit(false);
			// Both bounds are concatenated into the SQL unquoted, so they must be numeric text.
			// The range is inclusive at both ends.
			sqlCount = new StringBuffer().append( "SELECT count(*) FROM reginfo.tstaddr WHERE idnum >= " ).append( startIdnum ).append( " AND idnum <= " ).append( endIdnum ).toString();
			sql = new StringBuffer().append("SELECT ")
				.append(REGINFO_TSTADDR_ADRLINE1_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE2_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE3_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCITY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRSTATE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCOUNTRY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRZIP_FROM).append(", ")
				.append(REGINFO_TSTADDR_AREACODE_FROM).append(", ")
				.append(REGINFO_TSTADDR_PHONE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADDRESSTYPE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADREFFDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRTERMDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_IDNUM_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_COMMENT_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_DATE_FROM).append(",")
				.append(REGINFO_TSTADDR_LAST_UPDT_OPER_FROM).append(", ")
				.append("last_updt_time")
				.append(" FROM reginfo.tstaddr WHERE idnum >= ").append(startIdnum)
				.append(" AND idnum <= ").append(endIdnum)
				.append(" order by idnum asc")
				.toString();				
			
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			// Expected totals accumulate across calls in the static counters. They are never
			// reset, so they cover every run in this JVM.
			totalRowCountExpected += currentRowCountExpected;
			PreparedStatement ps = con.prepareStatement(sql); 
			ResultSet rs = ps.executeQuery();
			
			String insertSql = "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, start, end, addressid, last_comment, last_update, last_updater, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')";
			PreparedStatement psInsert = con.prepareStatement(insertSql);
			String associateSql = "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (? , ?)";
			PreparedStatement psAssociate = con.prepareStatement(associateSql);
			// The per-row log lines under this header form a CSV-style record of which address ID
			// went to which ID number.
			log.info( "IDNUM, ADDRESSID, TYPE" );
			while( rs.next() ){
				// One ID is drawn per source row before the insert. IDs taken for rows that are
				// later rolled back are not reused.
				nextAddressId = CommonAddressFactory.getNextAddressId();
				line1 = rs.getString(1);
				line2 = rs.getString(2);
				line3 = rs.getString(3);
				city = rs.getString(4);
				state = rs.getString(5);
				country = rs.getString(6);
				zip = rs.getString(7);
				areaCode = rs.getString(8);
				phone = rs.getString(9);
				// Any legacy type outside the six known codes is stored as "UNK", including a null
				// type.
				type = getCommonAddressType( rs.getString(10) );
				start = rs.getDate(11);
				end = rs.getDate(12);
				idnum = rs.getInt(13);
				lastComment = rs.getString(14);
				lastUpdate = rs.getDate(15);
				lastUpdater = rs.getString(16);

				psInsert.clearParameters();
				psInsert.setString(1, line1);
				psInsert.setString(2, line2);
				psInsert.setString(3, line3);
				psInsert.setString(4, city);
				psInsert.setString(5, state);
				psInsert.setString(6, country);
				psInsert.setString(7, zip);
				psInsert.setString(8, areaCode);
				psInsert.setString(9, phone);
				psInsert.setString(10, type);
				psInsert.setDate(11, start);
				psInsert.setDate(12, end);
				psInsert.setInt(13, nextAddressId);
				psInsert.setString(14, lastComment);
				psInsert.setDate(15, lastUpdate);
				psInsert.setString(16, lastUpdater);				
				
				// The address row and its association are written inside the same transaction.
				// Both are committed together at the end, or both are rolled back together.
				psInsert.executeUpdate();
				psAssociate.clearParameters();
				psAssociate.setInt(1, idnum);
				psAssociate.setInt(2,  nextAddressId);
				psAssociate.executeUpdate();
				log.info( new StringBuffer().append(idnum).append(",").append(nextAddressId).append(",").append(type).toString() );
				currentRowCountProcessed++;
				totalRowCountProcessed++;
			}
			// A single commit covers the whole range. If any row fails, the catch rolls back every
			// row in the range, while the processed count logged below still includes the rows
			// that were attempted.
			con.commit();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of reginfo.tstaddr for ids [").append( startIdnum ).append(",").append( endIdnum ).append("]: ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}
		
	/**
	 * Migrate the data from admit.tstaddr to ucsfsis.addresses and ucsfsis.applicant_addresses for all data on a range basis.
	 * Each address gets a new ID from CommonAddressFactory.getNextAddressId(); the oncampus value is stored as the last comment.
	 * @param startSsn - start range of student SSNs for which to load addresses to ucsfsis.
	 * @param endSsn - end range of student SSNs for which to load addresses to ucsfsis.
	 */
	public static void migrateApplicantAddresses(String startSsn, String endSsn){
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int nextAddressId = -1;
		String line1 = null;
		String line2 = null;
		String line3 = null;
		String city = null;
		String state = null;
		String country = null;
		String zip = null;
		String areaCode = null;
		String phone = null;
		String type = null;
		java.sql.Date lastUpdate = null;
		String lastUpdater = null;
		String onCampus = null;
		String idnum = null;		
		
		Connection con = ConnectionFactory.getConnection();
		String sql = null;
		String sqlCount = null;
		try{
			con.setAutoCommit(false);
			// Here idnum is compared as a quoted string, so the range follows string ordering
			// rather than numeric ordering. For example, '100' sorts before '99'.
			sqlCount = new StringBuffer().append( "SELECT count(*) FROM admit.tstaddr WHERE idnum >= '" ).append( startSsn ).append( "' AND idnum <= '" ).append( endSsn ).append("'").toString();
			sql = new StringBuffer().append("SELECT ")
				.append(ADMIT_TSTADDR_ADRLINE1_FROM).append(",")
				.append(ADMIT_TSTADDR_ADRLINE2_FROM).append(",")
				.append(ADMIT_TSTADDR_ADRLINE3_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADRCITY_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADRSTATE_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADRCOUNTRY_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADRZIP_FROM).append(", ")
				.append(ADMIT_TSTADDR_AREACODE_FROM).append(", ")
				.append(ADMIT_TSTADDR_PHONE_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADDRESSTYPE_FROM).append(", ")
				.append(ADMIT_TSTADDR_ADDRCHGDT_FROM).append(", ")
				.append(ADMIT_TSTADDR_IDNUM_FROM).append(", ")
				.append(ADMIT_TSTADDR_OPERATOR_FROM).append(",")
				.append("oncampus")
				.append(" FROM admit.tstaddr WHERE idnum >= '").append(startSsn)
				.append("' AND idnum <= '").append(endSsn).append("' order by idnum")
				.toString();				
			
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			totalRowCountExpected += currentRowCountExpected;
			PreparedStatement ps = con.prepareStatement(sql); 
			ResultSet rs = ps.executeQuery();
			
			String insertSql = "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, addressid, last_update, last_updater, last_comment, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')";
			PreparedStatement psInsert = con.prepareStatement(insertSql);
			String associateSql = "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES (? , ?)";
			PreparedStatement psAssociate = con.prepareStatement(associateSql);
			log.info( "IDNUM, ADDRESSID, TYPE" );
			while( rs.next() ){
				nextAddressId = CommonAddressFactory.getNextAddressId();
				line1 = rs.getString(1);
				line2 = rs.getString(2);
				line3 = rs.getString(3);
				city = rs.getString(4);
				state = rs.getString(5);
				country = rs.getString(6);
				zip = rs.getString(7);
				areaCode = rs.getString(8);
				phone = rs.getString(9);
				// Same type mapping as for students. Unknown or null legacy codes become "UNK".
				type = getCommonAddressType( rs.getString(10) );
				lastUpdate = rs.getDate(11);
				// Applicant ID numbers are read and bound as strings, because admit.tstaddr
				// compares idnum as text.
				idnum = rs.getString(12);
				lastUpdater = rs.getString(13);
				// The oncampus column is stored as last_comment, which is parameter 14 in the
				// insert.
				onCampus = rs.getString(14);
				
				psInsert.clearParameters();
				psInsert.setString(1, line1);
				psInsert.setString(2, line2);
				psInsert.setString(3, line3);
				psInsert.setString(4, city);
				psInsert.setString(5, state);
				psInsert.setString(6, country);
				psInsert.setString(7, zip);
				psInsert.setString(8, areaCode);
				psInsert.setString(9, phone);
				psInsert.setString(10, type);
				psInsert.setInt(11, nextAddressId);
				psInsert.setDate(12, lastUpdate);
				psInsert.setString(13, lastUpdater);
				psInsert.setString(14, onCampus);
				
				
				psInsert.executeUpdate();
				psAssociate.clearParameters();
				psAssociate.setString(1, idnum);
				psAssociate.setInt(2,  nextAddressId);
				psAssociate.executeUpdate();
				log.info( new StringBuffer().append(idnum).append(",").append(nextAddressId).append(",").append(type).toString() );
				currentRowCountProcessed++;
				totalRowCountProcessed++;
			}
			con.commit();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of admit.tstaddr for ids [").append( startSsn ).append(",").append( endSsn ).append("]: ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}
	
	/**
	 * Migrate the data from reginfo.tstaddr to ucsfsis.addresses and ucsfsis.student_addresses for a range of student ID numbers.
	 * The addresses are copied with a single INSERT ... SELECT that draws the new address IDs from the address sequence;
	 * the student ID numbers are then associated with the new address IDs in the same order.
	 * @param startIdnum - beginning of the student ID number range for the migration (in the reginfo address table)
	 * @param endIdnum - end of the student ID number range for the migration (in the reginfo address table)
	 */
	private static void migrateStudentAddresses2(String startIdnum, String endIdnum){
		boolean continueFlag = true;
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int firstNewAddressId = -1;
		int lastNewAddressId = -1;
	
		// Set up the SQL statements
		String currMaxAddrIdSql = "SELECT PREVVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'";
		String sqlCount = new StringBuffer().append("SELECT count(*) FROM reginfo.tstaddr WHERE idnum >= ").append(startIdnum).append(" AND idnum <= ").append(endIdnum).toString();
		String seqSql = "SELECT NEXTVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'";
		// Uses the same WHERE and ORDER BY as the INSERT ... SELECT below, so the ID numbers come
		// back in the order the sequence values were assigned. Keep both clauses identical if
		// either one changes.
		String idnumSql = new StringBuffer().append("SELECT idnum FROM reginfo.tstaddr WHERE idnum >= ").append(startIdnum).append(" AND idnum <= ").append(endIdnum).append(" order by last_updt_date, last_updt_time, idnum asc").toString();
		String sql = new StringBuffer().append( "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, start, end, addressid, last_comment, last_update, last_updater, status) " +
			"SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, adreffdt, adrtermdt, (")
			.append(seqSql)
			.append("), last_updt_comment, last_updt_date, last_updt_oper, 'A' FROM reginfo.tstaddr WHERE idnum >= ").append(startIdnum).append(" AND idnum <= ").append(endIdnum).append(" order by last_updt_date, last_updt_time, idnum asc")
			.toString();
		
		Connection con = ConnectionFactory.getConnection();
		
		try{
			con.setAutoCommit(false);
			
			// Get first new address Id 
			PreparedStatement psCurAddrIdVal = con.prepareStatement(seqSql);
			ResultSet rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			psCurAddrIdVal = con.prepareStatement(currMaxAddrIdSql);
			rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			while( rsCurAddrIdVal.next() ){
				// NEXTVAL was drawn just above, so PREVVAL is the value it returned and the first
				// ID the INSERT ... SELECT will draw is one higher. Example: if PREVVAL reads
				// 1000, the first new address gets 1001.
				firstNewAddressId = rsCurAddrIdVal.getInt(1) + 1;
			}
			
			// Get the number of rows that will be processed
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			
			totalRowCountExpected += currentRowCountExpected;
			
			// Temporary list to hold the ID numbers in the same order as the inserted records.
			// Do the insert on the ucsfsis.addresses table.
			int[] idnumArray = new int[currentRowCountExpected];
			PreparedStatement ps = con.prepareStatement(sql);
			ps.executeUpdate();
			
			// Get the list of student IDNUMs in the order in which they were applied
			// to the addresses table
			PreparedStatement psIdnum = con.prepareStatement(idnumSql);
			ResultSet rsIdnum = psIdnum.executeQuery();
			int i = 0;
			// Populate an array with the set of ID numbers that correspond 
			// to the inserted records
			while( rsIdnum.next() ){
				idnumArray[i++] = rsIdnum.getInt(1);
			}
			
			// Sanity check on the number of rows inserted
			if (i != currentRowCountExpected){
				System.err.println("!!! A TERRIBLE ERROR OCCURRED WHILE PROCESSING STUDENT ADDRESSES IN reginfo.tstaddr IN THE migrateStudentAddresses2 METHOD!  " +
						"THE NUMBER OF ROWS EXPECTED DOES NOT MATCH... ROLLING BACK!");
				con.rollback();
				continueFlag = false;
			}
			
			// Make sure the address ID sequence incremented once per inserted row
			psCurAddrIdVal = con.prepareStatement(currMaxAddrIdSql);
			rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			if( rsCurAddrIdVal.next() ){
				lastNewAddressId = rsCurAddrIdVal.getInt(1);
			}
			// The sequence must have advanced exactly once per counted row. Example: first ID 1001
			// and 40 rows means PREVVAL must now read 1000 + 40 = 1040; any other value means the
			// range of new IDs is not contiguous, and the pairing below would be wrong.
			if (lastNewAddressId != ((firstNewAddressId - 1) + (currentRowCountExpected))) {
				System.err.println("!!! A TERRIBLE ERROR OCCURRED WHILE PROCESSING STUDENT ADDRESSES IN reginfo.tstaddr IN THE migrateStudentAddresses2 METHOD!  " +
						"THE ADDRESS ID SEQUENCE DID NOT INCREMENT CORRECTLY OR SOME OTHER ADDRESS ACTIVITY OCCURRED DURING THE MIGRATION... ROLLING BACK!");
				con.rollback();
				continueFlag = false;
			}			
			
			// If no errors, do the inserts into the associative table
			if (continueFlag) {
				String associateSql = "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (? , ?)";
				PreparedStatement psAssociate = con.prepareStatement(associateSql);
				log.info( "IDNUM, ADDRESSID" );
				int nextAddressId = firstNewAddressId;
				// Add the records to the server one at a time
				for (int j = 0; j < idnumArray.length; j++) {
					log.info(new StringBuffer().append(idnumArray[j]).append(",").append(nextAddressId).toString());	
					psAssociate.clearParameters();
					
					psAssociate.setInt(1, idnumArray[j]);
					
					
					// Address IDs are handed out consecutively from firstNewAddressId, one per ID
					// number, in array order.
					psAssociate.setInt(2, nextAddressId++);
					psAssociate.executeUpdate();
					currentRowCountProcessed++;
					totalRowCountProcessed++;					
				}
				con.commit();

			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of reginfo.tstaddr for ids [").append( startIdnum ).append(",").append( endIdnum ).append("]: ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}	
		

	/**
	 * Migrate the data from admit.tstaddr to ucsfsis.addresses and ucsfsis.applicant_addresses for a range of SSNs.
	 * The addresses are copied with a single INSERT ... SELECT that draws the new address IDs from the address sequence;
	 * the applicant ID numbers are then associated with the new address IDs in the same order.
	 * @param startSsn - beginning of the SSN range for the migration (in the admit address table)
	 * @param endSsn - end of the SSN range for the migration (in the admit address table)
	 */
	private static void migrateApplicantAddresses2(String startSsn, String endSsn){
		boolean continueFlag = true;
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int firstNewAddressId = -1;
		int lastNewAddressId = -1;
	
		// Set up the SQL statements
		String currMaxAddrIdSql = "SELECT PREVVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'";
		String sqlCount = new StringBuffer().append("SELECT count(*) FROM admit.tstaddr WHERE idnum >= '").append(startSsn).append("' AND idnum <= '").append(endSsn).append("'").toString();
		String seqSql = "SELECT NEXTVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'";
		// This query and the INSERT ... SELECT both order by idnum, so the applicant ID numbers
		// come back in the order the sequence values were assigned. Keep both clauses identical
		// if either one changes.
		String idnumSql = new StringBuffer().append("SELECT idnum FROM admit.tstaddr WHERE idnum >= '").append(startSsn).append("' AND idnum <= '").append(endSsn).append("' order by idnum").toString();
		String sql = new StringBuffer().append( "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, addressid, last_comment, last_update, last_updater, status) " +
			"SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, (")
			.append(seqSql)
			.append("), oncampus, addrchgdt, operator, 'A' FROM admit.tstaddr WHERE idnum >= '").append(startSsn).append("' AND idnum <= '").append(endSsn).append("' order by idnum")
			.toString();
		
		Connection con = ConnectionFactory.getConnection();
		
		try{
			con.setAutoCommit(false);
			
			// Get first new address Id 
			PreparedStatement psCurAddrIdVal = con.prepareStatement(seqSql);
			ResultSet rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			psCurAddrIdVal = con.prepareStatement(currMaxAddrIdSql);
			rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			// PREVVAL equals the NEXTVAL just drawn, so the first ID the INSERT ... SELECT
			// receives is one higher.
			while( rsCurAddrIdVal.next() ){
				firstNewAddressId = rsCurAddrIdVal.getInt(1) + 1;
			}
			
			// Get the number of rows that will be processed
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			
			totalRowCountExpected += currentRowCountExpected;
			
			// Temporary list to hold the ID numbers in the same order as the inserted records.
			// Do the insert on the ucsfsis.addresses table.
			String[] idnumArray = new String[currentRowCountExpected];
			PreparedStatement ps = con.prepareStatement(sql);
			ps.executeUpdate();
			
			// Get the list of applicant IDNUMs in the order in which they were applied
			// to the addresses table
			PreparedStatement psIdnum = con.prepareStatement(idnumSql);
			ResultSet rsIdnum = psIdnum.executeQuery();
			int i = 0;
			// Populate an array with the set of ID numbers that correspond 
			// to the inserted records
			while( rsIdnum.next() ){
				idnumArray[i++] = rsIdnum.getString(1);
			}
			
			// Sanity check on the number of rows inserted
			if (i != currentRowCountExpected){
				System.err.println("!!! A TERRIBLE ERROR OCCURRED WHILE PROCESSING STUDENT ADDRESSES IN admit.tstaddr IN THE migrateStudentAddresses2 METHOD!  " +
						"THE NUMBER OF ROWS EXPECTED DOES NOT MATCH... ROLLING BACK!");
				con.rollback();
				continueFlag = false;
			}
			
			// Make sure the address ID sequence incremented once per inserted row
			psCurAddrIdVal = con.prepareStatement(currMaxAddrIdSql);
			rsCurAddrIdVal = psCurAddrIdVal.executeQuery();
			if( rsCurAddrIdVal.next() ){
				lastNewAddressId = rsCurAddrIdVal.getInt(1);
			}
			// The sequence must have advanced exactly once per counted row. Example: first ID 501
			// with 10 rows requires PREVVAL = 500 + 10 = 510.
			if (lastNewAddressId != ((firstNewAddressId - 1) + (currentRowCountExpected))) {
				System.err.println("!!! A TERRIBLE ERROR OCCURRED WHILE PROCESSING STUDENT ADDRESSES IN admit.tstaddr IN THE migrateStudentAddresses2 METHOD!  " +
						"THE ADDRESS ID SEQUENCE DID NOT INCREMENT CORRECTLY OR SOME OTHER ADDRESS ACTIVITY OCCURRED DURING THE MIGRATION... ROLLING BACK!");
				con.rollback();
				continueFlag = false;
			}			
			
			// If no errors, do the inserts into the associative table
			if (continueFlag) {
				String associateSql = "INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES (? , ?)";
				PreparedStatement psAssociate = con.prepareStatement(associateSql);
				log.info( "IDNUM, ADDRESSID" );
				int nextAddressId = firstNewAddressId;
				// Add the records to the server one at a time
				for (int j = 0; j < idnumArray.length; j++) {
					log.info(new StringBuffer().append(idnumArray[j]).append(",").append(nextAddressId).toString());	
					psAssociate.clearParameters();
					
					psAssociate.setString(1, idnumArray[j]);					
					
					// Address IDs are handed out consecutively from firstNewAddressId, in the
					// order idnumSql returned the rows.
					psAssociate.setInt(2, nextAddressId++);
					psAssociate.executeUpdate();
					currentRowCountProcessed++;
					totalRowCountProcessed++;					
				}
				con.commit();

			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of admit.tstaddr for ids [").append( startSsn ).append(",").append( endSsn ).append("]: ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}			
	
	/**
	 * Migrate the rows of reginfo.tstaddr last updated before the given date to ucsfsis.addresses and ucsfsis.student_addresses.
	 * Each address gets a new ID from CommonAddressFactory.getNextAddressId(); processing pauses briefly every 25 rows.
	 * @param migrationDate - date to use as a filter on the last_updt_date field in tstaddr
	 */
	public static void migrateStudentAddressesBeforeDate(String migrationDate){
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int nextAddressId = -1;
		String line1 = null;
		String line2 = null;
		String line3 = null;
		String city = null;
		String state = null;
		String country = null;
		String zip = null;
		String areaCode = null;
		String phone = null;
		String type = null;
		java.sql.Date start = null;
		java.sql.Date end = null;
		int idnum = -1;
		String lastComment = null;
		java.sql.Date lastUpdate = null;
		String lastUpdater = null;
		
		Connection con = ConnectionFactory.getConnection();
		String sql = null;
		String sqlCount = null;
		try{
			con.setAutoCommit(false);
			// The date is concatenated as a quoted literal, so it must be in a format the database
			// accepts for last_updt_date. The comparison is strict: rows on the date itself are
			// left for migrateStudentAddressesOnOrAfter.
			sqlCount = new StringBuffer().append( "SELECT count(*) FROM reginfo.tstaddr WHERE last_updt_date < '" ).append( migrationDate ).append( "'" ).toString();
			sql = new StringBuffer().append("SELECT ")
				.append(REGINFO_TSTADDR_ADRLINE1_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE2_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE3_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCITY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRSTATE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCOUNTRY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRZIP_FROM).append(", ")
				.append(REGINFO_TSTADDR_AREACODE_FROM).append(", ")
				.append(REGINFO_TSTADDR_PHONE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADDRESSTYPE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADREFFDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRTERMDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_IDNUM_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_COMMENT_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_DATE_FROM).append(",")
				.append(REGINFO_TSTADDR_LAST_UPDT_OPER_FROM).append(", ")
				.append("last_updt_time")
				.append(" FROM reginfo.tstaddr WHERE last_updt_date < '").append(migrationDate).append("'")
				.append(" order by last_updt_date, idnum asc")
				.toString();				
			
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			totalRowCountExpected += currentRowCountExpected;
			PreparedStatement ps = con.prepareStatement(sql); 
			ResultSet rs = ps.executeQuery();
			
			String insertSql = "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, start, end, addressid, last_comment, last_update, last_updater, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')";
			PreparedStatement psInsert = con.prepareStatement(insertSql);
			String associateSql = "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (? , ?)";
			PreparedStatement psAssociate = con.prepareStatement(associateSql);
			log.info( "IDNUM, ADDRESSID, TYPE, LAST_UPDT_DATE" );
			while( rs.next() ){
				nextAddressId = CommonAddressFactory.getNextAddressId();
				line1 = rs.getString(1);
				line2 = rs.getString(2);
				line3 = rs.getString(3);
				city = rs.getString(4);
				state = rs.getString(5);
				country = rs.getString(6);
				zip = rs.getString(7);
				areaCode = rs.getString(8);
				phone = rs.getString(9);
				type = getCommonAddressType( rs.getString(10) );
				start = rs.getDate(11);
				end = rs.getDate(12);
				idnum = rs.getInt(13);
				lastComment = rs.getString(14);
				lastUpdate = rs.getDate(15);
				lastUpdater = rs.getString(16);

				psInsert.clearParameters();
				psInsert.setString(1, line1);
				psInsert.setString(2, line2);
				psInsert.setString(3, line3);
				psInsert.setString(4, city);
				psInsert.setString(5, state);
				psInsert.setString(6, country);
				psInsert.setString(7, zip);
				psInsert.setString(8, areaCode);
				psInsert.setString(9, phone);
				psInsert.setString(10, type);
				psInsert.setDate(11, start);
				psInsert.setDate(12, end);
				psInsert.setInt(13, nextAddressId);
				psInsert.setString(14, lastComment);
				psInsert.setDate(15, lastUpdate);
				psInsert.setString(16, lastUpdater);				
				
				psInsert.executeUpdate();
				psAssociate.clearParameters();
				psAssociate.setInt(1, idnum);
				psAssociate.setInt(2,  nextAddressId);
				psAssociate.executeUpdate();
				log.info( new StringBuffer().append(idnum).append(",").append(nextAddressId).append(",").append(type)
							.append(", ")
							.append(lastUpdate)
							.toString() );
				currentRowCountProcessed++;
				totalRowCountProcessed++;
				// Throttle: pause for a moment every 25 rows
				if( (currentRowCountProcessed % 25) == 0 ){
					try {
						// An interrupt during the sleep is only printed, and processing then
						// carries on with the next row.
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					log.info( new StringBuffer().append("...sleeping for 500ms...").toString() );
				}
			}
			// One commit covers all rows before the date. Any SQLException rolls back the entire
			// set, including the rows processed during the throttled pauses.
			con.commit();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of reginfo.tstaddr for addresses BEFORE the date, ").append( migrationDate ).append(" : ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}
	
	
	/**
	 * Migrate the rows of reginfo.tstaddr last updated on or after the given date to ucsfsis.addresses and ucsfsis.student_addresses.
	 * Each address gets a new ID from CommonAddressFactory.getNextAddressId().
	 * @param migrationDate - date to use as a filter on the last_updt_date field in tstaddr
	 */
	public static void migrateStudentAddressesOnOrAfter(String migrationDate){
		int currentRowCountProcessed = 0;
		int currentRowCountExpected = 0;
		int nextAddressId = -1;
		String line1 = null;
		String line2 = null;
		String line3 = null;
		String city = null;
		String state = null;
		String country = null;
		String zip = null;
		String areaCode = null;
		String phone = null;
		String type = null;
		java.sql.Date start = null;
		java.sql.Date end = null;
		int idnum = -1;
		String lastComment = null;
		java.sql.Date lastUpdate = null;
		String lastUpdater = null;
		
		Connection con = ConnectionFactory.getConnection();
		String sql = null;
		String sqlCount = null;
		try{
			con.setAutoCommit(false);
			// This uses >=, the complement of the < filter in migrateStudentAddressesBeforeDate.
			// Running both methods with the same date covers every row with a non-null
			// last_updt_date exactly once.
			sqlCount = new StringBuffer().append( "SELECT count(*) FROM reginfo.tstaddr WHERE last_updt_date >= '" ).append( migrationDate ).append( "'" ).toString();
			sql = new StringBuffer().append("SELECT ")
				.append(REGINFO_TSTADDR_ADRLINE1_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE2_FROM).append(",")
				.append(REGINFO_TSTADDR_ADRLINE3_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCITY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRSTATE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRCOUNTRY_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRZIP_FROM).append(", ")
				.append(REGINFO_TSTADDR_AREACODE_FROM).append(", ")
				.append(REGINFO_TSTADDR_PHONE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADDRESSTYPE_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADREFFDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_ADRTERMDT_FROM).append(", ")
				.append(REGINFO_TSTADDR_IDNUM_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_COMMENT_FROM).append(", ")
				.append(REGINFO_TSTADDR_LAST_UPDT_DATE_FROM).append(",")
				.append(REGINFO_TSTADDR_LAST_UPDT_OPER_FROM).append(", ")
				.append("last_updt_time")
				.append(" FROM reginfo.tstaddr WHERE last_updt_date >= '").append(migrationDate).append("'")
				.append(" order by last_updt_date, idnum asc")
				.toString();				
			
			PreparedStatement psCount = con.prepareStatement(sqlCount);
			ResultSet rsCount = psCount.executeQuery();
			while( rsCount.next() ){
				currentRowCountExpected = rsCount.getInt(1);
			}
			totalRowCountExpected += currentRowCountExpected;
			PreparedStatement ps = con.prepareStatement(sql); 
			ResultSet rs = ps.executeQuery();
			
			String insertSql = "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type, start, end, addressid, last_comment, last_update, last_updater, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')";
			PreparedStatement psInsert = con.prepareStatement(insertSql);
			String associateSql = "INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (? , ?)";
			PreparedStatement psAssociate = con.prepareStatement(associateSql);
			log.info( "IDNUM, ADDRESSID, TYPE, LAST_UPDT_DATE" );
			while( rs.next() ){
				nextAddressId = CommonAddressFactory.getNextAddressId();
				line1 = rs.getString(1);
				line2 = rs.getString(2);
				line3 = rs.getString(3);
				city = rs.getString(4);
				state = rs.getString(5);
				country = rs.getString(6);
				zip = rs.getString(7);
				areaCode = rs.getString(8);
				phone = rs.getString(9);
				type = getCommonAddressType( rs.getString(10) );
				start = rs.getDate(11);
				end = rs.getDate(12);
				idnum = rs.getInt(13);
				lastComment = rs.getString(14);
				lastUpdate = rs.getDate(15);
				lastUpdater = rs.getString(16);

				psInsert.clearParameters();
				psInsert.setString(1, line1);
				psInsert.setString(2, line2);
				psInsert.setString(3, line3);
				psInsert.setString(4, city);
				psInsert.setString(5, state);
				psInsert.setString(6, country);
				psInsert.setString(7, zip);
				psInsert.setString(8, areaCode);
				psInsert.setString(9, phone);
				psInsert.setString(10, type);
				psInsert.setDate(11, start);
				psInsert.setDate(12, end);
				psInsert.setInt(13, nextAddressId);
				psInsert.setString(14, lastComment);
				psInsert.setDate(15, lastUpdate);
				psInsert.setString(16, lastUpdater);				
				
				psInsert.executeUpdate();
				psAssociate.clearParameters();
				psAssociate.setInt(1, idnum);
				psAssociate.setInt(2,  nextAddressId);
				psAssociate.executeUpdate();
				log.info( new StringBuffer().append(idnum).append(",").append(nextAddressId).append(",").append(type)
							.append(", ")
							.append(lastUpdate)
							.toString() );
				
				currentRowCountProcessed++;
				totalRowCountProcessed++;
			}
			// One commit covers all rows on or after the date. Any SQLException rolls back the
			// entire set.
			con.commit();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
		log.info("");
		log.info("-------------");
		log.info( new StringBuffer().append("-- Rows processed in this run of reginfo.tstaddr for addresses ON or AFTER the date, ").append( migrationDate ).append(" : ").append( currentRowCountProcessed ).toString() );
		log.info( new StringBuffer().append("-- Rows expected to be processed: ").append( currentRowCountExpected ).toString() );
		log.info("-------------");
	}	
	
	public static void main(String[] args) {
	}

}
