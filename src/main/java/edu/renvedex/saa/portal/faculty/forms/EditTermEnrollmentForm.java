package edu.renvedex.saa.portal.faculty.forms;

import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.WithdrawReadmit;

import java.sql.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for one term enrollment; fields start at "#" or fixed defaults, which stay in place
 * when neither the request nor initialize supplies a value.
 */
public class EditTermEnrollmentForm extends ActionForm {
	/** The student's id */
	int idnum;	

	/** The level the student will be enrolled in. */
	String level;
	
	/** The relevant term */
	String termId;
	
	/** The curriculum in which the enrollment occurs (or became effective). */
	String curriculum;
	
	/** A student's "reduced fee" status. */
	String reducedFeeCode = "#";
	
	/** Is the student a california resident */
	boolean californiaResident;
	
	/** Has the state legislated reduction been verified? */
	boolean SLRVerified;	
	
	/** The site of clinical service. */
	String clinicalLocationCode = "#";
	
	/** The status of registration. */
	String registrationStatus;
	
	/** The student's code for education in a subset of the curriculum */
	String subsetCode = "#";
	
	/** The code indicating the location of the student */
	String offsiteCode = "#";
	
	/** The School indicator. */
	String schoolId = "XX";
	
	/** The student's program of study (M.S., Ph.D., ...). */
	String programCode = "#";
	
	/** The student's home location. */
	String homeLocationCode = "#";	
	
	/** The submit button used for this form. */
	String submit;
	
	/** The action used for this form. */
	String action;
	
	/** The entry status */
	String entryStatus;
	
	/** The hold packet status */
	String holdPacket;
	
	/** Indicates primary curriculum */
	boolean primaryCurriculum = false;
	
	/** Total fees paid to date */
	double totalFeesPaid;

	/** Fee payment date */
	Date dateFeesPaid;	
	
	/** The degree status for this student w/this curriculum.	 */
	String degreeStatus = "NG";
	
	/** The withdraw info for this student w/this curriculum.	 */
	WithdrawReadmit withdrawReadmit = null;
	
	/** User subspecialties selected */
	private String[] subspecialties;
	
	public String[] getSubspecialties() {
		return subspecialties;
	}
	public void setSubspecialties(String[] subspecialties) {
		this.subspecialties = subspecialties;
	}

	/**
	 * Returns null when no withdraw record is attached; the cast assumes the stored effective date
	 * is a java.sql.Date.
	 */
	public Date getWithdrawReadmissionStatusDate() {
		if (withdrawReadmit != null) {
			return (Date)withdrawReadmit.getEffectiveDate();
		}
		return null;
	}
	/**
	 * @return Returns the withdrawReadmit.
	 */
	public WithdrawReadmit getWithdrawReadmit() {
		return withdrawReadmit;
	}
	/**
	 * @param withdrawReadmit The withdrawReadmit to set.
	 */
	public void setWithdrawReadmit(WithdrawReadmit withdrawReadmit) {
		this.withdrawReadmit = withdrawReadmit;
	}

	/**
	 * @return Returns the degreeStatus.
	 */
	public String getDegreeStatus() {
		return degreeStatus;
	}
	/**
	 * @param degreeStatus the degreeStatus to set
	 */
	public void setDegreeStatus(String degreeStatus) {
		this.degreeStatus = degreeStatus;
	}
	/**
	 * @param dateFeesPaid The dateFeesPaid to set.
	 */
	public void setDateFeesPaid(Date dateFeesPaid) {
		this.dateFeesPaid = dateFeesPaid;
	}
	/**
	 * @return Returns the dateFeesPaid.
	 */
	public Date getDateFeesPaid() {
		return dateFeesPaid;
	}
	/**
	 * @param totalFeesPaid The totalFeesPaid to set.
	 */
	public void setTotalFeesPaid(double totalFeesPaid) {
		this.totalFeesPaid = totalFeesPaid;
	}
	/**
	 * @return Returns the totalFeesPaid.
	 */
	public double getTotalFeesPaid() {
		return totalFeesPaid;
	}
	/**
	 * @return Returns the withdraw/readmission status code, or an empty string if none.
	 */
	public String getWithdrawReadmissionStatus() {
		// Returns an empty string rather than null so pages can display the code directly.
		if (withdrawReadmit != null) {
			return withdrawReadmit.getCode();
		}
		return "";
	}

