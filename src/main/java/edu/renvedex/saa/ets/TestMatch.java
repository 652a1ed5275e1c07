/*
 * Pairs one ETS score-file identity (SSN, names, birth date) with one admissions applicant
 * identity, normalizes each value as it is set, and compares the pair field by field into a
 * tri-state result and a weighted percentage. It also builds INSERT ... SELECT statements that
 * copy not-yet-migrated ETS rows into scores.gre or scores.toefl under the applicant's SSN. The
 * static helpers take a list of these pairs from the HTTP session and pick the ones whose request
 * parameters were sent. They run each GRE statement on one connection with auto-commit off and
 * leave per-applicant or error text in the request attribute "messages".
 */
package edu.renvedex.saa.ets;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestMatch {

	/**
	 * Renders the ETS birth date as the month-day-year text that the GRE table's dateofbirth
	 * column is compared against; 5 March 1990 becomes 03051990.
	 */
	SimpleDateFormat sdfEts = new SimpleDateFormat("MMddyyyy");
	/**
	 * TOEFL variant of the birth date text, year first: 5 March 1990 becomes 19900305.
	 */
	SimpleDateFormat sdfEtsToefl = new SimpleDateFormat("yyyyMMdd");

	int scoreId;
	String etsSSN;
	String etsFirstName;
	String etsLastName;
	Date etsDateOfBirth;
    String admitSSN;
	String admitFirstName;
	String admitLastName;
	Date admitDateOfBirth;

    public int getScoreId() { return scoreId; }
    public void setScoreId(int scoreId) { this.scoreId = scoreId; }

    public String getEtsSSN() { return this.etsSSN; }
    /**
     * Blank or whitespace-only SSNs are stored as null, so getSSNMatches and the migration query
     * treat them as missing rather than as an empty value.
     */
    public void setEtsSSN(String etsSSN) { this.etsSSN = (etsSSN == null || etsSSN.trim().equals("")) ? null : etsSSN.trim(); }

    public String getEtsFirstName() { return this.etsFirstName; }
    /**
     * Names are stored trimmed and upper-cased; a blank name becomes an empty string, not null, so
     * it still takes part in comparisons.
     */
    public void setEtsFirstName(String etsFirstName) { this.etsFirstName = (etsFirstName == null) ? null : etsFirstName.trim().toUpperCase(); }

	public String getEtsLastName() { return this.etsLastName; }
    public void setEtsLastName(String etsLastName) { this.etsLastName = (etsLastName == null) ? null : etsLastName.trim().toUpperCase(); }

	public Date getEtsDateOfBirth() { return this.etsDateOfBirth; }
	public void setEtsDateOfBirth(Date etsDateOfBirth) { this.etsDateOfBirth = etsDateOfBirth; }

	public String getAdmitSSN() { return this.admitSSN; }
    public void setAdmitSSN(String admitSSN) { this.admitSSN = (admitSSN == null || admitSSN.trim().equals("")) ? null : admitSSN.trim(); }

	public String getAdmitFirstName() { return this.admitFirstName; }
    public void setAdmitFirstName(String admitFirstName) { this.admitFirstName = (admitFirstName == null) ? null : admitFirstName.trim().toUpperCase(); }

	public String getAdmitLastName() { return this.admitLastName; }
    public void setAdmitLastName(String admitLastName) { this.admitLastName = (admitLastName == null) ? null : admitLastName.trim().toUpperCase(); }

	public Date getAdmitDateOfBirth() { return this.admitDateOfBirth; }
	public void setAdmitDateOfBirth(Date admitDateOfBirth) { this.admitDateOfBirth = admitDateOfBirth; }

	/**
	 * Returns null when either side lacks a first name, so callers can tell unknown apart from a
	 * real mismatch (false).
	 */
	public Boolean getFirstNameMatches() {
		if (etsFirstName != null && admitFirstName != null) {
			return new Boolean(etsFirstName.equalsIgnoreCase(admitFirstName));
		} else {
			return null;
		}	
	}
	
	public Boolean getLastNameMatches() {
		if (etsLastName != null && admitLastName != null) {
			return new Boolean(etsLastName.equalsIgnoreCase(admitLastName));
		} else {
			return null;
		}	
	}

	public Boolean getSSNMatches() {
		if (etsSSN != null && admitSSN != null) {
			return new Boolean(etsSSN.equalsIgnoreCase(admitSSN));
		} else {
			return null;
		}	
	}

	/**
	 * Compares the two Date values with equals; null on either side gives null.
	 */
	public Boolean getDOBMatches() {
		if (etsDateOfBirth != null && admitDateOfBirth != null) {
			return new Boolean(etsDateOfBirth.equals(admitDateOfBirth));
		} else {
			return null;
		}	
	}

	public void setPercentageMatch(int match) { }

	/**
	 * Each matching field adds 25, so four matches give 100. A missing SSN or birth date on either
	 * side still adds 10, while a missing name adds nothing and any mismatch adds nothing.
	 * Example: equal SSNs 25, equal first names 25, different last names 0 and no ETS birth date
	 * 10, giving 60.
	 */
	public int getPercentageMatch() {
		int match = 0;
		if (getSSNMatches() != null && getSSNMatches().booleanValue()) {
			match += 25;
		} else if (getSSNMatches() == null) {
			match += 10;
		}

		if (getFirstNameMatches() != null && getFirstNameMatches().booleanValue()) {
			match += 25;
		}

		if (getLastNameMatches() != null && getLastNameMatches().booleanValue()) {
			match += 25;
		}

		if (getDOBMatches() != null && getDOBMatches().booleanValue()) {
			match += 25;
		} else if (getDOBMatches() == null) {
			match += 10;
		}
		return match;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal; null stays null.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds one statement that inserts into scores.gre every scores.ets_gre row for this ETS
	 * identity, writing the admissions SSN in place of the ETS one.
	 */
	public String getMigrationQuery() {
		StringBuffer sql = new StringBuffer();
		sql.append(" INSERT INTO scores.gre\n (ssn, departmentCode, departmentName, registrationNumber, testDate, testCode,\n"); 
		sql.append(" testName, scoreType1, convertedScore1, percentile1, scoreType2, convertedScore2,\n");
		sql.append(" percentile2, scoreType3, convertedScore3, percentile3, scoreType4, convertedScore4,\n");
		sql.append(" percentile4, examineeSequenceNumber, recordSerialNumber, cycleNumber, processDate,\n");
		sql.append(" sourceFile, loadTime) ");
		sql.append(" SELECT '");
		sql.append(escapeSql(getAdmitSSN()));
		sql.append("', a.departmentCode, a.departmentName, a.registrationNumber, a.testDate, a.testCode, a.testName, "); 
		sql.append("a.scoreType1, a.convertedScore1, a.percentile1, a.scoreType2, a.convertedScore2,");
		sql.append(" a.percentile2, a.scoreType3, a.convertedScore3, a.percentile3, a.scoreType4, a.convertedScore4,");
		sql.append(" a.percentile4, a.examineeSequenceNumber, a.recordSerialNumber, a.cycleNumber, a.processDate,");
		sql.append(" a.sourceFile, a.loadTime ");
		// The left join with b.scoreid IS NULL keeps only ETS rows that have no scores.gre row
		// with the same registration number and test date, so running the statement again does not
		// copy the same rows twice.
		sql.append(" FROM scores.ets_gre a LEFT JOIN scores.gre b ON a.registrationnumber = b.registrationnumber and a.testdate = b.testdate WHERE b.scoreid IS NULL AND ");
		// The ETS names go in as the setters stored them, trimmed and upper-cased. When a name is
		// null, escapeSql returns null and StringBuffer.append writes the four characters null, so
		// only that literal text matches.
		sql.append(" TRANSLATE(RTRIM(a.examineelastname)) = '");
		sql.append(escapeSql(getEtsLastName()));
		sql.append("' AND TRANSLATE(RTRIM(a.firstname)) = '");
		sql.append(escapeSql(getEtsFirstName()));
		sql.append("' ");
		// A missing ETS birth date selects rows whose dateofbirth is null or blank, instead of
		// leaving the column unconstrained.
		if (this.getEtsDateOfBirth() == null) {
			sql.append(" AND (a.dateofbirth IS  NULL OR RTRIM(a.dateofbirth) = '') ");
		} else {
			sql.append(" AND a.dateofbirth = '" + sdfEts.format(getEtsDateOfBirth()) + "' ");
		}
		// Same rule for the SSN: without an ETS SSN, only rows with a null or blank ssn qualify.
		if (this.getEtsSSN() == null) {
			sql.append(" AND (a.ssn IS NULL OR RTRIM(a.ssn) = '') ");
		} else {
			sql.append(" AND a.ssn = '" + escapeSql(getEtsSSN()) + "' ");
		}
		return sql.toString();
	}

	/**
	 * TOEFL form of the same insert. It reads scores.ets_toefl2 and skips rows already in
	 * scores.toefl for the same registration number and administration date. It constrains names
	 * and birth date only, never the ETS SSN.
	 */
	public String getMigrationQueryToefl() {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO scores.toefl \n(ssn, institutionCode, departmentCode, registrationNumber, lastName, firstName, middleName, \n");
		sql.append("addressLine1, addressLine2, addressLine3, addressLine4, city, state, countryCode, \n");
		sql.append("countryName, zip, nativeCountryCode, nativeCountryName, nativeLanguageCode, nativeLanguageName, \n");
		sql.append("dateOfBirth, sex, administrationDate, testCenterCode, testType, listeningIndicator, \n");
		sql.append("speakingIndicator, ibtListening, ibtReading, ibtSpeaking, ibtWriting, ibtTotalScore, \n");
		sql.append("scoreTSE, reasonForTakingTOEFL, degree, pbSection1, pbSection2, pbSection3, pbConvertedTWE, \n");
		sql.append("totalScore, yearInterpretiveInfo, numberTimesTaken, noResponse, sourceFile, loadTime) ");
		sql.append(" SELECT '");
		sql.append(escapeSql(getAdmitSSN()));
		sql.append("', a.institutionCode, a.departmentCode, a.registrationNumber, a.lastName, a.firstName, a.middleName, "); 
		sql.append(" a.addressLine1, a.addressLine2, a.addressLine3, a.addressLine4, a.city, a.state, a.countryCode, ");
		sql.append(" a.countryName, a.zip, a.nativeCountryCode, a.nativeCountryName, a.nativeLanguageCode, a.nativeLanguageName, ");
		sql.append(" a.dateOfBirth, a.sex, a.administrationDate, a.testCenterCode, a.testType, a.listeningIndicator, ");
		sql.append(" a.speakingIndicator, a.ibtListening, a.ibtReading, a.ibtSpeaking, a.ibtWriting, a.ibtTotalScore, ");
		sql.append(" a.scoreTSE, a.reasonForTakingTOEFL, a.degree, a.pbSection1, a.pbSection2, a.pbSection3, a.pbConvertedTWE, ");
		sql.append(" a.totalScore, a.yearInterpretiveInfo, a.numberTimesTaken, a.noResponse, a.sourceFile, a.loadTime ");
		sql.append(" FROM scores.ets_toefl2 a LEFT JOIN scores.toefl b ON a.registrationnumber = b.registrationnumber and a.administrationDate = b.administrationDate WHERE b.scoreid IS NULL AND ");
		sql.append(" TRANSLATE(RTRIM(a.lastname)) = '");
		sql.append(escapeSql(getEtsLastName()));
		sql.append("' AND TRANSLATE(RTRIM(a.firstname)) = '");
		sql.append(escapeSql(getEtsFirstName()));
		sql.append("' ");
		if (this.getEtsDateOfBirth() == null) {
			sql.append(" AND (a.dateofbirth IS  NULL OR RTRIM(a.dateofbirth) = '') ");
		} else {
			sql.append(" AND a.dateofbirth = '" + sdfEtsToefl.format(getEtsDateOfBirth()) + "' ");
		}
		return sql.toString();
	}

	/**
	 * Request parameters whose names start with fieldPrefix select entries of the session list
	 * named listName, and the rest of each name is a 1-based position. For example, with prefix
	 * soundexMatch a parameter soundexMatch3 picks matches.get(2). A suffix that is not an integer
	 * throws NumberFormatException before any database work.
	 */
	public static void migrateMatches(HttpServletRequest request, HttpServletResponse response, String listName, String fieldPrefix) {
		ArrayList matches = (ArrayList) request.getSession().getAttribute(listName);
		ArrayList matchesToMigrate = new ArrayList();
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String parameterName = (String) e.nextElement();
			if (parameterName.startsWith(fieldPrefix)) {
				Integer index = new Integer(parameterName.substring(fieldPrefix.length()));
				matchesToMigrate.add(matches.get(index.intValue() - 1));
			}
		}
		// An existing "messages" list on the request is extended rather than replaced, so earlier
		// messages survive.
		ArrayList messages = (ArrayList) request.getAttribute("messages");
		if (messages == null) {
			messages = new ArrayList();
		}
		request.setAttribute("messages", messages);
		
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			// Auto-commit is off so all inserts commit together at the end; a failing statement
			// rolls back the ones already run.
			con.setAutoCommit(false);
			Statement stmt = con.createStatement();
			Iterator it = matchesToMigrate.iterator();
			while (it.hasNext()) {
				TestMatch match = (TestMatch) it.next();
				int resultCount = stmt.executeUpdate(match.getMigrationQuery());
				// resultCount is the number of rows the INSERT ... SELECT copied, which is zero
				// when nothing is left to migrate.
				messages.add(resultCount + " test records were assigned to applicant " + match.getAdmitFirstName() + " " + match.getAdmitLastName() + ".");
			}
			stmt.close();
			con.commit();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			// Messages added for statements that ran before the failure stay in the list even
			// though those inserts are rolled back.
			messages.add("No test records were assigned: " + sqle.getMessage());
			try {
				if (con != null) con.rollback();
			} catch (SQLException rbe) {
				rbe.printStackTrace();
			}
		}
		finally {
			// Runs on success and failure alike, so the connection is released even when the
			// rollback itself throws.
			ConnectionFactory.closeConnection(con);
		}
	}
	

	/**
	 * Soundex variant: reads the session list "soundexMatches" and parameters named soundexMatch1,
	 * soundexMatch2 and so on.
	 */
	public static void migrateSelectedSoundexMatches(HttpServletRequest request, HttpServletResponse response) {
		migrateMatches(request, response, "soundexMatches", "soundexMatch");
	}

	/**
	 * Same flow as migrateMatches, with the session list "matches" and the parameter prefix
	 * "match", whose five characters substring(5) strips. Unlike migrateMatches, it always
	 * installs a fresh "messages" list, discarding any list already on the request.
	 */
	public static void migrateSelectedMatches(HttpServletRequest request, HttpServletResponse response) {
		ArrayList matches = (ArrayList) request.getSession().getAttribute("matches");
		ArrayList matchesToMigrate = new ArrayList();
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String parameterName = (String) e.nextElement();
			if (parameterName.startsWith("match")) {
				Integer index = new Integer(parameterName.substring(5));
				matchesToMigrate.add(matches.get(index.intValue() - 1));
			}
		}
		ArrayList messages = new ArrayList();
		request.setAttribute("messages", messages);
		
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			con.setAutoCommit(false);
			Statement stmt = con.createStatement();
			Iterator it = matchesToMigrate.iterator();
			while (it.hasNext()) {
				TestMatch match = (TestMatch) it.next();
				int resultCount = stmt.executeUpdate(match.getMigrationQuery());
				messages.add(resultCount + " test records were assigned to applicant " + match.getAdmitFirstName() + " " + match.getAdmitLastName() + ".");
			}
			stmt.close();
			con.commit();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			messages.add("No test records were assigned: " + sqle.getMessage());
			try {
				if (con != null) con.rollback();
			} catch (SQLException rbe) {
				rbe.printStackTrace();
			}
		}
		finally {
			ConnectionFactory.closeConnection(con);
		}
	}
	

}
