/*
 * Holds an applicant's per-term record as plain strings for a Struts form: the framework fills the
 * fields through the setters from request parameters with the same property names, and the page
 * reads them back through the getters. The only rule enforced is in validate, which on an Add or
 * Update request rejects a requested user ID longer than 8 characters. Every other field passes
 * through unchecked, including empty or null values.
 */
package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Extends ActionForm, so Struts calls validate after running the setters and treats a non-empty
 * ActionErrors result as a failed submission.
 */
public class ApplicantTermForm extends ActionForm {
	private String ssn;
	private String level;
	private String curric;
	private String term;
	/**
	 * Kept as a String rather than a boolean, so whatever text the request sends is stored
	 * unchanged, and with no reset override a previous value stays until a setter replaces it.
	 */
	private String californiaResident;
	private String summerFlag;
	private String degreeObjective;
	private String degreeExpected;
	private String admissionStatus;
	private String actionType;
	private String requestedAdmitStatus;
	/**
	 * Checked in validate: it may be null or at most 8 characters long when the request's
	 * actionType is Add or Update.
	 */
	private String requestedUserId;
	private String homeLocationCounty;
	private String homeLocationState;
	private String homeLocationCountry;
	private String chargeSchool;
	private String idnum;
	private String curricName;
	private String admitStatName;
	private String degreeName;
	private String levelName;
	/**
	 * Receives the value of the submit button, if one was sent under that parameter name.
	 */
	private String submit;
	private String schoolSearch;
	
	public String getSchoolSearch() {
		return schoolSearch;
	}

	public void setSchoolSearch(String schoolSearch) {
		this.schoolSearch = schoolSearch;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public String getCurricName() {
		return curricName;
	}

	public void setCurricName(String curricName) {
		this.curricName = curricName;
	}

	public String getAdmitStatName() {
		return admitStatName;
	}

	public void setAdmitStatName(String admitStatName) {
		this.admitStatName = admitStatName;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public String getChargeSchool() {
		return chargeSchool;
	}

	public void setChargeSchool(String chargeSchool) {
		this.chargeSchool = chargeSchool;
	}

	public String getRequestedAdmitStatus() {
		return requestedAdmitStatus;
	}

	public void setRequestedAdmitStatus(String requestedAdmitStatus) {
		this.requestedAdmitStatus = requestedAdmitStatus;
	}

	public String getRequestedUserId() {
		return requestedUserId;
	}

	public void setRequestedUserId(String requestedUserId) {
		this.requestedUserId = requestedUserId;
	}

	public String getHomeLocationCounty() {
		return homeLocationCounty;
	}

	public void setHomeLocationCounty(String homeLocationCounty) {
		this.homeLocationCounty = homeLocationCounty;
	}

	public String getHomeLocationState() {
		return homeLocationState;
	}

	public void setHomeLocationState(String homeLocationState) {
		this.homeLocationState = homeLocationState;
	}

	public String getHomeLocationCountry() {
		return homeLocationCountry;
	}

	public void setHomeLocationCountry(String homeLocationCountry) {
		this.homeLocationCountry = homeLocationCountry;
	}

	
    //-----------------------------------------------------------
    // Getters
    //-----------------------------------------------------------
    public String getSsn() {
		return ssn;
	}

	public String getLevel() {
		return level;
	}

	public String getCurric() {
		return curric;
	}

	public String getTerm() {
		return term;
	}

	public String getCaliforniaResident() {
		return californiaResident;
	}

	public String getSummerFlag() {
		return summerFlag;
	}

	public String getDegreeObjective() {
		return degreeObjective;
	}

	public String getDegreeExpected() {
		return degreeExpected;
	}

	public String getAdmissionStatus() {
		return admissionStatus;
	}

	//-----------------------------------------------------------
    // Setters
    //-----------------------------------------------------------
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setCurric(String curric) {
		this.curric = curric;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setCaliforniaResident(String californiaResident) {
		this.californiaResident = californiaResident;
	}

	public void setSummerFlag(String summerFlag) {
		this.summerFlag = summerFlag;
	}

	public void setDegreeObjective(String degreeObjective) {
		this.degreeObjective = degreeObjective;
	}

	public void setDegreeExpected(String degreeExpected) {
		this.degreeExpected = degreeExpected;
	}

	public void setAdmissionStatus(String admissionStatus) {
		this.admissionStatus = admissionStatus;
	}
	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// This local hides the actionType field, so the check depends on the raw request
		// parameter. A missing parameter yields null, and because the literals come first in the
		// equals calls below, null simply fails them.
		String actionType = request.getParameter("actionType");
		
		// Validate the maximum length of the Requested User ID
		if (("Update".equals(actionType) || ("Add".equals(actionType))) 
				&& requestedUserId != null && requestedUserId.length() > 8) {
			// Example: with actionType "Add" and a 9-character ID, the test 9 > 8 holds and this
			// error is added under requestedUserId, with the label and the limit as its arguments.
			// An ID of exactly 8 characters, a null ID, or an actionType of "Delete" or "add" adds
			// nothing, since the match is case-sensitive.
			errors.add("requestedUserId", new ActionError("error.textfield.toobig","Requested User ID","8"));
		}
		
		// An empty collection signals success to Struts, and at most one error can be present
		// here.
		return errors;
	}

}
