/*
 * Loads fixed-width TOEFL score records into a database table. prepare opens or reuses a JDBC
 * connection and compiles one 44-parameter INSERT. readline slices a single line into the public
 * string fields by character offset. insert binds those fields, the source file name and the
 * current time, then executes the statement. The fields are shared state between these steps, so a
 * line must be read before insert, and prepare must run before the first insert or ps is still
 * null; printSettings logs the same fields.
 */
package edu.renvedex.saa.ets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * This is the Reader object for the TOEFL score loader.  It reads a file
 * and inserts the values in the file into the database.  A prepared statement
 * is used for inserting rows.
 * 
 *
 */
public class TOEFLReader extends BaseScoreReader {

	/**
	 * Built once by prepare and reused for every insert; only the bound parameters change from row
	 * to row.
	 */
	PreparedStatement ps = null;
	
	public String lastName=null;
	public String firstName=null;
	public String middleName=null;
	public String addressLine4=null;
	public String city=null;
	public String state=null;
	public String countryCode=null;
	public String countryName=null;
	public String nativeCountryCode=null;
	public String nativeCountryName=null;
	public String nativeLanguageCode=null;
	public String nativeLanguageName=null;
	public String speakingIndicator=null;

	public String ibtListening=null;
	public String ibtReading=null;
	public String ibtSpeaking=null;
	public String ibtWriting=null;
	public String ibtTotalScore=null;

	public String testCenterCode=null;
	public String reasonForTakingTOEFL=null;

	public String institutionCode;
	public String departmentCode;
	public String registrationNumber;
	public String examineeName;
	public String addressLine1;
	public String addressLine2;
	public String addressLine3;
	public String country;
	public String zip;
	public String nativeCountry;
	public String nativeLanguage;
	public String dateOfBirth;
	public String sex;
	public String reason;
	public String degree;
	public String administrationDate;
	public String testCenter;
	public String testType;
	public String listeningIndicator;
	public String pbSection1;
	public String pbSection2;
	public String pbSection3;
	public String pbConvertedTWE;
	public String totalScore;
	public String yearInterpretiveInfo;
	public String numberTimesTaken;
	public String noResponse;
	public String scoreTSE;
	
	public String institutionName;
	public String diSequence;
	public String optionType;
	public String candidateType;

	public int getInsertCount() {
		return insertCount;
	}
	
	/**
	 * Named from the runtime class, so a subclass logs under its own class name.
	 */
	Logger _logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Incremented only after executeUpdate returns, so an insert that throws is not counted;
	 * getInsertCount reports this value.
	 */
	public int insertCount;
	public Logger getLogger() {
		return _logger;
	}
	
	public void reset() {
		// Every field readline sets is cleared, so a short next line leaves the rest null.
		institutionCode = departmentCode = registrationNumber = lastName = firstName = middleName = null;
		addressLine1 = addressLine2 = addressLine3 = addressLine4 = city = state = countryCode = countryName = zip = null;
		nativeCountryCode = nativeCountryName = nativeLanguageCode = nativeLanguageName = dateOfBirth = sex = null;
		administrationDate = testCenterCode = testType = listeningIndicator = speakingIndicator = null;
		ibtListening = ibtReading = ibtSpeaking = ibtWriting = ibtTotalScore = scoreTSE = reasonForTakingTOEFL = degree = null;
		pbSection1 = pbSection2 = pbSection3 = pbConvertedTWE = totalScore = yearInterpretiveInfo = numberTimesTaken = noResponse = null;
	}
	
	/**
	 * Prepare the reader for loading.  In this case, the prepared statement is
	 * built and the connection is established if it's not already there.
	 */
	public void prepare()  throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		
		Connection con = null;
		// connection is inherited; when it is set it is reused as is, otherwise the class named by
		// driver is loaded and a new connection is opened from url, user and password.
		if(connection == null) {
			Class.forName(driver).newInstance();
		     con = DriverManager.getConnection(url, user, password);
		} else {
			con = connection;
		}
		
