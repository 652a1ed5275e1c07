/*
 * Mirrors one ApplicantCredential plus the page's own controls. The property names and types here
 * have to match that class for the BeanUtils copies in both directions to carry each value.
 * Numeric properties are primitives, so they always hold a number and read 0 on a new instance,
 * while the String and array properties start out null. Only identifiers is cleared by reset;
 * every other property keeps its last value on a reused instance unless it is posted again.
 */
package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for an applicant's prior-degree credential (ApplicantCredentialAction). It carries the
 * properties of ApplicantCredential, which the action copies to and from it with BeanUtils:
 * programCombo holds "idnum;term;curric;rowIdentifier" for each application and identifiers the
 * row identifiers ticked; action (add, update, delete), submit (the button label, "Search" looks
 * up institutions) and institutionSearch belong to the form only.
 */
public class ApplicantCredentialForm extends ActionForm {
	private String idnum;
	/**
	 * An int, so it can never be null; 0 is its value before anything is set, which means a
	 * credential numbered 0 cannot be told apart from an unset one.
	 */
	private int credentialNumber;
	private int maxCredentialNumber;
	private String institutionCode;
	private String institutionName;
	private String degreeCode;
	private String degreeName;
	private String degreeYear;
	/**
	 * A float keeps the GPA only approximately: 3.7 is stored as 3.7000000476837158, so comparing
	 * it for equality with the double 3.7 gives false.
	 */
	private float gpa;
	private float units;
	private String gpaSourceCode;
	private String gpaSourceName;
	private String status;
	private String statusName;
	private String operator;
	/**
	 * One entry per application, each with four ';'-separated parts; on a new instance the array
	 * is null rather than empty, so readers must check for null before splitting.
	 */
	private String[] programCombo;
	private String[] identifiers;
	private String action;
	private String submit;
	private String institutionSearch;

	public String getIdnum() {
		return idnum;
	}
	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}
	public int getCredentialNumber() {
		return credentialNumber;
	}
	public void setCredentialNumber(int credentialNumber) {
		this.credentialNumber = credentialNumber;
	}
	public int getMaxCredentialNumber() {
		return maxCredentialNumber;
	}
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
	public void setProgramCombo(String[] programCombo) {
		this.programCombo = programCombo;
	}
	public String[] getIdentifiers() {
		return identifiers;
	}
	public void setIdentifiers(String[] identifiers) {
		this.identifiers = identifiers;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSubmit() {
		return submit;
	}
	public void setSubmit(String submit) {
		this.submit = submit;
	}
	public String getInstitutionSearch() {
		return institutionSearch;
	}
	public void setInstitutionSearch(String institutionSearch) {
		this.institutionSearch = institutionSearch;
	}
	/**
	 * The form lives in the session; terms left unticked send nothing, so the choice is cleared first.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// Set to null, not to an empty array: after a post with no row ticked, getIdentifiers
		// returns null, so any loop over it must check for null first.
		identifiers = null;
	}
}
