/*
 * Carries, as plain text, everything the new applicant page posts: the applicant, a first
 * application, four exam scores, a local address and a permanent address. Struts fills it by
 * matching each request parameter name to a setter here, so a page field is captured only when its
 * name equals a property name such as localAddressCity. Nothing here parses, trims or checks a
 * value, so dates, scores and codes stay exactly as typed. On a new instance, a property that was
 * not posted stays null. Every property is a String, so no posted value can fail type conversion.
 */
package edu.renvedex.saa.portal.applicant.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the new applicant page: the applicant, the first application, its exam scores and
 * two addresses, all as entered.
 */
public class NewApplicantForm extends ActionForm {
	/** the button pressed: "Initialize Applicant" checks the SSN, "Save Applicant" saves */
	private String submit;
	/**
	 * The SSN exactly as typed; no dashes or spaces are stripped and no length is checked here, so
	 * any normalizing is left to the code that reads it.
	 */
	private String ssn;
	private String firstName;
	private String middleName;
	private String preferredName;
	private String lastName;
	private String suffix;
	/** MM/dd/yyyy */
	private String birthDate;
	private String birthCity;
	/** a US state of birth */
	private String birthStateState;
	/** the country of birth, used when no state is given */
	private String birthStateCountry;
	private String citizenship;
	private String emailAddress;
	private String gender;
	private String visaType;
	private String ethnicity;
	/** the term applied for, e.g. FA15 */
	private String term;
	/**
	 * Together with term, these four describe the first application; each is an independent
	 * string, and no check across them is made here.
	 */
	private String curriculum;
	private String level;
	private String degreeObjective;
	private String degreeExpected;
	/** home location: the first of county, state and country given */
	private String homeLocationCounty;
	private String homeLocationState;
	private String homeLocationCountry;
	private String requestedUserId;
	/** California residency of the application */
	private String residency;
	private String summerFlag;
	/** exam scores; an empty score is not saved */
	private String greVerbal;
	/**
	 * Scores are Strings rather than ints so that a blank field arrives as an empty string and can
	 * be told apart from a real score of 0; an int property has no empty state, so the empty-score
	 * rule above could not be kept with one.
	 */
	private String greQuantitative;
	private String greAnalytical;
	private String toefl;
	/** the local (LOC) and permanent (PER) addresses; one without a first line is not saved */
	private String localAddressLine1;
	/**
	 * Each local address property has a permanent counterpart with the same suffix (Line2, City,
	 * Zip and so on), nine per address, so a new address field has to be added to both groups to
	 * stay symmetric.
	 */
	private String localAddressLine2;
	private String localAddressLine3;
	private String localAddressCity;
	private String localAddressState;
	private String localAddressZip;
	private String localAddressCountry;
	/**
	 * Area code and phone are separate text properties, so leading zeros and punctuation survive
	 * as typed: a value entered as 0123 stays 0123 rather than becoming 123.
	 */
	private String localAddressAreaCode;
	private String localAddressPhone;
	private String permAddressLine1;
	private String permAddressLine2;
	private String permAddressLine3;
	private String permAddressCity;
	private String permAddressState;
	private String permAddressZip;
	private String permAddressCountry;
	private String permAddressAreaCode;
	private String permAddressPhone;

	/**
	 * Returns the label of the pressed button; on a new instance it is null when the request
	 * carried no submit parameter, so comparisons are best written with the constant label first,
	 * as in "Save Applicant".equals(getSubmit()).
	 */
	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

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

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Returns the date as typed; a reader must parse it with the month first, since 03/04/1990
	 * read day-first would give 3 April instead of 4 March.
	 */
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

	/**
	 * Both birth state properties can be filled at once; this class stores both, and nothing here
	 * enforces the choice of country only when no state is given.
	 */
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

	public String getCitizenship() {
		return citizenship;
	}

	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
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

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getCurriculum() {
		return curriculum;
	}

	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDegreeObjective() {
		return degreeObjective;
	}

	public void setDegreeObjective(String degreeObjective) {
		this.degreeObjective = degreeObjective;
	}

	public String getDegreeExpected() {
		return degreeExpected;
	}

