/*
 * Carries a level's codes, names and admission entry status as posted text, filled by Struts
 * through the setters. No field is checked or converted here.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a level. type is "insert" or "update"; submit is the button label ("Delete
 * Level" asks for a delete).
 */
public class LevelForm extends ActionForm {

	String code;
	String mediumName;
	String longName;
	String admissionEntryStatus;
	/**
	 * Type and submit come from separate fields, so a single post carries both the insert or
	 * update choice and the label of the button pressed.
	 */
	String type;
	String submit;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMediumName() {
		return mediumName;
	}
	public void setMediumName(String mediumName) {
		this.mediumName = mediumName;
	}
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getAdmissionEntryStatus() {
		return admissionEntryStatus;
	}
	public void setAdmissionEntryStatus(String admissionEntryStatus) {
		this.admissionEntryStatus = admissionEntryStatus;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubmit() {
		return submit;
	}
	public void setSubmit(String submit) {
		this.submit = submit;
	}
}
