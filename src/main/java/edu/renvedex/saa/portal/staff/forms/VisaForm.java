package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a student's visa. The dates are kept as the MM-dd-yyyy text the page shows; a date
 * left blank on the page is kept as null (no date).
 */
public class VisaForm extends ActionForm {

	int idnum;
	String type;
	String version;
	String effectiveDate;
	String priorityDate;
	String expirationDate;
	String action;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(String effectiveDate) {
		// Only the setters map "" to null; a value assigned to the field directly is not
		// converted.
		this.effectiveDate = nullifyBlank(effectiveDate);
	}
	public String getPriorityDate() {
		return priorityDate;
	}
	public void setPriorityDate(String priorityDate) {
		this.priorityDate = nullifyBlank(priorityDate);
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = nullifyBlank(expirationDate);
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	private String nullifyBlank(String date) {
		// Only the empty string becomes null; spaces and null itself pass through unchanged.
		return "".equals(date) ? null : date;
	}
}
