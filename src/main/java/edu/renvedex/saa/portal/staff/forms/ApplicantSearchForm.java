/*
 * Holds applicant search criteria as posted text, which Struts fills by parameter name through the
 * setters, plus the list of result columns. No criterion is checked or converted here. Each one
 * starts null until a matching parameter is posted. The columns list starts with three defaults,
 * and a posted columns value replaces all of them at once.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Search criteria for finding applicants, with the mailing filters (a mailing type received, or
 * not received, within a number of days) and the columns of the result list.
 */
public class ApplicantSearchForm extends ActionForm {

	/**
	 * Each criterion keeps the posted text exactly as sent. A field the page never posts stays
	 * null, so a reader has to tell null (not posted) apart from an empty string (posted blank).
	 */
	String ssn;
	String firstName;
	String lastName;
	String emailAddress;
	String gender;
	String birthState;
	String birthCity;
	String countryOfCitizenship;
	String visaType;
	String ethnicity;
	/**
	 * This is the only criterion with several values. Struts fills it with every curriculum value
	 * the request carries, in request order, and it stays null when none is posted.
	 */
	String[] curriculum;
	String term;
	String homeLocation;
	String chargeSchool;
	String admissionStatus;
	String degreeExpectedTerm;
	String level;
	String requestedAdmissionStatus;
	String requestedUserID;
	/**
	 * The received and not-received filters each pair a mailing with a day count, and both halves
	 * are kept as text. The count is never parsed here, so "30" and a non-number alike pass on
	 * unchanged.
	 */
	String receivedMailing;
	String receivedMailingDays;
	String notReceivedMailing;
	String notReceivedMailingDays;
	//Columns is an string array with arguments delimited by colon(:).
	//column:columnName:sortable
	String[] columns = { "lastName:Last Name:true",
							"firstName:First Name:true",
							"idnum:SSN:true" };  //these are the default columns

	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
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
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthState() {
		return birthState;
	}
	public void setBirthState(String birthState) {
		this.birthState = birthState;
	}
	public String getBirthCity() {
		return birthCity;
	}
	public void setBirthCity(String birthCity) {
		this.birthCity = birthCity;
	}
	public String getCountryOfCitizenship() {
		return countryOfCitizenship;
	}
	public void setCountryOfCitizenship(String countryOfCitizenship) {
		this.countryOfCitizenship = countryOfCitizenship;
	}
	public String getVisaType() {
		return visaType;
	}
	public void setVisaType(String visaType) {
		this.visaType = visaType;
	}
	public String getEthnicity() {
		return ethnicity;
	}
	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}
	public String[] getCurriculum() {
		return curriculum;
	}
	public void setCurriculum(String[] curriculum) {
		this.curriculum = curriculum;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getHomeLocation() {
		return homeLocation;
	}
	public void setHomeLocation(String homeLocation) {
		this.homeLocation = homeLocation;
	}
	public String getChargeSchool() {
		return chargeSchool;
	}
	public void setChargeSchool(String chargeSchool) {
		this.chargeSchool = chargeSchool;
	}
	public String getAdmissionStatus() {
		return admissionStatus;
	}
	public void setAdmissionStatus(String admissionStatus) {
		this.admissionStatus = admissionStatus;
	}
	public String getDegreeExpectedTerm() {
		return degreeExpectedTerm;
	}
	public void setDegreeExpectedTerm(String degreeExpectedTerm) {
		this.degreeExpectedTerm = degreeExpectedTerm;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getRequestedAdmissionStatus() {
		return requestedAdmissionStatus;
	}
	public void setRequestedAdmissionStatus(String requestedAdmissionStatus) {
		this.requestedAdmissionStatus = requestedAdmissionStatus;
	}
	public String getRequestedUserID() {
		return requestedUserID;
	}
	public void setRequestedUserID(String requestedUserID) {
		this.requestedUserID = requestedUserID;
	}
	public String getReceivedMailing() {
		return receivedMailing;
	}
	public void setReceivedMailing(String receivedMailing) {
		this.receivedMailing = receivedMailing;
	}
	public String getReceivedMailingDays() {
		return receivedMailingDays;
	}
	public void setReceivedMailingDays(String receivedMailingDays) {
		this.receivedMailingDays = receivedMailingDays;
	}
	public String getNotReceivedMailing() {
		return notReceivedMailing;
	}
	public void setNotReceivedMailing(String notReceivedMailing) {
		this.notReceivedMailing = notReceivedMailing;
	}
	public String getNotReceivedMailingDays() {
		return notReceivedMailingDays;
	}
	public void setNotReceivedMailingDays(String notReceivedMailingDays) {
		this.notReceivedMailingDays = notReceivedMailingDays;
	}
	/**
	 * Returns the array itself, not a copy, so changing an element changes this form's columns.
	 * The default array is created anew for each form instance, so editing one form's defaults
	 * leaves other forms alone.
	 */
	public String[] getColumns() {
		return columns;
	}
	/**
	 * Replaces the whole list, defaults included. Each entry should keep the
	 * property:title:sortable layout, such as "lastName:Last Name:true", whose three parts line up
	 * with ColumnRequest's property, title and sort.
	 */
	public void setColumns(String[] columns) {
		this.columns = columns;
	}
}
