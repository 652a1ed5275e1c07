/*
 * Maps rows of admit.tstudent to Applicant objects and back again. Each search method builds a
 * SELECT with the same fourteen-column list, in the order constitute reads by position, and passes
 * the text to getBySQL inherited from BaseFactory. The insert, update and delete statements each
 * pair with an update...Params method that binds their placeholders by index. Every
 * caller-supplied value spliced into search text first goes through escapeLiteral.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.applicant.Applicant;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ApplicantFactory extends BaseFactory {

	/**
	 * Reads columns by position, not by name, so the select lists below must keep this order:
	 * lastname, firstname, middlename, preferredname, idnum, sex, birthdt, birthcit, birthstate,
	 * visatype, ethnic, citizenship, emailaddr, suffix. Swapping two columns in a query would
	 * silently swap the Applicant fields.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		Applicant ap = new Applicant();

		// Each column is fetched twice: once for the null test and once to trim. A SQL NULL stays
		// null on the Applicant instead of becoming an empty string.
		String lastName = (rs.getString(1) != null ? rs.getString(1).trim()
				: null);
		String firstName = (rs.getString(2) != null ? rs.getString(2).trim()
				: null);
		String middleName = (rs.getString(3) != null ? rs.getString(3).trim()
				: null);
		String preferredName = (rs.getString(4) != null ? rs.getString(4)
				.trim() : null);
		String idnum = (rs.getString(5) != null ? rs.getString(5).trim() : null);
		String sex = (rs.getString(6) != null ? rs.getString(6).trim() : null);
		// The birth date is carried as text, exactly as the driver renders the column, with no
		// date parsing.
		String birthdate = (rs.getString(7) != null ? rs.getString(7).trim()
				: null);
		String birthCity = (rs.getString(8) != null ? rs.getString(8).trim()
				: null);
		String birthState = (rs.getString(9) != null ? rs.getString(9).trim()
				: null);
		String visaType = (rs.getString(10) != null ? rs.getString(10).trim()
				: null);
		String ethnicity = (rs.getString(11) != null ? rs.getString(11).trim()
				: null);
		String citizenship = (rs.getString(12) != null ? rs.getString(12)
				.trim() : null);
		String emailAddress = (rs.getString(13) != null ? rs.getString(13)
				.trim() : null);
		String suffix = (rs.getString(14) != null ? rs.getString(14).trim()
				: null);

		ap.setLastName(lastName);
		ap.setFirstName(firstName);
		ap.setMiddleName(middleName);
		ap.setPreferredName(preferredName);
		ap.setIdnum(idnum);
		ap.setSex(sex);
		ap.setBirthDate(birthdate);
		ap.setBirthCity(birthCity);
		ap.setBirthState(birthState);
		ap.setVisaType(visaType);
		ap.setEthnicity(ethnicity);
		ap.setCitizenship(citizenship);
		ap.setEmailAddress(emailAddress);
		ap.setSuffix(suffix);

		return ap;
	}

	/**
	 * Binds only the key that getDeleteSQL's single placeholder needs; the other Applicant fields
	 * are ignored.
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps)
			throws SQLException {
		Applicant applicant = (Applicant) o;

		ps.setString(1, applicant.getIdnum());
	}

	public String getDeleteSQL() {

		return "DELETE FROM admit.tstudent WHERE idnum = ?";
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		// For example, O'Brien becomes O''Brien. A null passes through unchanged, and
		// StringBuffer.append then writes it as the four letters null.
		return value == null ? null : value.replace("'", "''");
	}

	public ArrayList getByStudent(String idnum) {

		// The id is placed between single quotes, so the escaping above keeps it from closing the
		// literal early.
		String sql = new StringBuffer()
				.append(
						"select rtrim(lastname) as lastname, rtrim(firstname) as firstname, rtrim(middlename) as middlename, rtrim(preferredname) as preferredname, rtrim(idnum) as idnum, rtrim(sex) as sex, rtrim(birthdt) as birthdt, rtrim(birthcit) as birthcit, rtrim(birthstate) as birthstate, rtrim(visatype) as visatype, rtrim(ethnic) as ethnic, rtrim(citcntry) as citizenship, rtrim(emailaddr) as emailaddr, rtrim(suffix) as suffix from admit.tstudent where idnum = '")
				.append(escapeLiteral(idnum)).append("' ").toString();

		return getBySQL(sql);
	}

	public String getInsertSQL() {

		// Here idnum is the 13th placeholder and suffix the 14th, unlike in the update statement;
		// updateInsertParams follows this order.
		return "INSERT INTO admit.tstudent (lastname, firstname, middlename, preferredname, sex, birthdt, birthcit, birthstate, visatype, ethnic, citcntry, emailaddr, idnum, suffix) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	public String getUpdateSQL() {

		// idnum comes last because it feeds the WHERE clause, so updateUpdateParams binds suffix
		// at 13 and idnum at 14.
		return "update admit.tstudent set lastname = ?, firstname = ?, "
				+ "middlename = ?, preferredname = ?, sex = ?, birthdt = ?, birthcit = ?, birthstate = ?, "
				+ "visatype = ?, ethnic = ?, citcntry = ?, emailaddr = ?, suffix = ? where idnum = ?";
	}

	public void updateUpdateParams(Object o, PreparedStatement ps)
			throws SQLException {
		Applicant applicant = (Applicant) o;

		ps.setString(1, applicant.getLastName());
		ps.setString(2, applicant.getFirstName());
		ps.setString(3, applicant.getMiddleName());
		ps.setString(4, applicant.getPreferredName());
		ps.setString(5, applicant.getSex());
		ps.setString(6, applicant.getBirthDate());
		ps.setString(7, applicant.getBirthCity());
		ps.setString(8, applicant.getBirthState());
		ps.setString(9, applicant.getVisaType());
		ps.setString(10, applicant.getEthnicity());
		ps.setString(11, applicant.getCitizenship());
		ps.setString(12, applicant.getEmailAddress());
		ps.setString(13, applicant.getSuffix());
		// Index 14 matches the WHERE idnum placeholder; reordering these calls would update the
		// wrong columns or rows.
		ps.setString(14, applicant.getIdnum());
	}

	public void updateInsertParams(Object o, PreparedStatement ps)
			throws SQLException {

		Applicant applicant = (Applicant) o;

		ps.setString(1, applicant.getLastName());
		ps.setString(2, applicant.getFirstName());
		ps.setString(3, applicant.getMiddleName());
		ps.setString(4, applicant.getPreferredName());
		ps.setString(5, applicant.getSex());
		ps.setString(6, applicant.getBirthDate());
		ps.setString(7, applicant.getBirthCity());
		ps.setString(8, applicant.getBirthState());
		ps.setString(9, applicant.getVisaType());
		ps.setString(10, applicant.getEthnicity());
		ps.setString(11, applicant.getCitizenship());
		ps.setString(12, applicant.getEmailAddress());
		// Indices 13 and 14 follow the insert column list, where idnum comes before suffix.
		ps.setString(13, applicant.getIdnum());
		ps.setString(14, applicant.getSuffix());
	}

	/**
	 * Run a query to find applicants without applications
	 */
	public ArrayList getWithoutApplications() {

		// NOT EXISTS keeps a student only when no admit_application row shares its idnum, so a
		// student with several applications is still excluded just once.
		String sql = "select rtrim(lastname) as lastname, rtrim(firstname) as firstname, rtrim(middlename) as middlename, rtrim(preferredname) as preferredname, rtrim(idnum) as idnum, rtrim(sex) as sex, rtrim(birthdt) as birthdt, rtrim(birthcit) as birthcit, rtrim(birthstate) as birthstate, rtrim(visatype) as visatype, rtrim(ethnic) as ethnic, rtrim(citcntry) as citizenship, rtrim(emailaddr) as emailaddr, rtrim(suffix) as suffix from admit.tstudent a "
				+ "WHERE NOT EXISTS (select * from admit.admit_application b WHERE b.idnum = a.idnum)";
		return getBySQL(sql);
	}

	/**
	 * Run a query to search applicant dateOfBirth and firstName
	 */
	public ArrayList getByDateOfBirthAndFirstName(String searchDateOfBirth,
			String searchFirstName) {
		// The date must match birthdt exactly. The first name is uppercased and wrapped in %
		// wildcards, so it matches anywhere inside translate(firstname): "ann" becomes '%ANN%'. A
		// null first name throws NullPointerException at toUpperCase before any query runs.
		String sql = new StringBuffer()
				.append(
						"select rtrim(lastname) as lastname, rtrim(firstname) as firstname, rtrim(middlename) as middlename, rtrim(preferredname) as preferredname, rtrim(idnum) as idnum, rtrim(sex) as sex, rtrim(birthdt) as birthdt, rtrim(birthcit) as birthcit, rtrim(birthstate) as birthstate, rtrim(visatype) as visatype, rtrim(ethnic) as ethnic, rtrim(citcntry) as citizenship, rtrim(emailaddr) as emailaddr, rtrim(suffix) as suffix from admit.tstudent where birthdt = '")
				.append(escapeLiteral(searchDateOfBirth)).append(
						"' and translate(firstname) LIKE '%").append(
						escapeLiteral(searchFirstName.toUpperCase())).append("%' ").toString();
		// Sorting is added as a separate step after the WHERE clause is complete.
		sql = new StringBuffer().append(sql).append(" ORDER BY lastname, firstname")
				.toString();
		return getBySQL(sql);
	}

	/**
	 * Run a query to search applicant lastname
	 */
	public ArrayList getByLastNameSoundex(String searchLastName) {

		// A hyphenated name is split into parts, and each part gets its own soundex comparison.
		// "Smith-Jones" gives soundex('Smith') OR soundex('Jones'), and the block below adds
		// soundex('Smith-Jones') as a third alternative.
		String[] lastNames = searchLastName.split("-");
		String sql = "select rtrim(lastname) as lastname, rtrim(firstname) as firstname, rtrim(middlename) as middlename, rtrim(preferredname) as preferredname, "
				+ "rtrim(idnum) as idnum, rtrim(sex) as sex, rtrim(birthdt) as birthdt, rtrim(birthcit) as birthcit, rtrim(birthstate) as birthstate, "
				+ "rtrim(visatype) as visatype, rtrim(ethnic) as ethnic, rtrim(citcntry) as citizenship, rtrim(emailaddr) as emailaddr, rtrim(suffix) as suffix "
				+ "from admit.tstudent where ";
		int i = 0;
		for (i = 0; i < lastNames.length; i++) {
			// Each condition after the first is joined with OR, so a row matching any part is
			// returned.
			if (i > 0) {
				sql = new StringBuffer().append(sql).append(" OR ").toString();
			}
			sql = new StringBuffer().append(sql).append(
					" soundex(lastname) = soundex('").append(escapeLiteral(lastNames[i]))
					.append("') ").toString();
		}
		// After the loop, i equals the number of parts, so the whole unsplit string is also tried
		// whenever at least one part was produced.
		if (i > 0) {
			sql = new StringBuffer().append(sql).append(
					" OR soundex(lastname) = soundex('").append(
					escapeLiteral(searchLastName)).append("') ").toString();
		}
		sql = new StringBuffer().append(sql).append(" ORDER BY lastname, firstname")
				.toString();

		return getBySQL(sql);
	}
	
	
	/**
	 * Run a query to search applicant lastname
	 */
	public ArrayList getByLastName(String searchLastName) {

		// Same construction as the soundex search, but each part must equal the stored last name
		// once both sides pass through translate, rather than only sound alike.
		String[] lastNames = searchLastName.split("-");
		String sql = "select rtrim(lastname) as lastname, rtrim(firstname) as firstname, rtrim(middlename) as middlename, rtrim(preferredname) as preferredname, "
				+ "rtrim(idnum) as idnum, rtrim(sex) as sex, rtrim(birthdt) as birthdt, rtrim(birthcit) as birthcit, rtrim(birthstate) as birthstate, "
				+ "rtrim(visatype) as visatype, rtrim(ethnic) as ethnic, rtrim(citcntry) as citizenship, rtrim(emailaddr) as emailaddr, rtrim(suffix) as suffix "
				+ "from admit.tstudent where ";
		int i = 0;
		for (i = 0; i < lastNames.length; i++) {
			if (i > 0) {
				sql = new StringBuffer().append(sql).append(" OR ").toString();
			}
			sql = new StringBuffer().append(sql).append(
					" translate(lastname) = translate('").append(escapeLiteral(lastNames[i]))
					.append("') ").toString();
		}
		// Adds the whole hyphenated string as its own alternative, so a stored name that includes
		// the hyphen also matches.
		if (i > 0) {
			sql = new StringBuffer().append(sql).append(
					" OR translate(lastname) = translate('").append(
					escapeLiteral(searchLastName)).append("') ").toString();
		}
		// Results are ordered by last name and then first name, the same as the other name
		// searches.
		sql = new StringBuffer().append(sql).append(" ORDER BY lastname, firstname")
				.toString();

		return getBySQL(sql);
	}
	
}
