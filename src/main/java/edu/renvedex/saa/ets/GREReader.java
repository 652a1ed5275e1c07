/*
 * Loads fixed-width GRE score records into the scores.ets_gre table. The setters take the database
 * settings and file name, and prepare compiles one 39-parameter INSERT. readline cuts a single
 * line into the public string fields. insert binds those fields, plus the source file name and the
 * current time, and runs the statement once, adding to insertCount. main shows the expected order:
 * configure, prepare, then read, which is not declared here.
 */
package edu.renvedex.saa.ets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class GREReader extends BaseScoreReader {

    /**
     * Compiled by prepare and reused by every insert; it stays null until prepare runs, so calling
     * insert first throws NullPointerException.
     */
    PreparedStatement ps = null;
    /**
     * These four settings are used only when the connection field that prepare checks is null;
     * otherwise they are ignored.
     */
    String url = null;
    String user = null;
    String password = null;
    String driver = null;

    // Record fields: source field name and format
    public String institutionCode;          //	instn_cd				9(4)
    public String institutionName;          //	instn_nm				X(30)
    public String institutionType;          //	instn_typ				X(2)
    public String departmentCode;           //	dept_cd					9(4)
    public String departmentName;           //	dept_nm					X(30)
    public String examineeLastName;         //	Examinee_lname			X(32)
    public String firstName;                //	exmne_fname				X(24)
    public String middleInitial;            //	exmne_minit				X(1)
    public String addressLine1;             //	Adr_Ln_1				X(45)
    public String addressLine2;             //	Adr_Ln_2				X(45)
    public String city;                     //	adr_ln_city				X(30)
    public String stateOrProvince;          //	Adr_Ln_ste				X(2)
    public String zipOrPostalCode;          //	Adr_Ln_zip				X(9)
    public String country;                  //	Cntry_nm				X(30)
    public String dateOfBirth;              //	birth_dt				X(8)
    public String sex;                      //	sex_cd					X(1)
    public String ssn;                      //	soc_sec_no				X(9)
    public String registrationNumber;       //	test_reg_no				X(7)
    public String testDate;                 //	test_dt					9(8) 	MMDDYYYY
    public String testCode;                 //	test_cd					X(2)
    public String testName;                 //	test_nm					X(20)
    public String scoreType1;               //	scor_typ_cd_1			X(1)
    public String convertedScore1;          //	conv_scor_1				9(3)
    public String percentile1;              //	Percentile_1			X(2)
    public String scoreType2;               //	scor_typ_cd_2			X(1)
    public String convertedScore2;          //	conv_scor_2				9(3)
    public String percentile2;              //	Percentile_2			X(2)
    public String scoreType3;               //	scor_typ_cd_3			X(1)
    public String convertedScore3;          //	conv_scor_3				9(3)
    public String percentile3;              //	Percentile_3			X(2)
    public String scoreType4;               //	scor_typ_cd_4			X(1)
    public String convertedScore4;          //	conv_scor_4				9(3)
    public String percentile4;              //	Percentile_4			X(2)
    public String examineeSequenceNumber;   //	exmne_seq_no			X(4)
    public String recordSerialNumber;       //	rcd_ser_no				X(2)
    public String cycleNumber;              //	test_cycl_no			X(4)
    public String processDate;              //	Process_dt				X(8)
    /**
     * Counts rows written by insert on this instance. reset leaves it alone, so it grows across
     * all records and is never cleared here.
     */
    public int insertCount;

    /**
     * Clears only the parsed record fields. insertCount, the prepared statement and the connection
     * settings keep their values, so a reset reader can go on inserting with the same statement.
     */
    public void reset()  {
        institutionCode			= null;
        institutionName			= null;
        institutionType			= null;
        departmentCode			= null;
        departmentName			= null;
        examineeLastName 		= null;
        firstName				= null;
        middleInitial			= null;
        addressLine1			= null;
        addressLine2			= null;
        city					= null;
        stateOrProvince  		= null;
        zipOrPostalCode			= null;
        country					= null;
        dateOfBirth				= null;
        sex						= null;
        ssn						= null;
        registrationNumber		= null;
        testDate				= null;
        testCode				= null;
        testName				= null;
        scoreType1				= null;
        convertedScore1			= null;
        percentile1				= null;
        scoreType2				= null;
        convertedScore2			= null;
        percentile2				= null;
        scoreType3				= null;
        convertedScore3			= null;
        percentile3				= null;
        scoreType4				= null;
        convertedScore4			= null;
        percentile4				= null;
        examineeSequenceNumber	= null;
        recordSerialNumber		= null;
        cycleNumber				= null;
        processDate				= null;
    }

    /**
     * Picks a connection and compiles the INSERT into ps. It must run before insert. A bad driver
     * class name or failed connection surfaces as the declared exceptions, and ps then stays
     * unset.
     */
    public void prepare() throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Connection con = null;
        // When no connection was supplied, a new one is opened from driver, url, user and
        // password. It is kept only in the local variable, so the connection field stays null.
        if (connection == null)	{
            // Loading and instantiating the driver class lets it register with DriverManager
            // before getConnection looks up a driver for the URL.
            Class.forName(driver).newInstance();
            con = DriverManager.getConnection(url,user,password);
        }
        else {
            con = connection;
        }
        // The column order here fixes the parameter indexes used in insert: 37 parsed fields, then
        // sourceFile at 38 and loadTime at 39. Adding a column means changing the list, the
        // placeholder count and the setString calls together.
        String sql = "INSERT INTO scores.ets_gre("
                + "institutionCode, "
                + "institutionName, "
                + "institutionType, "
                + "departmentCode, "
                + "departmentName, "
                + "examineeLastName, "
                + "firstName, "
                + "middleInitial, "
                + "addressLine1, "
                + "addressLine2, "
                + "city, "
                + "stateOrProvince, "
                + "zipOrPostalCode, "
                + "country, "
                + "dateOfBirth, "
                + "sex, "
                + "ssn, "
                + "registrationNumber, "
                + "testDate, "
                + "testCode, "
                + "testName, "
                + "scoreType1, "
                + "convertedScore1, "
                + "percentile1, "
                + "scoreType2, "
                + "convertedScore2, "
                + "percentile2, "
                + "scoreType3, "
                + "convertedScore3, "
                + "percentile3, "
                + "scoreType4, "
                + "convertedScore4, "
                + "percentile4, "
                + "examineeSequenceNumber, "
                + "recordSerialNumber, "
                + "cycleNumber, "
                + "processDate, "
                + "sourceFile, "
                + "loadTime) "
                + "VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Compiled once and reused for each record, so insert only binds values and executes.
        ps = con.prepareStatement(sql);
    }

    /**
     * Each setter logs the new value at debug level before storing it.
     */
    public void setDriver(String driver)	{
        _logger.debug(new StringBuffer().append("setting driver to ").append(driver).toString());
        this.driver=driver;
    }

    public void setUrl(String url)	{
        _logger.debug(new StringBuffer().append("setting url to ").append(url).toString());
        this.url=url;
    }

    public void setUser(String user)	{
        _logger.debug(new StringBuffer().append("setting user to ").append(user).toString());
        this.user=user;
    }

    /**
     * Only the fact that a password was set is logged, so its value never reaches the log.
     */
    public void setPassword(String password)	{
        _logger.debug("setting password");
        this.password=password;
    }

    /**
     * Stores into fileName, which is not declared in this class; main passes a full path.
     */
    public void setFileName(String fileName) {
        _logger.debug(new StringBuffer().append("setting filename to ").append(fileName).toString());
        this.fileName	= fileName;
    }

    /**
     * Needs a line of at least 479 characters, or substring throws
     * StringIndexOutOfBoundsException. Offsets are zero-based with an exclusive end, and values
     * are not trimmed, so padding spaces stay in each field and reach the database as they are.
     */
    public void readline(String line)	{

        // Parse fields into separate variables

        institutionCode			= line.substring(0     ,  4);
        institutionName			= line.substring(4     , 34);
        institutionType			= line.substring(34    , 36);
        departmentCode			= line.substring(36    , 40);
        departmentName			= line.substring(40    , 70);
        examineeLastName 		= line.substring(70    , 102);
        firstName				= line.substring(102   , 126);
        middleInitial			= line.substring(126   , 127);
        addressLine1			= line.substring(127   , 172);
        addressLine2			= line.substring(172   , 217);
        city					= line.substring(217   , 247);
        stateOrProvince  		= line.substring(247   , 249);
        zipOrPostalCode			= line.substring(249   , 258);
        country					= line.substring(258   , 288);
        dateOfBirth				= line.substring(288   , 296);
        sex						= line.substring(296   , 297);
        ssn						= line.substring(297   , 306);
        // Characters 306 to 375 (70 of them) lie between ssn and registrationNumber and are not
        // read into any field.
        registrationNumber		= line.substring(376   , 383);
        testDate				= line.substring(383   , 391);
        testCode				= line.substring(391   , 393);
        testName				= line.substring(393   , 413);
        scoreType1				= line.substring(413   , 414);
        convertedScore1			= line.substring(414   , 417);
        percentile1				= line.substring(417   , 419);
        scoreType2				= line.substring(419   , 420);
        convertedScore2			= line.substring(420   , 423);
        percentile2				= line.substring(423   , 425);
        scoreType3				= line.substring(425   , 426);
        convertedScore3			= line.substring(426   , 429);
        percentile3				= line.substring(429   , 431);
        scoreType4				= line.substring(431   , 432);
        convertedScore4			= line.substring(432   , 435);
        percentile4				= line.substring(435   , 437);
        // Characters 437 to 460 (24 of them) after percentile4 are also skipped.
        examineeSequenceNumber	= line.substring(461   , 465);
        recordSerialNumber		= line.substring(465   , 467);
        cycleNumber				= line.substring(467   , 471);
        // This is the last field and ends at 479, which sets the minimum line length.
        processDate				= line.substring(471   , 479);

    }

    /**
     * Binds the current field values by position to match the column list in prepare, then writes
     * one row. Fields still null after reset are passed to setString as null. ps must already be
     * prepared.
     */
    public void insert() throws SQLException {
        ps.setString(1, institutionCode);
        ps.setString(2, institutionName);
        ps.setString(3, institutionType);
        ps.setString(4, departmentCode);
        ps.setString(5, departmentName);
        ps.setString(6, examineeLastName);
        ps.setString(7, firstName);
        ps.setString(8, middleInitial);
        ps.setString(9, addressLine1);
        ps.setString(10, addressLine2);
        ps.setString(11, city);
        ps.setString(12, stateOrProvince);
        ps.setString(13, zipOrPostalCode);
        ps.setString(14, country);
        ps.setString(15, dateOfBirth);
        ps.setString(16, sex);
        ps.setString(17, ssn);
        ps.setString(18, registrationNumber);
        ps.setString(19, testDate);
        ps.setString(20, testCode);
        ps.setString(21, testName);
        ps.setString(22, scoreType1);
        ps.setString(23, convertedScore1);
        ps.setString(24, percentile1);
        ps.setString(25, scoreType2);
        ps.setString(26, convertedScore2);
        ps.setString(27, percentile2);
        ps.setString(28, scoreType3);
        ps.setString(29, convertedScore3);
        ps.setString(30, percentile3);
        ps.setString(31, scoreType4);
        ps.setString(32, convertedScore4);
        ps.setString(33, percentile4);
        ps.setString(34, examineeSequenceNumber);
        ps.setString(35, recordSerialNumber);
        ps.setString(36, cycleNumber);
        ps.setString(37, processDate);
        // uniqueFileName is not declared in this class; its current value becomes the sourceFile
        // column of every row written.
        ps.setString(38, uniqueFileName);
        // The time is taken on each call, so rows from one file carry slightly different load
        // times.
        ps.setTimestamp(39, new Timestamp(System.currentTimeMillis()));

        // insertCount is raised only after executeUpdate returns, so a row that throws
        // SQLException is not counted.
        ps.executeUpdate();
        insertCount++;
    }

    /**
     * Logs every parsed field at debug level with an aligned label. The values shown are those
     * from the last readline, or null after reset.
     */
    public void printSettings()	{
        _logger.debug(new StringBuffer().append("institutionCode \t     :").append(institutionCode)		.toString());
        _logger.debug(new StringBuffer().append("institutionName \t     :").append(institutionName)		.toString());
        _logger.debug(new StringBuffer().append("institutionType       :").append(institutionType)		.toString());
        _logger.debug(new StringBuffer().append("departmentCode        :").append(departmentCode)		.toString());
        _logger.debug(new StringBuffer().append("departmentName        :").append(departmentName)		.toString());
        _logger.debug(new StringBuffer().append("examineeLastName      :").append(examineeLastName)		.toString());
        _logger.debug(new StringBuffer().append("firstName             :").append(firstName)			.toString());
        _logger.debug(new StringBuffer().append("middleInitial         :").append(middleInitial)		.toString());
        _logger.debug(new StringBuffer().append("addressLine1          :").append(addressLine1)		.toString());
        _logger.debug(new StringBuffer().append("addressLine2          :").append(addressLine2)		.toString());
        _logger.debug(new StringBuffer().append("city                  :").append(city)				.toString());
        _logger.debug(new StringBuffer().append("stateOrProvince       :").append(stateOrProvince)	.toString());
        _logger.debug(new StringBuffer().append("zipOrPostalCode       :").append(zipOrPostalCode)	.toString());
        _logger.debug(new StringBuffer().append("country               :").append(country)			.toString());
        _logger.debug(new StringBuffer().append("dateOfBirth           :").append(dateOfBirth)		.toString());
        _logger.debug(new StringBuffer().append("sex                   :").append(sex)				.toString());
        _logger.debug(new StringBuffer().append("ssn                   :").append(ssn)				.toString());
        _logger.debug(new StringBuffer().append("registrationNumber    :").append(registrationNumber)	.toString());
        _logger.debug(new StringBuffer().append("testDate              :").append(testDate)			.toString());
        _logger.debug(new StringBuffer().append("testCode              :").append(testCode)			.toString());
        _logger.debug(new StringBuffer().append("testName              :").append(testName)			.toString());
        _logger.debug(new StringBuffer().append("scoreType1            :").append(scoreType1)			.toString());
        _logger.debug(new StringBuffer().append("convertedScore1       :").append(convertedScore1)	.toString());
        _logger.debug(new StringBuffer().append("percentile1           :").append(percentile1)		.toString());
        _logger.debug(new StringBuffer().append("scoreType2            :").append(scoreType2)			.toString());
        _logger.debug(new StringBuffer().append("convertedScore2       :").append(convertedScore2)	.toString());
        _logger.debug(new StringBuffer().append("percentile2           :").append(percentile2)		.toString());
        _logger.debug(new StringBuffer().append("scoreType3            :").append(scoreType3)			.toString());
        _logger.debug(new StringBuffer().append("convertedScore3       :").append(convertedScore3)	.toString());
        _logger.debug(new StringBuffer().append("percentile3           :").append(percentile3)		.toString());
        _logger.debug(new StringBuffer().append("scoreType4            :").append(scoreType4)			.toString());
        _logger.debug(new StringBuffer().append("convertedScore4       :").append(convertedScore4)	.toString());
        _logger.debug(new StringBuffer().append("percentile4           :").append(percentile4)		.toString());
        _logger.debug(new StringBuffer().append("examineeSequenceNumber:").append(examineeSequenceNumber)	.toString());
        _logger.debug(new StringBuffer().append("recordSerialNumber    :").append(recordSerialNumber)	.toString());
        _logger.debug(new StringBuffer().append("cycleNumber           :").append(cycleNumber)			.toString());
        _logger.debug(new StringBuffer().append("processDate           :").append(processDate)			.toString());

    }

    /**
     * Returns the running total kept by insert; reset does not clear it.
     */
    public int getInsertCount()	{
        return insertCount;
    }

    /**
     * Runs the full sequence with hard-coded settings: configure the driver, URL, credentials and
     * file, then prepare, then read. Any exception is printed and main returns normally.
     */
    public static void main(String[] args) {
        GREReader	greader	= new GREReader();
        greader.setDriver("COM.ibm.db2.jdbc.app.DB2Driver");
        greader.setUrl("jdbc:db2:sisdev");
        greader.setUser("dbuser");
        greader.setPassword("PASSWORD");
        greader.setFileName("C:\\Documents and Settings\\jdoe\\IdeaProjects\\TestFileReader\\FD484001.GRE");
        try {
            greader.prepare();
            greader.read();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * log4j logger
     * */
    Logger _logger	= Logger.getLogger("edu.renvedex.saa.ets.GREReader");
    /**
     * Exposes the same logger the setters and printSettings write to.
     */
    public Logger getLogger()	{
        return _logger;
    }

}
