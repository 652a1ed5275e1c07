/*
 * Carries one applicant's data for a single term as plain String properties, each with a getter
 * and setter that store and return the value unchanged. PortalBatchInsert collects these objects
 * through addApplication and passes each one to ApplicantInserter.admit in the order it was added.
 * No field is checked or derived from another, so every value starts as null, and a code and its
 * matching name field can disagree.
 */
package edu.renvedex.saa.portal.applicant;

public class ApplicantTerm {
	private String ssn;
	private String firstName;
	private String lastName;
	private String level;
	private String curric;
	/**
	 * Kept as a raw term code with no format check here; ApplicantUtilities.incrementTerm expects
	 * two letters then a year number, so for example "FA15" steps to "WI15" and then to "SP16".
	 */
	private String term;
	/**
	 * Held as a String rather than a boolean, so any value, including null, is accepted and
	 * callers must agree on its encoding.
	 */
	private String californiaResident;
	private String summerFlag;
	private String degreeObjective;
	/**
	 * ApplicantUtilities.calcDegreeExpected returns a value of the same term-code shape, for
	 * example two terms from "FA15" gives "SP16", but nothing in this class computes it.
	 */
	private String degreeExpected;
	private String admissionStatus;
	private String homeLocation;
	private String requestedAdmitStatus;
	private String requestedUserId;
	//extra fields
	private String chargeSchool;
	private String idnum;
	/**
	 * Not filled from curric or any other field; a caller must set it, or it stays null.
	 */
	private String curricName;
	private String admitStatName;
	private String degreeName;
	private String levelName;
	
	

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

	public String getHomeLocation() {
		return homeLocation;
	}

	public void setHomeLocation(String homeLocation) {
		this.homeLocation = homeLocation;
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

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCurric() {
		return curric;
	}

	public void setCurric(String curric) {
		this.curric = curric;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getCaliforniaResident() {
		return californiaResident;
	}

	public void setCaliforniaResident(String californiaResident) {
		this.californiaResident = californiaResident;
	}

	public String getSummerFlag() {
		return summerFlag;
	}

	public void setSummerFlag(String summerFlag) {
		this.summerFlag = summerFlag;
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

	public String getAdmissionStatus() {
		return admissionStatus;
	}

	public void setAdmissionStatus(String admissionStatus) {
		this.admissionStatus = admissionStatus;
	}
	
	
}
