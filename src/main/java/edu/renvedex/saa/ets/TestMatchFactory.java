/*
 * Turns joined rows of admissions students and GRE score records into TestMatch pairs, using the
 * queries here or one read from a file, each passed to getBySQL inherited from BaseFactory.
 * constitute reads columns 1 to 4 as the admissions SSN, last name, first name and birth date, and
 * columns 5 to 8 as their ETS counterparts, so any query used must select in that order.
 */
package edu.renvedex.saa.ets;

import edu.renvedex.saa.factory.BaseFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TestMatchFactory extends BaseFactory {
	/**
	 * Admissions birth dates are year-first text such as 19900305; ETS dates default to
	 * month-first text such as 03051990.
	 */
	SimpleDateFormat sdfAdmit = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat sdfEts = new SimpleDateFormat("MMddyyyy");

	/**
	 * Changes only the ETS pattern, and only for rows constituted afterwards.
	 */
	public void setDateFormat(String dateFormat) {
		sdfEts.applyPattern(dateFormat);
	}

	public Object constitute(ResultSet rs) throws SQLException {
		TestMatch match = new TestMatch();
		// admit.tstudent column indexes
		match.setAdmitSSN(rs.getString(1));
		match.setAdmitLastName(rs.getString( 2 ));
		match.setAdmitFirstName(rs.getString( 3 ));
		String admitDateOfBirth = rs.getString( 4 );
		try {
			if (admitDateOfBirth != null) {
				match.setAdmitDateOfBirth(sdfAdmit.parse(admitDateOfBirth));
			}
		} catch (ParseException pe) {
			// An unparsable date leaves the birth date null, which getDOBMatches reports as
			// unknown rather than as a mismatch.
			match.setAdmitDateOfBirth(null);
		}
		// scores.ets_gre columns Indexes
		match.setEtsSSN(rs.getString( 5 ));
		match.setEtsLastName(rs.getString( 6 ));
		match.setEtsFirstName(rs.getString( 7 ));
		String etsDateOfBirth = rs.getString( 8 );
		try {
			if (etsDateOfBirth != null) {
				match.setEtsDateOfBirth(sdfEts.parse(etsDateOfBirth));
			}
		} catch (ParseException pe) {
			match.setEtsDateOfBirth(null);
		}
		return match;
	}

	/**
	 * All three queries join on the admissions id equal to the ETS SSN, with the id non-blank, and
	 * on trimmed names. This one also needs equal birth dates, comparing year, month and day
	 * substrings because the two columns store them in different orders.
	 */
	public ArrayList getFullMatches() {
		String sql = "select a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth\n" +
			"from admit.tstudent a \n" +
			"inner join scores.ets_gre b on a.idnum = b.ssn and a.idnum is not null and RTRIM(a.idnum) <> ''\n" +
			"and TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))\n" +
			"and TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.examineelastname))\n" +
			"and substr(b.dateofbirth, 5, 4) = substr(a.birthdt, 1, 4)\n" +
			"and substr(b.dateofbirth, 1, 2) = substr(a.birthdt, 5, 2)\n" +
			"and substr(b.dateofbirth, 3, 2) = substr(a.birthdt, 7, 2)";
		return getBySQL(sql);
	}

	/**
	 * Pairs where either birth date is null; pairs with both dates present fall into one of the
	 * other two queries.
	 */
	public ArrayList getBirthDateNullFullMatches() {
		String sql = "select a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth \n" +
			"from \n" +
			"admit.tstudent a inner join scores.ets_gre b on a.idnum = b.ssn \n" +
			"and a.idnum is not null \n" +
			"and RTRIM(a.idnum) <> ''\n" +
			"and TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))\n" +
			"and TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.examineelastname))\n" +
			"and (b.dateofbirth is null or a.birthdt is null)";
		return getBySQL(sql);
	}
	/**
	 * Pairs where both birth dates are present but differ in year, month or day.
	 */
	public ArrayList getBirthDateMismatchFullMatches() {
		String sql = "select a.idnum, a.lastname, a.firstname, a.birthdt, b.ssn, b.examineelastname, b.firstname, b.dateofbirth \n" +
			"from \n" +
			"admit.tstudent a inner join scores.ets_gre b on a.idnum = b.ssn \n" +
			"and a.idnum is not null \n" +
			"and RTRIM(a.idnum) <> ''\n" +
			"and TRANSLATE(RTRIM(a.firstname)) = TRANSLATE(RTRIM(b.firstname))\n" +
			"and TRANSLATE(RTRIM(a.lastname)) = TRANSLATE(RTRIM(b.examineelastname))\n" +
			"and b.dateofbirth is not null and a.birthdt is not null\n" +
			"and not (substr(b.dateofbirth, 5, 4) = substr(a.birthdt, 1, 4)\n" +
			"and substr(b.dateofbirth, 1, 2) = substr(a.birthdt, 5, 2)\n" +
			"and substr(b.dateofbirth, 3, 2) = substr(a.birthdt, 7, 2))";
		return getBySQL(sql);
	}

	/**
	 * Runs the SQL text read from fileName unchanged.
	 */
	public ArrayList getMatchesFromFile(String fileName) {
		String query = FileUtils.readFile(fileName);
		return getBySQL(query);
	}
}
