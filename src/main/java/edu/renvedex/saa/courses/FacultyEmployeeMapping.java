/*
 * Carries both halves of a faculty-to-employee match. The first block of fields mirrors
 * EmployeeVerify with icode added, and the second mirrors FacultyVerify's fields after icode. All
 * 25 fields are Strings with plain getters and setters and no validation. The class has no
 * constructor or method that copies from EmployeeVerify or FacultyVerify.
 */
package edu.renvedex.saa.courses;

public class FacultyEmployeeMapping {
	
	/**
	 * First block: icode, plus the same fifteen employee fields EmployeeVerify has, under the same
	 * names. Package-private, like the rest, so same-package code can bypass the accessors.
	 */
	String icode;
	String employeeNumber;
	String empFirstName;
	String empMiddleName;
	String empLastName;
	String empNameSuffix;
	String empStatus;
	String homeDept;
	String deptName;
	String titlecode;
	String tci;
	String titleName;
	String appDeptCode;
	String appDeptName;
	String campusEmail;
	String userName;	
	
	/**
	 * Second block: the nine fields FacultyVerify has besides icode. They are stored apart from
	 * the similar employee fields: firstName and lastName are not empFirstName and empLastName,
	 * departmentName is not deptName, and emailAddress is not campusEmail. Setting one never
	 * changes its counterpart, and a caller comparing the two sides must read both.
	 */
	String lastName;
	String firstName;
	String pdept;
	String title;
	String fstat;
	String regStatus;
	String departmentName;
	String verifyStatus;
	/**
	 * verifyStatus is a free string like the others; no method here sets it from a comparison of
	 * the two blocks.
	 */
	String emailAddress;
	
	
	public String getEmpFirstName() {
		return empFirstName;
	}
	public void setEmpFirstName(String empFirstName) {
		this.empFirstName = empFirstName;
	}
	public String getEmpMiddleName() {
		return empMiddleName;
	}
	public void setEmpMiddleName(String empMiddleName) {
		this.empMiddleName = empMiddleName;
	}
	public String getEmpLastName() {
		return empLastName;
	}
	public void setEmpLastName(String empLastName) {
		this.empLastName = empLastName;
	}
	public String getEmpNameSuffix() {
		return empNameSuffix;
	}
	public void setEmpNameSuffix(String empNameSuffix) {
		this.empNameSuffix = empNameSuffix;
	}
	public String getEmpStatus() {
		return empStatus;
	}
	public void setEmpStatus(String empStatus) {
		this.empStatus = empStatus;
	}
	public String getHomeDept() {
		return homeDept;
	}
	public void setHomeDept(String homeDept) {
		this.homeDept = homeDept;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getTitlecode() {
		return titlecode;
	}
	public void setTitlecode(String titlecode) {
		this.titlecode = titlecode;
	}
	public String getTci() {
		return tci;
	}
	public void setTci(String tci) {
		this.tci = tci;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getAppDeptCode() {
		return appDeptCode;
	}
	public void setAppDeptCode(String appDeptCode) {
		this.appDeptCode = appDeptCode;
	}
	public String getAppDeptName() {
		return appDeptName;
	}
	public void setAppDeptName(String appDeptName) {
		this.appDeptName = appDeptName;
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
	
	/**
	 * The accessor is spelled getIcode here and in FacultyVerify, but getICode in CourseData, so
	 * code moving values between them must use each spelling as it stands.
	 */
	public String getIcode() {
		return icode;
	}
	public void setIcode(String icode) {
		this.icode = icode;
	}
	public String getEmployeeNumber() {
		return employeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}	
	
}
