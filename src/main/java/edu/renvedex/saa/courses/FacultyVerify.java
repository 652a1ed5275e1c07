/*
 * Plain data holder for one faculty record: icode, first and last name, pdept, title, fstat,
 * regStatus, department name, verifyStatus and email address. Each is a String with an unchecked
 * getter and setter. The same ten fields reappear in FacultyEmployeeMapping, paired there with
 * EmployeeVerify's fields.
 */
package edu.renvedex.saa.courses;

public class FacultyVerify {
	
	/**
	 * Package-private and initially null. Unlike CourseData.getName, no getter here turns null
	 * into an empty string, so callers must handle nulls themselves.
	 */
	String icode;
	String lastName;
	String firstName;
	String pdept;
	String title;
	String fstat;
	String regStatus;
	String departmentName;
	String verifyStatus;
	String emailAddress;
	
	public String getIcode() {
		return icode;
	}
	public void setIcode(String icode) {
		this.icode = icode;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getPdept() {
		return pdept;
	}
	public void setPdept(String pdept) {
		this.pdept = pdept;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFstat() {
		return fstat;
	}
	public void setFstat(String fstat) {
		this.fstat = fstat;
	}
	public String getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(String regStatus) {
		this.regStatus = regStatus;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getVerifyStatus() {
		return verifyStatus;
	}
	public void setVerifyStatus(String verifyStatus) {
		this.verifyStatus = verifyStatus;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}	
	
}