	/**
	 * @return Returns the primaryCurriculum.
	 */
	public boolean getPrimaryCurriculum() {
		return primaryCurriculum;
	}
	/**
	 * @param primaryCurriculum The primaryCurriculum to set.
	 */
	public void setPrimaryCurriculum(boolean primaryCurriculum) {
		this.primaryCurriculum = primaryCurriculum;
	}
	
	/**
	 * Initialize the form from a TermEnrollment object.
	 * @param te The TermEnrollment object to be used to set the form values.
	 */
	public void initialize(TermEnrollment te) {
		setCaliforniaResident(te.getCaliforniaResident());
		setClinicalLocationCode(te.getClinicalLocationCode());
		setCurriculum(te.getCurriculum());
		setHomeLocationCode(te.getHomeLocationCode());
		setOffsiteCode(te.getOffsiteCode());
		setSubsetCode(te.getSubsetCode());
		setProgramCode(te.getProgramCode());
		setReducedFeeCode(te.getReducedFeeCode());
		setRegistrationStatus(te.getRegistrationStatus());
		setSchoolId(te.getSchoolId());
		setLevel(te.getLevel());
		setTermId(te.getTermId());
		setSLRVerified(te.getSLRVerified());
		setIdnum(te.getIdnum());
		setEntryStatus(te.getEntryStatus());
		setPrimaryCurriculum(te.getPrimaryCurriculum());
		setTotalFeesPaid(te.getTotalFeesPaid());
		setDateFeesPaid(te.getDateFeesPaid());
		setDegreeStatus(te.getDegreeStatus());
	}
	
	public String getEntryStatus() {
		return entryStatus;
	}
	public void setEntryStatus(String entryStatus) {
		this.entryStatus = entryStatus;
	}

	public String getHoldPacket() {
		return holdPacket;
	}
	public void setHoldPacket(String holdPacket) {
		this.holdPacket = holdPacket;
	}

	/**
	 * Gets the action used to submit this form.
	 * @return The action used to submit this form.
	 */
	public String getAction() {
		return action;
	}
	/**
	 * Sets the action used to submit this form.
	 * @param action The action used to submit this form.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * Gets the submit button used to submit this form.
	 * @return The submit button used to submit this form.
	 */
	public String getSubmit() {
		return submit;
	}
	/**
	 * Sets the submit button used to submit this form.
	 * @param submit The submit button used to submit this form.
	 */
	public void setSubmit(String submit) {
		this.submit = submit;
	}
	
	/**
	 * Gets the student's home location.
	 * @return The student's home location.
	 */
	public String getHomeLocationCode() {
		return homeLocationCode;
	}
	/**
	 * Sets the student's home location.
	 * @param homeLocationCode The student's home location.
	 */
	public void setHomeLocationCode(String homeLocationCode) {
		this.homeLocationCode = homeLocationCode;
	}
	
