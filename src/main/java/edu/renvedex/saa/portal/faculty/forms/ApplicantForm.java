/*
 * Holds the applicant page's fields as plain text for ApplicantAction to search, add, update or
 * delete with. Every property is a String, so Struts never fails converting a posted value, and a
 * property that was not posted is null on a new instance. The form has no checkbox or array
 * property, so it needs no reset override to clear unticked inputs.
 */
package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form for searching, adding, updating and deleting an applicant (ApplicantAction). idnum is the
 * 9-digit SSN; birthDate is shown and typed as MM/dd/yyyy; the birth state is entered either as a
 * state (birthStateState) or as a country (birthStateCountry); submit carries the button label
 * ("Delete Applicant" deletes).
 */
public class ApplicantForm extends ActionForm {
	/**
	 * A String, so that leading zeros of the 9-digit SSN survive: 012345678 held as an int would
	 * read 12345678, one digit short.
	 */
	private String idnum;
	private String lastName;
	private String firstName;
	private String middleName;
	private String preferredName;
	private String suffix;
	private String sex;
	private String ethnicity;
	private String citizenship;
	/**
	 * Kept as text; nothing here parses it, so an impossible date such as 02/30/2000 is held
	 * exactly as typed.
	 */
	private String birthDate;
	private String birthCity;
	private String birthStateState;
	private String birthStateCountry;
	private String visaType;
	/**
	 * A single home location code, whereas the new applicant form posts county, state and country
	 * as three separate properties.
	 */
	private String homeLocationCode;
	private String emailAddress;
	private String submit;

	public String getIdnum() {
		return idnum;
	}
	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getMiddleName() {
		return middleName;
	}
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	public String getPreferredName() {
		return preferredName;
	}
	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEthnicity() {
		return ethnicity;
	}
	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}
	public String getCitizenship() {
		return citizenship;
	}
	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public String getBirthCity() {
		return birthCity;
	}
	public void setBirthCity(String birthCity) {
		this.birthCity = birthCity;
	}
	public String getBirthStateState() {
		return birthStateState;
	}
	public void setBirthStateState(String birthStateState) {
		this.birthStateState = birthStateState;
	}
	public String getBirthStateCountry() {
		return birthStateCountry;
	}
	public void setBirthStateCountry(String birthStateCountry) {
		this.birthStateCountry = birthStateCountry;
	}
	public String getVisaType() {
		return visaType;
	}
	public void setVisaType(String visaType) {
		this.visaType = visaType;
	}
	public String getHomeLocationCode() {
		return homeLocationCode;
	}
	public void setHomeLocationCode(String homeLocationCode) {
		this.homeLocationCode = homeLocationCode;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getSubmit() {
		return submit;
	}
	public void setSubmit(String submit) {
		this.submit = submit;
	}
}
