/*
 * Holds the fields of a curriculum enrollment edit page for Struts: strings, ints and one boolean,
 * filled through setters whose property names (admissionDate1, active) differ from the field
 * names. The three admission date setters turn an empty string into null, so a blank field stores
 * no date. reset clears the active flag before each population, so an unticked checkbox, which the
 * browser does not send, reads as false.
 */
package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditCurriculumEnrollmentForm extends ActionForm {
	
	private String submit;
	private String action;
	private String curriculum;
	private String dtAdmission1;
	private String dtAdmission2;
	private String dtAdmission3;
	private String advancementTerm;
	private int advancementQuarters;
	private String quartersThrough;
	/**
	 * Changed only by setActive, and reset puts it back to false for every request.
	 */
	private boolean blnActive = false;
	private String professionalFee;
	private int quartersBilled;
	private int idnum;

	
	
	public String getSubmit() {
		return submit;
	}



	public void setSubmit(String submit) {
		this.submit = submit;
	}



	public String getAction() {
		return this.action;
	}



	public void setAction(String action) {
		this.action = action;
	}



	public String getCurriculum() {
		return this.curriculum;
	}
	


	public void setCurriculum(String curric) {
		this.curriculum = curric;
	}
	


	public String getAdmissionDate1() {
		return this.dtAdmission1;
	}
	


	/**
	 * Example: a blank input "" is stored as null, while " " or any other text is kept as sent.
	 * Dates 2 and 3 follow the same rule.
	 */
	public void setAdmissionDate1(String dtAdmission1) {
		this.dtAdmission1 = dtAdmission1;
		if("".equals(dtAdmission1)) {
			this.dtAdmission1 = null;
		}
	}
	


	public String getAdmissionDate2() {
		return this.dtAdmission2;
	}

	public void setAdmissionDate2(String dtAdmission2) {
		this.dtAdmission2 = dtAdmission2;
		if("".equals(dtAdmission2)) {
			this.dtAdmission2 = null;
		}
	}
	

	public String getAdmissionDate3() {
		return this.dtAdmission3;
	}

	public void setAdmissionDate3(String dtAdmission3) {
		this.dtAdmission3 = dtAdmission3;
		if("".equals(dtAdmission3)) {
			this.dtAdmission3 = null;
		}
	}
	

	public String getAdvancementTerm() {
		return this.advancementTerm;
	}

	public void setAdvancementTerm(String advancementTerm) {
		this.advancementTerm = advancementTerm;
	}
	

	public int getAdvancementQuarters() {
		return this.advancementQuarters;
	}

	public void setAdvancementQuarters(int advancementQuarters) {
		this.advancementQuarters = advancementQuarters;
	}
	

	public String getQuartersThrough() {
		return this.quartersThrough;
	}

	public void setQuartersThrough(String quartersThrough) {
		this.quartersThrough = quartersThrough;
	}
	

	public boolean getActive() {
		return this.blnActive;
	}

	public void setActive(boolean blnActive) {
		this.blnActive = blnActive;
	}
	

	public String getProfessionalFee() {
		return this.professionalFee;
	}

	public void setProfessionalFee(String professionalFee) {
		this.professionalFee = professionalFee;
	}
	

	public int getQuartersBilled() {
		return this.quartersBilled;
	}

	public void setQuartersBilled(int quartersBilled) {
		this.quartersBilled = quartersBilled;
	}
	

	public int getIdnum() {
		return this.idnum;
	}

	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	
	/**
	 * Without this, an active flag set by an earlier request on a reused form instance would stay
	 * true when the box is unticked.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.blnActive = false;
	}
}
