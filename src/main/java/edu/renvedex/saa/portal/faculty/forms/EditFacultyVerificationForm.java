package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for registering a faculty member. facultyCombo is "icode;name" and employeeCombo is
 * "employeeID;email;userName" as chosen from the search results; the action splits them into the
 * other fields.
 */
public class EditFacultyVerificationForm extends ActionForm {
	/**
	 * Parts of both combos are separated by ';', so no part may itself contain ';'.
	 */
	private String facultyCombo;
	private String employeeCombo;
	private String employeeID;
	private String campusEmail;
	private String userName;
	private String icode;
	private String employeeName;
	/**
	 * Primitive boolean, so the email choice is false unless the posted checkbox sets it.
	 */
	private boolean sendEmailCheckbox;
	private String actionType;

	public String getFacultyCombo() {
		return facultyCombo;
	}
	public void setFacultyCombo(String facultyCombo) {
		this.facultyCombo = facultyCombo;
	}
	public String getEmployeeCombo() {
		return employeeCombo;
	}
	public void setEmployeeCombo(String employeeCombo) {
		this.employeeCombo = employeeCombo;
	}
	public String getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
	}
	public String getCampusEmail() {
		return campusEmail;
	}
	public void setCampusEmail(String campusEmail) {
		this.campusEmail = campusEmail;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIcode() {
		return icode;
	}
	public void setIcode(String icode) {
		this.icode = icode;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public boolean getSendEmailCheckbox() {
		return sendEmailCheckbox;
	}
	public void setSendEmailCheckbox(boolean sendEmailCheckbox) {
		this.sendEmailCheckbox = sendEmailCheckbox;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	/**
	 * The form lives in the session; an unticked checkbox sends nothing, so it is cleared first.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// Struts calls reset before populating. A box still ticked posts and sets this back to
		// true, while an unticked one stays false; without this line it would keep the previous
		// request's true.
		sendEmailCheckbox = false;
	}
}
