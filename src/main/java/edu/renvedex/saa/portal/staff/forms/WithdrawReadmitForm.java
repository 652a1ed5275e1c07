/*
 * Carries one withdraw or readmit record as posted, filled by Struts through the setters. Only
 * idnum is a number; the codes, dates and comments stay text and are not checked here.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a withdraw/readmit record of a student, term and curriculum. The dates are kept
 * as the MM-dd-yyyy text the page shows; action is "insert" or "update", submit the button label.
 */
public class WithdrawReadmitForm extends ActionForm {

	/**
	 * The student number is an int and starts at 0, while every text field starts null.
	 */
	int idnum;
	String term;
	String curriculum;
	String code;
	String cancel;
	/**
	 * The three dates are stored exactly as posted. Unlike VisaForm, a blank date stays an empty
	 * string instead of becoming null.
	 */
	String effectiveDate;
	String inDate;
	String outDate;
	String comments;
	String action;
	String submit;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCancel() {
		return cancel;
	}
	public void setCancel(String cancel) {
		this.cancel = cancel;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public String getOutDate() {
		return outDate;
	}
	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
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
}
