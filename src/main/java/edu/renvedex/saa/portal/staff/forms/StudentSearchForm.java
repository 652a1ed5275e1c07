/*
 * Holds the criteria and display options of a staff student search as a Struts form. Single-value
 * filters are strings, multi-select filters are string arrays, and there are two boolean flags and
 * a list of result columns. Struts calls reset before filling the fields from a request. On POST,
 * reset clears only the saved and removed set selections, so every other field keeps its last
 * value until a request sets it again.
 */
package edu.renvedex.saa.portal.staff.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class StudentSearchForm extends ActionForm{

	String firstName;
	String lastName;
	String SSN;
	String userID;

    String email;
	String fees;
	
	/**
	 * Every array except columns starts null. savedSets and removeSets become empty instead of
	 * null only after a POST reset, so readers must allow for null.
	 */
	String [] curricula;
	String [] schools;
	String [] levels;
	String [] terms;
	String [] entryStatuses;
	String [] holdCodes;
	String [] disabilityCodes;
	String [] releaseCodes;
	String [] registrationStatuses;
	String [] savedSets;
	String [] removeSets;
	String [] reducedFeeCodes;
	String [] expectedGraduationTerms;
	/**
	 * Both flags default to false, and reset never touches them.
	 */
	boolean primaryCurricOnly;
	boolean notGraduated;
	String setName;
	//Columns is an string array with arguments delimited by colon(:).
	//column:columnName:printable
	String [] columns = { "firstName:First Name:true",
							"lastName:Last Name:true",
							"SSN:Social Security Number:true" };  //these are the default columns
	

	/**
	 * A POST with no checked saved or remove sets sends no parameter for them, so without this
	 * clearing the previous selections would survive. A GET keeps them as they were.
	 */
	public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
	  
	  // reset fields when new form submitted
	  if (httpServletRequest.getMethod().equalsIgnoreCase("POST")) {
	  	this.savedSets = new String[0];
	  	this.removeSets = new String[0];
	  }  
	}
	public boolean isNotGraduated() {
		return notGraduated;
	}
	public void setNotGraduated(boolean notGraduated) {
		this.notGraduated = notGraduated;
	}
	public String getFees() {
		return fees;
	}
	public void setFees(String fees) {
		this.fees = fees;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Returns the stored array itself, not a copy. The three defaults hold only until setColumns
	 * replaces the whole array, and a caller that changes entries changes this form.
	 */
	public String [] getColumns() {
		return columns;
	}
	public void setColumns(String [] columns) {
		this.columns = columns;
	}
	public String getSetName() {
		return setName;
	}
	public void setSetName(String setName) {
		this.setName = setName;
	}
	public boolean isPrimaryCurricOnly() {
		return primaryCurricOnly;
	}
	public void setPrimaryCurricOnly(boolean primaryCurricOnly) {
		this.primaryCurricOnly = primaryCurricOnly;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getSSN() {
		return SSN;
	}
	public void setSSN(String ssn) {
		SSN = ssn;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String[] getCurricula() {
		return curricula;
	}
	/**
	 * The setters store the passed array as is, with no copy or null check, so a null argument
	 * sets that filter back to null.
	 */
	public void setCurricula(String[] fields) {
		curricula = fields;
	}
    public String[] getSchools() {
        return schools;
    }
    public void setSchools(String[] schoold) {
        this.schools = schoold;
    }
    
	public String[] getLevels() {
		return levels;
	}
	public void setLevels(String[] levels) {
		this.levels = levels;
	}
	public String[] getTerms() {
		return terms;
	}
	public void setTerms(String[] terms) {
		this.terms = terms;
	}
	public String[] getEntryStatuses() {
		return entryStatuses;
	}
	public void setEntryStatuses(String[] fields) {
		entryStatuses = fields;
	}
	public String[] getHoldCodes() {
		return holdCodes;
	}
	public void setHoldCodes(String[] datafields) {
		this.holdCodes = datafields;
	}
	public String[] getDisabilityCodes() {
		return disabilityCodes;
	}
	public void setDisabilityCodes(String[] datafields) {
		this.disabilityCodes = datafields;
	}
	public String[] getReleaseCodes() {
		return releaseCodes;
	}
	public void setReleaseCodes(String[] datafields) {
		this.releaseCodes = datafields;
	}
	public String[] getRegistrationStatuses() {
		return registrationStatuses;
	}
	public void setRegistrationStatuses(String[] datafields) {
		this.registrationStatuses = datafields;
	}
	/**
	 * After a POST this is an empty array unless the request carried savedSets values, which
	 * Struts sets after reset runs; removeSets follows the same rule.
	 */
	public String[] getSavedSets() {
		return savedSets;
	}
	public void setSavedSets(String[] savedSets) {
		this.savedSets = savedSets;
	}
	public String[] getRemoveSets() {
		return removeSets;
	}
	public void setRemoveSets(String[] removeSets) {
		this.removeSets = removeSets;
	}
	public String [] getReducedFeeCodes() {
		return reducedFeeCodes;
	}
	public void setReducedFeeCodes(String [] reducedFeeCodes) {
		this.reducedFeeCodes = reducedFeeCodes;
	}
 /**
     * @return Returns the expectedGraduationTerms.
     */
    public String[] getExpectedGraduationTerms() {
        return expectedGraduationTerms;
    }
    /**
     * @param expectedGraduationTerms The expectedGraduationTerms to set.
     */
    public void setExpectedGraduationTerms(String[] expectedGraduationTerms) {
        this.expectedGraduationTerms = expectedGraduationTerms;
    }
}
