/*
 * Carries a degree objective's codes and names as posted text, filled by Struts through the
 * setters. No field is checked or converted here.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a degree objective. type is "insert" or "update"; submit is the button label
 * ("Delete Degree" asks for a delete).
 */
public class DegreeObjectiveForm extends ActionForm {

	String code;
	String shortName;
	String longName;
	String CARSDegreeCode;
	String degreeName;
	String type;
	String submit;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getCARSDegreeCode() {
		return CARSDegreeCode;
	}
	/**
	 * The parameter is named degreeCode, but under bean naming rules getCARSDegreeCode and
	 * setCARSDegreeCode make the property CARSDegreeCode, so a page must post a field with that
	 * exact name.
	 */
	public void setCARSDegreeCode(String degreeCode) {
		CARSDegreeCode = degreeCode;
	}
	public String getDegreeName() {
		return degreeName;
	}
	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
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
