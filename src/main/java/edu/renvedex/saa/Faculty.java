package edu.renvedex.saa;

/**
 * The logged-in faculty member, a row of portal.vusers, as FacultyFactory fills it; the faculty
 * actions keep it in the session as "active.faculty".
 */
public class Faculty {

	/**
	 * All fields start null and stay so until a setter runs.
	 */
	String instructorCode = null;
	String emailAddress = null;
	/**
	 * The employee id is a String, so any leading zeros are kept as set.
	 */
	String employeeId = null;
	String firstName = null;
	String lastName = null;

	public String getInstructorCode() {
		return instructorCode;
	}
	public void setInstructorCode(String instructorCode) {
		this.instructorCode = instructorCode;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
