/*
 * Collects an applicant's details as strings through setters, then validate checks their lengths
 * and appends messages to the warnings and errors lists. Text fields that are too long only add
 * warnings, because the short overloads default to WARN. The social security number must have
 * exactly nine characters, or an error is added. Messages build up across calls: validate never
 * clears the lists, so running it twice repeats every message. setSSN removes hyphens, spaces and
 * parentheses before storing, so a formatted number can still pass the exact-length check.
 */
package edu.renvedex.saa.admissions;

import java.util.ArrayList;

public class AdmissionApplication {

	/**
	 * The flag chooses the list a message goes to; an int other than WARN or FAIL records nothing.
	 */
	public static final int WARN = 1;
	public static final int FAIL = 2;
	String ssn;
	String first;
	String middle;
	String last;
	String preferred;
	String suffix;
	String status; // Application Status
	String birthdate;
	String birthcity;
	String birthstate;
	String birthcountry;
	String citizenship;
	String ethnicity;
	String gender;
	String visa;
	String email;
	String cstreet1;
	String cstreet2;
	String cstreet3;
	String ccity;
	String cstate;
	String czip;
	String cphone;
	String pstreet1;
	String pstreet2;
	String pstreet3;
	String pcity;
	String pstate;
	String pzip;
	String pphone;
	/**
	 * The getters return these lists directly, so callers share them and can change them.
	 */
	ArrayList warnings = new ArrayList();
	ArrayList errors = new ArrayList();

	public ArrayList getErrors() {
		return errors;
	}

	public ArrayList getWarnings() {
		return warnings;
	}

	public void validate() {

		checkMaxSize("first name", first, 30);
		checkMaxSize("last name", last, 30);
		checkMaxSize("middle name", middle, 30);
		checkMaxSize("preferred name", preferred, 30);
		checkMaxSize("suffix", suffix, 10);

		checkMaxSize("birth city", birthcity, 20);
		checkMaxSize("birth state", birthstate, 3);
		checkMaxSize("birth country", birthcountry, 200);
		checkMaxSize("gender", gender, 1);
		checkMaxSize("email", email, 64);

		checkMaxSize("ethnicity", ethnicity, 1);
		checkMaxSize("visa", visa, 3);
		checkMaxSize("current address line 1", cstreet1, 100);
		checkMaxSize("current address line 2", cstreet2, 100);
		checkMaxSize("current address line 3", cstreet3, 100);
		checkMaxSize("current address city", ccity, 100);
		checkMaxSize("current address state", cstate, 2);
		checkMaxSize("current address zip", czip, 10);
		checkMaxSize("current address phone", cphone, 18);
		checkMaxSize("perm address line 1", pstreet1, 100);
		checkMaxSize("perm address line 2", pstreet2, 100);
		checkMaxSize("perm address line 3", pstreet3, 100);
		checkMaxSize("perm address city", pcity, 100);
		checkMaxSize("perm address state", pstate, 2);
		checkMaxSize("perm address zip", pzip, 10);
		checkMaxSize("perm address phone", pphone, 18);
		// For example, "123-45-6789" passed to setSSN is stored as "123456789", which has 9
		// characters and adds no error; a null SSN adds the error.
		checkEqualSize("social security number", ssn, 9, FAIL);
	}

	/**
	 * The default flag is WARN.
	 */
	public void checkEqualSize(String display, String value, int length) {
		checkEqualSize(display, value, length, WARN);
	}

	/**
	 * A null value counts as the wrong length and is reported under the given flag.
	 */
	public void checkEqualSize(String display, String value, int length,
			int flag) {
		if (value != null) {
			if (value.length() != length) {
				if (flag == AdmissionApplication.WARN)
					warnings
							.add("Warning : " + display + " should be "
									+ length + " characters.");
				if (flag == AdmissionApplication.FAIL)
					errors.add("Error : " + display + " must be " + length
							+ " characters.  edu.renvedex.saa.admissions.Record rejected.");
			}
		} else {
			if (flag == AdmissionApplication.WARN)
				warnings.add("Warning : " + display + " should be " + length
						+ " characters.");
			if (flag == AdmissionApplication.FAIL)
				errors.add("Error : " + display + " must be " + length
						+ " characters.  edu.renvedex.saa.admissions.Record rejected.");
		}
	}

