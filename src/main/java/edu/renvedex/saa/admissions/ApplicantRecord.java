/*
 * Holds one applicant's fields as strings, filled by name through set and read back by name
 * through get, and collects validation messages for that applicant. set normalizes values as it
 * stores them: blank or "[null]" input is ignored, separators are stripped from the SSN, zips and
 * phones, and 10-digit phones are split into area code and number. validate then checks field
 * lengths, the birth date window and the SSN rule, appending text to warnings (WARN) or errors
 * (FAIL), which callers read through getWarnings and getErrors. get returns null for birthdate
 * until "dateformat" has been set, while validate falls back to the parser's current pattern.
 */
package edu.renvedex.saa.admissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ApplicantRecord implements Record{



	
	/**
	 * Severity flags for the check methods: WARN appends to warnings and FAIL to errors; any other
	 * value records nothing.
	 */
	public static final int WARN = 1;
	public static final int FAIL = 2;	
	
	private static HashMap hmregexp = new HashMap();
		
	/**
	 * Input parser shared by get and checkDateWithin; both apply dateFormat to it, so it keeps the
	 * last applied pattern, while sdfout stays at yyyyMMdd for output.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	SimpleDateFormat sdfout = new SimpleDateFormat("yyyyMMdd");
	
	String ssn;
	String firstname;
	String middlename;
	String preferredname;
	String lastname;
	String suffix;
	
	/**
	 * These defaults remain whenever set never receives a usable value for the field, because set
	 * ignores blank input.
	 */
	String admstat = "15";
	
	String birthdate;
	String birthcity;
	String birthstate;
	String birthcountry;
	
	String citizenship = "@";
	String ethnicity = "@";
	String gender = "@";
	String visa;
	String email;
	
	String cstreet1;
	String cstreet2;
	String cstreet3;
	String ccity;
	String cstate;
	String ccountry;
	String czip;
	String cphone;
	String pstreet1;
	String pstreet2;
	String pstreet3;
	String pcity;
	String pstate;
	String pcountry;
	String pzip;
	String pphone;
	
	String curric;
	String requserid;
	String reqadmstat = "15";
	
	String careacode;
	String pareacode;
	
	String level;

	
	String dateFormat;
	
	ArrayList warnings = new ArrayList();
	
	ArrayList errors = new ArrayList();
	
	/**
	 * Set by any non-blank "generatessn" value and never reset here; it only relaxes the SSN check
	 * in validate.
	 */
	boolean blnGenerateSSN = false;
	
	int rowIndex;
	
	
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public int getRowIndex() {
		return rowIndex;

	}


	public void addWarning(String message) {
		warnings.add(message);
	}
	
	public void addError(String message) {
		errors.add(message);
	}
	
	
	/**
	 * Returns the stored string for a field name, compared case-sensitively; any name not listed
	 * gives null.
	 */
	public String get(String key) {
		if( key.equals("ssn")) {
			return ssn;
		} else if( key.equals("level")) {
			return level;
		} else if( key.equals("requserid")) {
			return requserid;
		} else if( key.equals("reqadmstat")) {
			return reqadmstat;
		} else if( key.equals("firstname")) {
			return firstname;
		} else if( key.equals("middlename")) {
			return middlename;
		} else if( key.equals("preferredname")) {
			return preferredname;
		} else if( key.equals("lastname")) {
			return lastname;
		} else if( key.equals("suffix")) {
			return suffix;
		} else if( key.equals("admstat")) {
			return admstat;
		} else if( key.equals("birthdate")) {
			//convert date to yyyyMMdd
			try {
				if( dateFormat == null || birthdate == null ) {
					return null;
				}
				// Example: with dateformat "MM/dd/yyyy", a birthdate of "03/07/1990" comes back as
				// "19900307"; any parse failure returns null instead of throwing.
				sdf.applyPattern(dateFormat);
				return sdfout.format(sdf.parse(birthdate));
			}catch(Exception e) {
				return null;
			}
			
		} else if( key.equals("birthcity")) {
			return birthcity;
		} else if( key.equals("birthstate")) {
			return birthstate;
		} else if( key.equals("birthcountry")) {
			return birthcountry;
		} else if( key.equals("citizenship")) {
			return citizenship;
		} else if( key.equals("ethnicity")) {
			return ethnicity;
		} else if( key.equals("gender")) {
			return gender;
		} else if( key.equals("visa")) {
			return visa;
		} else if( key.equals("email")) {
			return email;
		} else if( key.equals("cstreet1")) {
			return cstreet1;
		} else if( key.equals("cstreet2")) {
			return cstreet2;
		} else if( key.equals("cstreet3")) {
			return cstreet3;
		} else if( key.equals("ccity")) {
			return ccity;
		} else if( key.equals("cstate")) {
			return cstate;
		} else if( key.equals("ccountry")) {
			return ccountry;
		} else if( key.equals("czip")) {
			return czip;
		} else if( key.equals("careacode")) {
			return careacode;
		} else if( key.equals("cphone")) {
			return cphone;
		} else if( key.equals("pstreet1")) {
			return pstreet1;
		} else if( key.equals("pstreet2")) {
			return pstreet2;
		} else if( key.equals("pstreet3")) {
			return pstreet3;
		} else if( key.equals("pcity")) {
			return pcity;
		} else if( key.equals("pstate")) {
			return pstate;
		} else if( key.equals("pcountry")) {
			return pcountry;
		} else if( key.equals("pzip")) {
			return pzip;
		} else if( key.equals("pareacode")) {
			return pareacode;
		} else if( key.equals("pphone")) {
			return pphone;
		} else if( key.equals("email")) {
			return email;
		} else {
			return null;
		}
	}

	/**
	 * Stores one named value after trimming; unknown field names are silently ignored.
	 */
	public void set(String field, String value) {

		value = trimOrNull(value);
		// A literal "[null]" in any letter case is treated like a blank cell.
		if( "[null]".equalsIgnoreCase(value) ) {
			value = null;
		}
		// Because null input returns early, a later blank value never clears a field that was set
		// earlier.
		if( field == null || value == null) {
			return;
		}
		// There is no else here, and nothing in the chain below matches this name, so only the
		// flag changes.
		if( field.equals("generatessn") ) {
			blnGenerateSSN = true;
		}
		if( field.equals("ssn")) {
			// Dashes and spaces are removed: "123-45 6789" becomes "123456789", which then passes
			// the 9-character check in validate.
			ssn = replace("-","",value);
			ssn = replace(" ","",ssn);
		} else 
		if( field.equals("requserid")) {
			requserid = value;
		} else 
		if( field.equals("reqadmstat")) {
			reqadmstat = value;
		} else 
		if( field.equals("level")) {
			level = value;
		} else 
		if( field.equals("curric")) {
			curric = value;
		} else 
		if( field.equals("firstname")) {
			firstname = value;
		} else 
		if( field.equals("middlename")) {
			middlename = value;
		} else 
		if( field.equals("preferredname")) {
			preferredname = value;
		} else 
		if( field.equals("lastname")) {
			lastname = value;
		} else 
		if( field.equals("suffix")) {
			suffix = value;
		} else 
		if( field.equals("admstat")) {
			admstat = value;
		} else 
		if( field.equals("birthdate")) {
			birthdate = value;		
		} else 
		if( field.equals("birthcity")) {
			birthcity = value;
		} else 
		if( field.equals("birthstate")) {
			birthstate = value;
		} else 
		if( field.equals("birthcountry")) {
			birthcountry = value;
		} else 
		if( field.equals("citizenship")) {
			if( value != null) {
				// Keeps at most two characters, so "USA" becomes "US".
				if( value.length() > 2)
					citizenship = value.substring(0,2);
				else
					citizenship = value;
			}
		} else 
		if( field.equals("ethnicity")) {
			ethnicity = value;
		} else 
		if( field.equals("gender")) {
			
			if( value == null || "".equals(value) ) {
				return;
			}
			// Only the first letter is kept, upper-cased, so "female" becomes "F".
			gender = value.substring(0,1).toUpperCase();
		} else 
		if( field.equals("visa")) {
			visa = value;
		} else 
		if( field.equals("email")) {
			email = value;
		} else 
		if( field.equals("cstreet1")) {
			cstreet1 = value;
		} else 
		if( field.equals("cstreet2")) {
			cstreet2 = value;
		} else 
		if( field.equals("cstreet3")) {
			cstreet3 = value;
		} else 
		if( field.equals("ccity")) {
			ccity = value;
		} else 
		if( field.equals("cstate")) {
			cstate = value;
		} else 
		if( field.equals("ccountry")) {
			ccountry = value;
		} else 
		if( field.equals("czip")) {
			String strZip = value;
			// Every ".0" is removed, so "02134.0" becomes "02134".
			strZip = replace(".0","",strZip);
			czip = strZip;
		} else 
		if( field.equals("careacode")) {
			String strippedArea = stripPhone(value);
			// Input made only of separators strips to an empty string and leaves any earlier area
			// code in place.
			if( strippedArea.length() > 0 ) {
				careacode = strippedArea;
			}
		} else 
		if( field.equals("cphone")) {
			String strippedPhone = stripPhone(value);
			
			// "(617) 555-1234" strips to "6175551234", giving careacode "617" and cphone
			// "5551234". If careacode was set first, the whole 10 digits stay in cphone, so the
			// order of set calls matters.
			if( strippedPhone.length() == 10 && careacode == null) {
				careacode = strippedPhone.substring(0,3);
				cphone = strippedPhone.substring(3);
			} else {
				cphone = strippedPhone;
			}
		} else 
		if( field.equals("pstreet1")) {
			pstreet1 = value;
		} else 
		if( field.equals("pstreet2")) {
			pstreet2 = value;
		} else 
		if( field.equals("pstreet3")) {
			pstreet3 = value;
		} else 
		if( field.equals("pcity")) {
			pcity = value;
		} else 
		if( field.equals("pstate")) {
			pstate = value;
		} else 
		if( field.equals("pcountry")) {
			pcountry = value;
		} else 
		if( field.equals("pzip")) {
			String strZip = value;
			strZip = replace("-","",strZip);
			strZip = replace(" ","",strZip);
			strZip = replace("/","",strZip);
			pzip = strZip;		
		} else 
		if( field.equals("pareacode")) {
			String strippedArea = stripPhone(value);
			if( strippedArea.length() > 0 ) {
				pareacode = strippedArea;
			}			
		} else 
		if( field.equals("pphone")) {
			String strippedPhone = stripPhone(value);
			// Unlike the current phone, a 10-character permanent phone always overwrites
			// pareacode, even one set earlier.
			if( strippedPhone.length() == 10) {
				pareacode = strippedPhone.substring(0,3);
				pphone = strippedPhone.substring(3);
			} else {
				pphone = strippedPhone;
			}
		} else 
		if( field.equals("dateformat") ) {
			// A SimpleDateFormat pattern that birthdate is read with.
			dateFormat = value;
		}


	}//end set

	/**
	 * Removes spaces, slashes, dashes and parentheses only; dots, plus signs and letters remain
	 * and count toward the lengths tested in set. A null val comes back null.
	 */
	public String stripPhone(String val) {
		String result = replace(" ","", val);
		result = replace("/","", result);
		result = replace("-","", result);
		result = replace("(","", result);
		result = replace(")","", result);
		return result;
	}
	
	/** Trims the value of the string.  
	 * <br>If string is blank then return null. 
	 * <br>Otherwise return the trimmed string. 
	 * @param value
	 * @return trimmed string or null if blank
	 */
	public String trimOrNull(String value) {
		if( value == null) {
			return null; //if value is null, just return null
		}
		if( "".equals(value.trim()) ) {
			return null; //if empty string return null
		}
		return value.trim();
	}
	
	/**
	 * Only appends messages; the lists are never cleared here, so calling validate twice repeats
	 * every message.
	 */
	public void validate() {
		//check max length
		checkMaxSize("requested id",requserid,8);
		// These calls use the WARN overload, so an over-long field adds a warning but never an
		// error.
		checkMaxSize("first name",firstname, 30);
		checkMaxSize("middle name",middlename, 30);
		checkMaxSize("preferred name",preferredname, 30);
		checkMaxSize("last name",lastname, 30);
		checkMaxSize("suffix",suffix, 10);
		checkMaxSize("birth city",birthcity, 20);
		checkMaxSize("birth state",birthstate, 3);
		checkMaxSize("birth country",birthcountry, 200);
		checkMaxSize("gender", gender, 1);
		checkMaxSize("email",email,64);
		checkMaxSize("ethnicity", ethnicity, 1);
		checkMaxSize("visa",visa,3);
		checkMaxSize("current address line 1",cstreet1,100);
		checkMaxSize("current address line 2",cstreet2,100);
		checkMaxSize("current address line 3",cstreet3,100);
		checkMaxSize("current address city",ccity,100);
		checkMaxSize("current address state",cstate,2);
		checkMaxSize("current address zip",czip,10);
		checkMaxSize("current address phone",cphone,18);
		checkMaxSize("current address area code",careacode,5);
		checkMaxSize("perm address line 1",pstreet1,100);
		checkMaxSize("perm address line 2",pstreet2,100);
		checkMaxSize("perm address line 3",pstreet3,100);
		checkMaxSize("perm address city",pcity,100);
		checkMaxSize("perm address state",pstate,2);
		checkMaxSize("perm address zip",pzip,10);
		checkMaxSize("perm address phone",pphone,18);
		checkMaxSize("perm address area code",pareacode,5);
		
		// The birth date must fall strictly between 70 and 15 years before now; otherwise only a
		// warning is added.
		checkDateWithin("birth date",birthdate,-70,-15,WARN);
		
		if( blnGenerateSSN ) {
			//SSN is to be generated: check length only if one was given
			if( ssn != null && !ssn.trim().equals("") ) {
				checkEqualSize("social security number",ssn, 9,FAIL);
			}
		} else {
			//SSN is not being generated: it must be present with the right length
			checkEqualSize("social security number",ssn, 9,FAIL);
		}



	}//end validate
	
	/**
	 * Adds a message when a non-blank date parses but lies outside now plus yearsBack to now plus
	 * yearsForward years; negative counts mean the past.
	 */
	public void checkDateWithin(String display, String value, int yearsBack, int yearsForward, int flag) {

		if( value != null &&  !"".equals(value.trim()) ) {
			long now = System.currentTimeMillis();
			
			// Each year is counted as 365 days of milliseconds, so leap days are ignored: -70
			// gives now minus 25,550 days, about 17 days short of 70 calendar years.
			long min = now + (1000l * 60l * 60l * 24l * 365l * yearsBack);
			long max = now + (1000l * 60l * 60l * 24l * 365l * yearsForward);
			Date dtMin = new Date(min);
			Date dtMax = new Date(max);
			try {

				// Without a dateFormat the parser keeps its current pattern, which is yyyyMMdd
				// unless get or an earlier call applied another.
				if( dateFormat != null )
					sdf.applyPattern(dateFormat);
				Date d = sdf.parse(value);
				// Both bounds are exclusive, so a date exactly on a bound is reported.
				if( ! ( d.after(dtMin) && d.before(dtMax)) ) {
					if( flag == WARN ) {
						warnings.add("Warning : " + display + " should be between " + yearsBack + " and " + yearsForward + " years from now.");
					}
					if( flag == FAIL ) {
						errors.add("Error : " + display + " must be  between " + yearsBack + " and " + yearsForward + " years from now.");
					}

				}

			}catch(ParseException pe) {
				//ignore bad dates 
			}

			
		}
	}
	
	public void checkEqualSize(String display, String value, int length) {
		checkEqualSize(display,value,length,WARN);
	}
	
	/**
	 * The value is trimmed before measuring, and a null value counts as the wrong length. Example:
	 * an 8-character SSN with FAIL adds one error.
	 */
	public void checkEqualSize(String display, String value, int length, int flag) {
		if( value != null ) {
			value = value.trim();
			if( value.length() != length) {
				if( flag == WARN ) {
					warnings.add("Warning : " + display + " should be " + length + " characters.");
				}
				if( flag == FAIL ) {
					errors.add("Error : " + display + " must be " + length + " characters.  edu.renvedex.saa.admissions.Record rejected.");
				}
			} 
		} else {

			if( flag == WARN ) {
				warnings.add("Warning : " + display + " should be " + length + " characters.");
			}
			if( flag == FAIL ) {
				errors.add("Error : " + display + " must be " + length + " characters.  edu.renvedex.saa.admissions.Record rejected.");
			}			
		}

	}//end checkEqualSize
	
	public void checkMaxSize(String display, String value, int length) {
		checkMaxSize(display,value,length,WARN);
	}
	
	/**
	 * A null value passes, the length is measured without trimming, and the value itself is left
	 * unchanged here.
	 */
	public void checkMaxSize(String display, String value, int length, int flag) {
		if( value != null && value.length() > length ) {
			if( flag == WARN ) {
				warnings.add("Warning : " + display + " should not be greater than " + length + " characters.  edu.renvedex.saa.admissions.Field will be truncated.");
			}
			if( flag == FAIL ) {
				errors.add("Error : " + display + " cannot be greater than " + length + " characters.  edu.renvedex.saa.admissions.Record rejected.");
			}			
		}
	}
	
	
	/**
	 * Replaces every occurrence of find in text with replacement.
	 */
	private String replace(String find, String replacement, String text) {
	    // After each replacement the whole string is scanned again from the start, so a match
	    // formed by joining pieces is replaced too: removing ".0" turns "1..00" into "1.0" and
	    // then "1". Each occurrence adds one recursive call.
	    if (find == null || replacement == null || text == null)
	      return text;

	    int idxString = text.indexOf(find);
	    if (idxString > -1) {
	      String tempString = text.substring(0, idxString) + replacement +
	          text.substring(idxString + find.length());
	      return replace(find, replacement, tempString);
	    }

	    return text;	    
	}
	


	/**
	 * Returns the record's own list, so any change a caller makes to it also changes this record.
	 */
	public ArrayList getErrors() {
		return errors;
	}

	public ArrayList getWarnings() {
		return warnings;
	}


}