	public void setDegreeExpected(String degreeExpected) {
		this.degreeExpected = degreeExpected;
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

	public String getRequestedUserId() {
		return requestedUserId;
	}

	public void setRequestedUserId(String requestedUserId) {
		this.requestedUserId = requestedUserId;
	}

	public String getResidency() {
		return residency;
	}

	public void setResidency(String residency) {
		this.residency = residency;
	}

	public String getSummerFlag() {
		return summerFlag;
	}

	public void setSummerFlag(String summerFlag) {
		this.summerFlag = summerFlag;
	}

	/**
	 * Returns "" when the score field was posted blank, and null when it was not posted at all on
	 * a new instance, so a test for an unsaved score has to treat both alike.
	 */
	public String getGreVerbal() {
		return greVerbal;
	}

	public void setGreVerbal(String greVerbal) {
		this.greVerbal = greVerbal;
	}

	public String getGreQuantitative() {
		return greQuantitative;
	}

	public void setGreQuantitative(String greQuantitative) {
		this.greQuantitative = greQuantitative;
	}

	public String getGreAnalytical() {
		return greAnalytical;
	}

	public void setGreAnalytical(String greAnalytical) {
		this.greAnalytical = greAnalytical;
	}

	public String getToefl() {
		return toefl;
	}

	public void setToefl(String toefl) {
		this.toefl = toefl;
	}

	/**
	 * The first line decides whether the local address is saved, so it is the value to test; like
	 * the other text properties, it may be "" or null.
	 */
	public String getLocalAddressLine1() {
		return localAddressLine1;
	}

	public void setLocalAddressLine1(String localAddressLine1) {
		this.localAddressLine1 = localAddressLine1;
	}

	public String getLocalAddressLine2() {
		return localAddressLine2;
	}

	public void setLocalAddressLine2(String localAddressLine2) {
		this.localAddressLine2 = localAddressLine2;
	}

	public String getLocalAddressLine3() {
		return localAddressLine3;
	}

	public void setLocalAddressLine3(String localAddressLine3) {
		this.localAddressLine3 = localAddressLine3;
	}

	public String getLocalAddressCity() {
		return localAddressCity;
	}

	public void setLocalAddressCity(String localAddressCity) {
		this.localAddressCity = localAddressCity;
	}

	public String getLocalAddressState() {
		return localAddressState;
	}

	public void setLocalAddressState(String localAddressState) {
		this.localAddressState = localAddressState;
	}

	public String getLocalAddressZip() {
		return localAddressZip;
	}

	public void setLocalAddressZip(String localAddressZip) {
		this.localAddressZip = localAddressZip;
	}

	public String getLocalAddressCountry() {
		return localAddressCountry;
	}

	public void setLocalAddressCountry(String localAddressCountry) {
		this.localAddressCountry = localAddressCountry;
	}

	public String getLocalAddressAreaCode() {
		return localAddressAreaCode;
	}

	public void setLocalAddressAreaCode(String localAddressAreaCode) {
		this.localAddressAreaCode = localAddressAreaCode;
	}

	public String getLocalAddressPhone() {
		return localAddressPhone;
	}

	public void setLocalAddressPhone(String localAddressPhone) {
		this.localAddressPhone = localAddressPhone;
	}

	public String getPermAddressLine1() {
		return permAddressLine1;
	}

	public void setPermAddressLine1(String permAddressLine1) {
		this.permAddressLine1 = permAddressLine1;
	}

	public String getPermAddressLine2() {
		return permAddressLine2;
	}

	public void setPermAddressLine2(String permAddressLine2) {
		this.permAddressLine2 = permAddressLine2;
	}

	public String getPermAddressLine3() {
		return permAddressLine3;
	}

	public void setPermAddressLine3(String permAddressLine3) {
		this.permAddressLine3 = permAddressLine3;
	}

	public String getPermAddressCity() {
		return permAddressCity;
	}

	public void setPermAddressCity(String permAddressCity) {
		this.permAddressCity = permAddressCity;
	}

	public String getPermAddressState() {
		return permAddressState;
	}

	public void setPermAddressState(String permAddressState) {
		this.permAddressState = permAddressState;
	}

	public String getPermAddressZip() {
		return permAddressZip;
	}

	public void setPermAddressZip(String permAddressZip) {
		this.permAddressZip = permAddressZip;
	}

	public String getPermAddressCountry() {
		return permAddressCountry;
	}

	public void setPermAddressCountry(String permAddressCountry) {
		this.permAddressCountry = permAddressCountry;
	}

	public String getPermAddressAreaCode() {
		return permAddressAreaCode;
	}

	public void setPermAddressAreaCode(String permAddressAreaCode) {
		this.permAddressAreaCode = permAddressAreaCode;
	}

	public String getPermAddressPhone() {
		return permAddressPhone;
	}

	public void setPermAddressPhone(String permAddressPhone) {
		this.permAddressPhone = permAddressPhone;
	}
}
