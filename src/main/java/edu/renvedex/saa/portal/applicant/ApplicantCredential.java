package edu.renvedex.saa.portal.applicant;

/**
 * A prior-degree credential of an applicant (a row of applicant.tstadcred with its looked-up
 * names), filled by ApplicantCredentialFactory and copied to and from ApplicantCredentialForm.
 */
public class ApplicantCredential {
	private String idnum;
	/** crednum of an existing credential */
	private int credentialNumber;
	/** the crednum a new credential is inserted under (one more than the applicant's highest) */
	private int maxCredentialNumber;
	private String institutionCode;
	private String institutionName;
	private String degreeCode;
	private String degreeName;
	private String degreeYear;
	/**
	 * gpa and units are float: a value such as 3.7 is held only approximately, so compare with a
	 * tolerance rather than ==; an unset one reads as 0.0, not null.
	 */
	private float gpa;
	private float units;
	private String gpaSourceCode;
	private String gpaSourceName;
	private String status;
	private String statusName;
	/** user name of whoever saves the credential */
	private String operator;
	/** "ssn;term;curric;rowIdentifier" of each application the credential may be mapped to */
	private String[] programCombo;
	/** row identifiers of the applications chosen for the credential */
	private String[] identifiers;

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	/**
	 * 0 until set; a credential not yet inserted is numbered by maxCredentialNumber instead.
	 */
	public int getCredentialNumber() {
		return credentialNumber;
	}

	public void setCredentialNumber(int credentialNumber) {
		this.credentialNumber = credentialNumber;
	}

	public int getMaxCredentialNumber() {
		return maxCredentialNumber;
	}

	/**
	 * Stored as given; for an applicant whose highest crednum is 3 it holds 4.
	 */
	public void setMaxCredentialNumber(int maxCredentialNumber) {
		this.maxCredentialNumber = maxCredentialNumber;
	}

	public String getInstitutionCode() {
		return institutionCode;
	}

	public void setInstitutionCode(String institutionCode) {
		this.institutionCode = institutionCode;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	public String getDegreeCode() {
		return degreeCode;
	}

	public void setDegreeCode(String degreeCode) {
		this.degreeCode = degreeCode;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getDegreeYear() {
		return degreeYear;
	}

	public void setDegreeYear(String degreeYear) {
		this.degreeYear = degreeYear;
	}

	public float getGpa() {
		return gpa;
	}

	public void setGpa(float gpa) {
		this.gpa = gpa;
	}

	public float getUnits() {
		return units;
	}

	public void setUnits(float units) {
		this.units = units;
	}

	public String getGpaSourceCode() {
		return gpaSourceCode;
	}

	public void setGpaSourceCode(String gpaSourceCode) {
		this.gpaSourceCode = gpaSourceCode;
	}

	public String getGpaSourceName() {
		return gpaSourceName;
	}

	public void setGpaSourceName(String gpaSourceName) {
		this.gpaSourceName = gpaSourceName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String[] getProgramCombo() {
		return programCombo;
	}

	/**
	 * Each entry is kept whole; split on ';' it gives ssn, term, curric and the row identifier
	 * that identifiers refers to.
	 */
	public void setProgramCombo(String[] programCombo) {
		this.programCombo = programCombo;
	}

	/**
	 * Arrays are stored and returned by reference, so changing an element afterwards changes this
	 * credential.
	 */
	public String[] getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(String[] identifiers) {
		this.identifiers = identifiers;
	}
}
