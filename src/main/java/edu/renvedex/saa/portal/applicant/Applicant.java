package edu.renvedex.saa.portal.applicant;

import edu.renvedex.saa.Emailable;
import edu.renvedex.saa.Identifiable;

/**
 * An applicant's admit.tstudent row, filled by ApplicantFactory. The applicant is keyed on idnum,
 * which holds the applicant's SSN.
 */
public class Applicant implements Identifiable, Emailable {
	/**
	 * Every field is stored and returned as given; no setter trims, checks format or rejects null.
	 */
	private String lastName;
	private String firstName;
	private String middleName;
	private String preferredName;
	/**
	 * getID and getSocialSecurityNumber both return this field, so setting idnum changes the key
	 * and the SSN together.
	 */
	private String idnum;
	private String sex;
	/** yyyyMMdd, as stored in admit.tstudent.birthdt */
	private String birthDate;
	private String birthCity;
	private String birthState;
	private String visaType;
	private String ethnicity;
	private String citizenship;
	private String emailAddress;
	private String suffix;
	/** not read by ApplicantFactory; the home location of an application is kept on ApplicantTerm */
	private String homeLocationCode;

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

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthDate() {
		return birthDate;
	}

	/**
	 * Not parsed or checked here; text in another shape, such as the MM/dd/yyyy used by
	 * DetailedPerson, is stored as given.
	 */
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getBirthCity() {
		return birthCity;
	}

	public void setBirthCity(String birthCity) {
		this.birthCity = birthCity;
	}

	public String getBirthState() {
		return birthState;
	}

	public void setBirthState(String birthState) {
		this.birthState = birthState;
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

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getHomeLocationCode() {
		return homeLocationCode;
	}

	public void setHomeLocationCode(String homeLocationCode) {
		this.homeLocationCode = homeLocationCode;
	}

	/** Identifiable: an applicant is identified by its idnum. */
	public String getID() {
		return idnum;
	}

	/** Identifiable: "A", the owner type of applicant addresses and mail recipients. */
	public String getType() {
		return "A";
	}

	/** Identifiable: the applicant's idnum is its SSN. */
	public String getSocialSecurityNumber() {
		return idnum;
	}
}
