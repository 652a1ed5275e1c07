package edu.renvedex.saa.portal.applicant.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for an address of a student or applicant. personId and personType name the owner
 * ("S" student idnum, "A" applicant); action is "insert" or "update", submit the button label;
 * addressId names the stored address an "update" changes or deletes.
 * The effective date is kept as the MM/dd/yyyy text the page sends.
 */
public class AddressForm extends ActionForm {

	String line1;
	String line2;
	String line3;
	String city;
	String state;
	String zipcode;
	String country;
	String areacode;
	String phone;
	String type;
	/**
	 * Kept as text and not parsed here; a malformed date passes through to whoever parses it.
	 */
	String effectiveDate;
	String personId;
	/**
	 * personType says how personId is read: a student idnum for "S", an applicant idnum, which is
	 * the SSN, for "A".
	 */
	String personType;
	/**
	 * action says insert or update; submit only carries the button's label, so compare action, not
	 * the label text.
	 */
	String action;
	String submit;
	/**
	 * An int, so it reads 0 when unset, as on an "insert", where no stored address exists yet.
	 */
	int addressId;

	public String getLine1() {
		return line1;
	}
	public void setLine1(String line1) {
		this.line1 = line1;
	}
	public String getLine2() {
		return line2;
	}
	public void setLine2(String line2) {
		this.line2 = line2;
	}
	public String getLine3() {
		return line3;
	}
	public void setLine3(String line3) {
		this.line3 = line3;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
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
	public int getAddressId() {
		return addressId;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
}