	/**
	 * Gets the student's program of study (M.S., Ph.D., ...).
	 * @return The student's program of study (M.S., Ph.D., ...).
	 */
	public String getProgramCode() {
		return programCode;
	}
	/**
	 * Sets the student's program of study (M.S., Ph.D., ...).
	 * @param programCode The student's program of study (M.S., Ph.D., ...).
	 */
	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}

	/**
	 * Gets the site of clinical service.
	 * @return The site of clinical service.
	 */
	public String getClinicalLocationCode() {
		return clinicalLocationCode;
	}
	/**
	 * Sets the site of clinical service.
	 * @param clinicalLocationCode The site of clinical service.
	 */
	public void setClinicalLocationCode(String clinicalLocationCode) {
		this.clinicalLocationCode = clinicalLocationCode;
	}
	
	/**
	 * Gets the student's code for an alternate route in a curriculum
	 * @return The student's code for an alternate route in a curriculum
	 */
	public String getSubsetCode() {
		return subsetCode;
	}
	/**
	 * Sets the student's code for an alternate route in a curriculum
	 * @param subsetCode The student's code for an alternate route in a curriculum
	 */
	public void setSubsetCode(String subsetCode) {
		this.subsetCode = subsetCode;
	}
	
	/**
	 * Gets the code indicating the location of the student
	 * @return The code indicating the location of the student
	 */
	public String getOffsiteCode() {
		return offsiteCode;
	}
	/**
	 * Sets the code indicating the location of the student
	 * @param offsiteCode The code indicating the location of the student
	 */
	public void setOffsiteCode(String offsiteCode) {
		this.offsiteCode = offsiteCode;
	}
	
	/**
	 * Gets the student's id.
	 * @return The student's id.
	 */
	public int getIdnum() {
		return idnum;
	}
	/**
	 * Sets the student's id.
	 * @param idnum The student's id.
	 */
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	/**
	 * The level of the student.
	 * @return The level of the student.
	 */
	public String getLevel() {
		return level;
	}
	/**
	 * The level of the student.
	 * @param level The level of the student.
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * @return Term -- the relevant term
	 */
	public String getTermId() {
		return this.termId;
	}

	/**
	 * Sets term
	 * @param term term data from request to save
	 */
	public void setTermId(String term) {
		this.termId = term;
	}

	/**
	 * Curriculum in which the enrollment occurs.
	 * @return The curriculum in which the enrollment occurs.
	 */
	public String getCurriculum() {
		return curriculum;
	}
	/**
	 * Curriculum in which the enrollment occurs.
	 * @param curriculum The curriculum in which the enrollment occurs.
	 */
	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}
	/**
	 * schoolId -- the school the curriculum belongs to
	 * @return schoolId to return
	 */
	public String getSchoolId() {
		return schoolId;
	}

	/**
	 * Ignores the given schoolId code.
	 * @param schoolId schoolId code (not stored)
	 */
	public void setSchoolId(String schoolId) {
		//intentionally not stored
	}
	
	/**
	 * Gets the id of the reduced fee
	 * @return The id of the reduced fee
	 */
	public String getReducedFeeCode() {
		return reducedFeeCode;
	}
	/**
	 * Sets the id of the reduced fee
	 * @param reducedFee The id of the reduced fee
	 */
	public void setReducedFeeCode(String reducedFee) {
		this.reducedFeeCode = reducedFee;
	}
	
	/**
	 * Indicates if the student is a california resident
	 * @return Indicates if the student is a california resident
	 */
	public boolean getCaliforniaResident() {
		return californiaResident;
	}
	/**
	 * Indicates if the student is a california resident
	 * @param californiaResident Indicates if the student is a california resident
	 */
	public void setCaliforniaResident(boolean californiaResident) {
		this.californiaResident = californiaResident;
	}
	
	/**
	 * Indicates if the state legislated reduction has been verified
	 * @return Indicates if the state legislated reduction has been verified
	 */
	public boolean getSLRVerified() {
		return SLRVerified;
	}
	/**
	 * Indicates if the state legislated reduction has been verified
	 * @param SLRVerified Indicates if the state legislated reduction has been verified
	 */
	public void setSLRVerified(boolean SLRVerified) {
		this.SLRVerified = SLRVerified;
	}
	/**
	 * registrationStatus -- the status of registration.
	 * @return registrationStatus to return
	 */
	public String getRegistrationStatus() {
		return registrationStatus;
	}

	/**
	 * registrationStatus -- the status of registration
	 * @param registrationStatus status to set
	 */
	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}

	/**
	 * Unchecked checkboxes post nothing, so the two flags and the subspecialty list are cleared
	 * before population to let a cleared choice be saved.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		SLRVerified = false;
		californiaResident = false;
		subspecialties = new String[0];
	}
}
