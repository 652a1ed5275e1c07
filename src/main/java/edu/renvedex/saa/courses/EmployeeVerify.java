/*
 * Plain data holder for one employee record: number, name parts, status, home and appointment
 * departments, titlecode, tci, title name, campus email and user name. Each is a String with an
 * unchecked getter and setter. Fields are package-private, so classes in edu.renvedex.saa.courses
 * can read and write them without the accessors.
 */
package edu.renvedex.saa.courses;

public class EmployeeVerify {
	
	/**
	 * All fifteen fields start null and stay null until set; no getter substitutes a default. The
	 * same fifteen names reappear as the employee block of FacultyEmployeeMapping.
	 */
	String employeeNumber;
	String empFirstName;
	String empMiddleName;
	String empLastName;
	String empNameSuffix;
	String empStatus;
	String homeDept;
	String deptName;
	/**
	 * titlecode, tci and titleName are stored independently; nothing here checks that a code
	 * matches a name.
	 */
	String titlecode;
	String tci;
	String titleName;
	String appDeptCode;
	String appDeptName;
	String campusEmail;
	/**
	 * userName and campusEmail are separate values; setting one never derives or changes the
	 * other.
	 */
	String userName;	
	
	public String getEmployeeNumber() {
		return employeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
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
	
	

}
