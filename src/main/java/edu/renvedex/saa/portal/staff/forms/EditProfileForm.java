/*
 * Carries a student's profile fields between the edit page and the code that reads them. Struts
 * fills each field through its setter, converting only gender to a number. Every other field keeps
 * the posted text unchecked.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a student's profile and demographics. The birth date is kept as the MM-dd-yyyy
 * text the page shows; the exchange password and PIN are shown only. action is "update" when
 * the page posts changes.
 */
public class EditProfileForm extends ActionForm {

	String firstName;
	String lastName;
	String suffix;
	/**
	 * The getter and setter are getSSN and setSSN, and bean naming rules keep that property name
	 * in upper case. A page must therefore refer to it as SSN, not ssn.
	 */
	String SSN;
	String email;
	/**
	 * Gender is the only numeric field and starts at 0, so a form whose gender was never set reads
	 * the same as one set to 0.
	 */
	int gender;
	/**
	 * The format is not checked here, so text such as "13-45-2020" or "" is kept exactly as given.
	 */
	String birthDate;
	String birthCity;
	String birthStateCode;
	String citizenshipCode;
	String ethnicityCode;
	String ethnicityHSCode;
	String initialExchangePassword;
	String pin;
	String action;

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
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getSSN() {
		return SSN;
	}
	public void setSSN(String ssn) {
		SSN = ssn;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public String getBirthCity() {
		return birthCity;
	}
	public void setBirthCity(String birthCity) {
		this.birthCity = birthCity;
	}
	public String getBirthStateCode() {
		return birthStateCode;
	}
	public void setBirthStateCode(String birthStateCode) {
		this.birthStateCode = birthStateCode;
	}
	public String getCitizenshipCode() {
		return citizenshipCode;
	}
	public void setCitizenshipCode(String citizenshipCode) {
		this.citizenshipCode = citizenshipCode;
	}
	public String getEthnicityCode() {
		return ethnicityCode;
	}
	public void setEthnicityCode(String ethnicityCode) {
		this.ethnicityCode = ethnicityCode;
	}
	public String getEthnicityHSCode() {
		return ethnicityHSCode;
	}
	public void setEthnicityHSCode(String ethnicityHSCode) {
		this.ethnicityHSCode = ethnicityHSCode;
	}
	public String getInitialExchangePassword() {
		return initialExchangePassword;
	}
	public void setInitialExchangePassword(String initialExchangePassword) {
		this.initialExchangePassword = initialExchangePassword;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