		// 44 columns against 44 placeholders (six rows of seven plus two); the column order here
		// must match the parameter indexes used in insert.
		String sql = "INSERT INTO scores.ets_toefl2 \n" +
		"(institutionCode, departmentCode, registrationNumber, lastName, firstName, middleName, \n" +
		"addressLine1, addressLine2, addressLine3, addressLine4, city, state, countryCode, \n" +
		"countryName, zip, nativeCountryCode, nativeCountryName, nativeLanguageCode, nativeLanguageName, \n" +
		"dateOfBirth, sex, administrationDate, testCenterCode, testType, listeningIndicator, \n" +
		"speakingIndicator, ibtListening, ibtReading, ibtSpeaking, ibtWriting, ibtTotalScore, \n" +
		"scoreTSE, reasonForTakingTOEFL, degree, pbSection1, pbSection2, pbSection3, pbConvertedTWE, \n" +
		"totalScore, yearInterpretiveInfo, numberTimesTaken, noResponse, sourceFile, loadTime) \n" +
		"VALUES \n" +
		"(\n?, ?, ?, ?, ?, ?, ?, \n" + 
		"?, ?, ?, ?, ?, ?, ?, \n" + 
	    "?, ?, ?, ?, ?, ?, ?, \n" + 
	    "?, ?, ?, ?, ?, ?, ?, \n" + 
	    "?, ?, ?, ?, ?, ?, ?, \n" + 
	    "?, ?, ?, ?, ?, ?, ?, \n" + 
	    "?, ?)";
		// The statement stays tied to con, whichever branch supplied it, for every later insert.
		ps = con.prepareStatement(sql);
	}
	
	/**
	 * Read the string of characters, which is one line in the file
	 */
	public void readline(String line) {
		try {
			// Offsets are zero-based and end-exclusive: registrationNumber takes 26 to 42, sixteen
			// characters. The ranges 4 to 9 and 11 to 26 are not read, and nothing past 590 is
			// used, so a full record needs at least 590 characters.
			institutionCode = line.substring(0, 4);
			departmentCode = line.substring(9, 11);
			registrationNumber = line.substring(26, 42);
			lastName = line.substring(42, 72);
			firstName = line.substring(72, 102);
			middleName = line.substring(102, 132);
			addressLine1 = line.substring(132, 186);
			addressLine2 = line.substring(187, 242);
			addressLine3 = line.substring(242, 297);
			addressLine4 = line.substring(297, 352);
			city = line.substring(352, 382);
			state = line.substring(382, 388);
			countryCode = line.substring(388, 391);
			countryName = line.substring(391, 431);
			zip = line.substring(431, 443);
			nativeCountryCode =line.substring(443, 446);
			nativeCountryName = line.substring(446, 486);
			nativeLanguageCode = line.substring(486, 489);
			nativeLanguageName = line.substring(489, 529);
			dateOfBirth = line.substring(529, 537);
			sex = line.substring(537, 538);
			administrationDate = line.substring(538, 546);
			testCenterCode = line.substring(546, 551);
			testType = line.substring(555, 556);
			listeningIndicator = line.substring(556, 557);
			speakingIndicator = line.substring(557, 558);
			// Fields are assigned in increasing offset order, so a 560-character line fills
			// everything through ibtListening (558 to 560), and the substring for ibtReading
			// throws, leaving it and every later field as it was before the call.
			ibtListening = line.substring(558, 560);
			ibtReading = line.substring(560, 562);
			ibtSpeaking = line.substring(562, 564);
			ibtWriting = line.substring(564, 566);
			ibtTotalScore = line.substring(566, 569);
			scoreTSE = line.substring(569, 571);
			reasonForTakingTOEFL  = line.substring(571, 572);
			degree = line.substring(572, 573);
			pbSection1 = line.substring(573, 575);
			pbSection2 = line.substring(575, 577);
			pbSection3 = line.substring(577, 579);
			pbConvertedTWE = line.substring(579, 581);
			totalScore = line.substring(581, 584);
			yearInterpretiveInfo = line.substring(584, 588);
			numberTimesTaken = line.substring(588, 589);
			noResponse = line.substring(589, 590);
			
		} catch(StringIndexOutOfBoundsException sie) {
			//  short lines keep the fields read so far; reset() has cleared the rest
		}
		
	}
	
	/**
	 * Insert the data into the table
	 */
	public void insert()  throws SQLException {

		// Each value is bound exactly as sliced, as a string with any padding inside its
		// fixed-width range still in place; scores and dates are not converted here.
		ps.setString(1, institutionCode);
		ps.setString(2, departmentCode);
		ps.setString(3, registrationNumber);
		ps.setString(4, lastName);
		ps.setString(5, firstName);
		ps.setString(6, middleName);
		ps.setString(7, addressLine1);
		ps.setString(8, addressLine2);
		ps.setString(9, addressLine3);
		ps.setString(10, addressLine4);
		ps.setString(11, city);
		ps.setString(12, state);
		ps.setString(13, countryCode);
		ps.setString(14, countryName);
		ps.setString(15, zip);
		ps.setString(16, nativeCountryCode);
		ps.setString(17, nativeCountryName);
		ps.setString(18, nativeLanguageCode);
		ps.setString(19, nativeLanguageName);
		ps.setString(20, dateOfBirth);
		ps.setString(21, sex);
		ps.setString(22, administrationDate);
		ps.setString(23, testCenterCode);
		ps.setString(24, testType);
		ps.setString(25, listeningIndicator);
		ps.setString(26, speakingIndicator);
		ps.setString(27, ibtListening);
		ps.setString(28, ibtReading);
		ps.setString(29, ibtSpeaking);
		ps.setString(30, ibtWriting);
		ps.setString(31, ibtTotalScore);
		ps.setString(32, scoreTSE);
		ps.setString(33, reasonForTakingTOEFL);
		ps.setString(34, degree);
		ps.setString(35, pbSection1);
		ps.setString(36, pbSection2);
		ps.setString(37, pbSection3);
		ps.setString(38, pbConvertedTWE);
		ps.setString(39, totalScore);
		ps.setString(40, yearInterpretiveInfo);
		ps.setString(41, numberTimesTaken);
		ps.setString(42, noResponse);
		// uniqueFileName is inherited and is stored with each row; the timestamp is taken at each
		// call, so rows from one file can carry slightly different load times.
		ps.setString(43,uniqueFileName);
		ps.setTimestamp(44, new Timestamp(System.currentTimeMillis()));
		ps.executeUpdate();
		insertCount++;
	}

	
	public void printSettings() {
		// Writes the current field values at debug level; a field that readline did not reach
		// prints as its previous value, or as null after reset.
		_logger.debug("institutionCode : " + institutionCode);
		_logger.debug("departmentCode : " + departmentCode);
		_logger.debug("registrationNumber : " + registrationNumber);
		_logger.debug("lastName  : " + lastName);
		_logger.debug("firstName  : " + firstName);
		_logger.debug("middleName  : " + middleName);
		_logger.debug("addressLine1 : " + addressLine1);
		_logger.debug("addressLine2 : " + addressLine2);
		_logger.debug("addressLine3 : " + addressLine3);
		_logger.debug("addressLine4 : " + addressLine4);
		_logger.debug("city  : " + city);
		_logger.debug("state  : " + state);
		_logger.debug("countryCode : " + countryCode);
		_logger.debug("countryName  : " + countryName);
		_logger.debug("zip : " + zip);
		_logger.debug("nativeCountryCode : " +nativeCountryCode);
		_logger.debug("nativeCountryName  : " + nativeCountryName);
		_logger.debug("nativeLanguageCode  : " + nativeLanguageCode);
		_logger.debug("nativeLanguageName  : " + nativeLanguageName);
		_logger.debug("dateOfBirth : " + dateOfBirth);
		_logger.debug("sex : " + sex);
		_logger.debug("administrationDate : " + administrationDate);
		_logger.debug("testCenterCode  : " + testCenterCode);
		_logger.debug("testType : " + testType);
		_logger.debug("listeningIndicator : " + listeningIndicator);
		_logger.debug("speakingIndicator  : " + speakingIndicator);
		_logger.debug("ibtListening  : " + ibtListening);
		_logger.debug("ibtReading  : " + ibtReading);
		_logger.debug("ibtSpeaking  : " + ibtSpeaking);
		_logger.debug("ibtWriting  : " + ibtWriting);
		_logger.debug("ibtTotalScore  : " + ibtTotalScore);
		_logger.debug("scoreTSE : " + scoreTSE);
		_logger.debug("reasonForTakingTOEFL  : " + reasonForTakingTOEFL);
		_logger.debug("degree  : " + degree);
		_logger.debug("pbSection1 : " + pbSection1);
		_logger.debug("pbSection2 : " + pbSection2);
		_logger.debug("pbSection3 : " + pbSection3);
		_logger.debug("pbConvertedTWE : " + pbConvertedTWE);
		_logger.debug("totalScore : " + totalScore);
		_logger.debug("yearInterpretiveInfo : " + yearInterpretiveInfo);
		_logger.debug("numberTimesTaken : " + numberTimesTaken);
		_logger.debug("noResponse : " + noResponse);
	}
	
	public static void main(String []args) {
		TOEFLReader toeflReader = new TOEFLReader();
		
		// prepare uses these settings only when no connection has been set on the reader.
		toeflReader.setDriver("COM.ibm.db2.jdbc.app.DB2Driver");
		toeflReader.setUrl("jdbc:db2:sisdev");
		toeflReader.setUser("dbuser");
		toeflReader.setPassword("YOUR_PASSWORD");
		try {
			toeflReader.prepare();
			// The file name comes from the first argument; with no argument the array access
			// throws after prepare has already run, and the catch below only prints the stack
			// trace.
			toeflReader.setFileName(args[0]);
			toeflReader.read();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
