package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form for removing a faculty member's registration: the employee id, instructor code and name
 * of the employee/faculty mapping being removed.
 */
public class EditFacultyVerificationRemovalForm extends ActionForm {
	/**
	 * There is no checkbox or multi-select here, so, unlike the registration form, nothing needs
	 * clearing in reset.
	 */
	private String employeeID;
	private String icode;
	private String employeeName;

	public String getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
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
}