	public void checkMaxSize(String display, String value, int length) {
		checkMaxSize(display, value, length, WARN);
	}

	/**
	 * Null passes, and a value exactly at the limit passes; a 30-character first name is accepted,
	 * while 31 characters adds a warning.
	 */
	public void checkMaxSize(String display, String value, int length, int flag) {
		if ((value != null) && (value.length() > length)) {
			if (flag == AdmissionApplication.WARN)
				warnings.add("Warning : " + display
						+ " should not be greater than " + length
						+ " characters.  edu.renvedex.saa.admissions.Field will be truncated.");
			if (flag == AdmissionApplication.FAIL)
				errors.add("Error : " + display + " cannot be greater than "
						+ length + " characters.  edu.renvedex.saa.admissions.Record rejected.");
		}

	}

	public String getSSN() {
		return ssn;
	}

	public void setGender(String value) {
		gender = value;
	}

	public void setFirstName(String value) {
		first = value;
	}

	public void setLastName(String value) {
		last = value;
	}

	/**
	 * A null value stays null, because replace returns null text unchanged.
	 */
	public void setSSN(String value) {
		ssn = replace("-", "", value);
		ssn = replace(" ", "", ssn);
		ssn = replace("(", "", ssn);
		ssn = replace(")", "", ssn);
	}

	public void setMiddleName(String value) {
		middle = value;
	}

	public void setPreferredName(String value) {
		preferred = value;
	}

	public void setSuffix(String value) {
		suffix = value;
	}

	public void setStatus(String value) {
		status = value;
	}

	public void setBirthDate(String value) {
		birthdate = value;
	}

	public void setBirthCity(String value) {
		birthcity = value;
	}

	public void setBirthState(String value) {
		birthstate = value;
	}

	public void setBirthCountry(String value) {
		birthcountry = value;
	}

	public void setCitizenship(String value) {
		citizenship = value;
	}

	public void setEthnicity(String value) {
		ethnicity = value;
	}

	public void setVisa(String value) {
		visa = value;
	}

	public void setCStreet1(String value) {
		cstreet1 = value;
	}

	public void setCStreet2(String value) {
		cstreet2 = value;
	}

	public void setCStreet3(String value) {
		cstreet3 = value;
	}

	public void setCCity(String value) {
		ccity = value;
	}

	public void setCState(String value) {
		cstate = value;
	}

	public void setCZip(String value) {
		czip = value;
	}

	public void setCPhone(String value) {
		cphone = value;
	}

	public void setPStreet1(String value) {
		pstreet1 = value;
	}

	public void setPStreet2(String value) {
		pstreet2 = value;
	}

	public void setPStreet3(String value) {
		pstreet3 = value;
	}

	public void setPCity(String value) {
		pcity = value;
	}

	public void setPState(String value) {
		pstate = value;
	}

	public void setPZip(String value) {
		pzip = value;
	}

	public void setPPhone(String value) {
		pphone = value;
	}

	/**
	 * Replaces the first match, then calls itself on the result until no match is left, so the
	 * recursion depth equals the number of matches; for example, "-" in "123-45-6789" gives
	 * "12345-6789" and then "123456789".
	 */
	private String replace(String target, String replacement, String text) {

		if ((target == null) || (replacement == null) || (text == null)) {
			return text;
		} else {

			int idxString = text.indexOf(target);

			if (idxString > -1) {
				String tempString = (text.substring(0, idxString) + replacement + text
						.substring(idxString + target.length()));
				return replace(target, replacement, tempString);
			}

			else {
				return text;
			}
		}

	}

}
