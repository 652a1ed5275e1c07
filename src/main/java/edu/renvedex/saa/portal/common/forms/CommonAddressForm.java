/*
 * Holds the fields of an address form posted through Struts and checks them before an address is
 * saved or updated. Setters for the address lines, city, state, country, zip, area code and phone
 * turn an empty string into null, and validate depends on that: a required field counts as missing
 * only when it is null. Validation runs only for the three save/update submit values and returns
 * an ActionErrors with one entry per failed check, keyed by form field and message-resource key,
 * with the field label and limits as message arguments.
 */
package edu.renvedex.saa.portal.common.forms;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CommonAddressForm extends ActionForm{

	private String submit;
	private String action;
	int addressId;
	String line1;
	String line2;
	String line3;
	String city;
	String state;
	String country;
	String zip;
	String areaCode;
	String phone;
	String type;
	String startDate;
	String endDate;
	String verifiedDate; // Do not process
	String invalidatedDate;  // Do not process
	String lastUpdateDate;  // Do not process
	String verifiedBy;  // Do not process
	String invalidatedBy;  // Do not process
	String lastUpdater;  // Do not process
	String lastComment;  
	String ownerId;
	String ownerType;
	
	/**
	 * Used only to test that date fields parse as month/day/four-digit year. SimpleDateFormat is
	 * lenient by default and ignores text after a match, so "02/30/2020" (rolled to March 1) and
	 * "01/02/2020x" both pass; only text whose start cannot be parsed fails.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	public CommonAddressForm() {

		
	}

	
	public String getOwnerId() {
		return ownerId;
	}


	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}


	public String getOwnerType() {
		return ownerType;
	}


	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}


	public String getSubmit() {
		return submit;
	}
	public void setSubmit(String submit) {
		this.submit = submit;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getAddressId() {
		return addressId;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public String getLine1() {
		return line1;
	}
	public void setLine1(String line1) {
		this.line1 = nullifyBlankSpace(line1);
	}
	/**
	 * Maps exactly "" to null and returns anything else unchanged, null included; whitespace such
	 * as "  " is kept, so it later passes the required-field checks in validate.
	 */
	private String nullifyBlankSpace(String string) {
		if ("".equals(string)) {
			return null;
		} else {
			return string;
		}
	}
	public String getLine2() {
		return line2;
	}
	public void setLine2(String line2) {
		this.line2 = nullifyBlankSpace(line2);
	}
	public String getLine3() {
		return line3;
	}
	public void setLine3(String line3) {
		this.line3 = nullifyBlankSpace(line3);
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = nullifyBlankSpace(city);
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = nullifyBlankSpace(state);
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = nullifyBlankSpace(country);
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = nullifyBlankSpace(zip);
	}
	
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode =  nullifyBlankSpace(areaCode);
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = nullifyBlankSpace(phone);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStartDate() {
		return startDate;
	}
	/**
	 * Date setters store input unchanged, so an empty field stays "" instead of null; validate
	 * therefore tests both null and "" before parsing a date.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getVerifiedDate() {
		return verifiedDate;
	}
	public void setVerifiedDate(String verifiedDate) {
		this.verifiedDate = verifiedDate;
	}
	public String getInvalidatedDate() {
		return invalidatedDate;
	}
	public void setInvalidatedDate(String invalidatedDate) {
		this.invalidatedDate = invalidatedDate;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getVerifiedBy() {
		return verifiedBy;
	}
	public void setVerifiedBy(String verifiedBy) {
		this.verifiedBy = verifiedBy;
	}
	public String getInvalidatedBy() {
		return invalidatedBy;
	}
	public void setInvalidatedBy(String invalidatedBy) {
		this.invalidatedBy = invalidatedBy;
	}
	public String getLastUpdater() {
		return lastUpdater;
	}
	public void setLastUpdater(String lastUpdater) {
		this.lastUpdater = lastUpdater;
	}
	public String getLastComment() {
		return lastComment;
	}
	public void setLastComment(String lastComment) {
		this.lastComment = lastComment;
	}
	/**
	 * Builds a fresh ActionErrors on each call; an empty result means the form passed. The checks
	 * are independent, so one submit can gather several errors at once.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		   ActionErrors errors = new ActionErrors();
		   // All checks run only for the buttons that save an address ("Save Address", "Save New
		   // Address", "Update Address"); any other submit returns no errors.
		   if("Save Address".equals(this.submit) || "Save New Address".equals(this.submit) || "Update Address".equals(this.submit)) {

			   // Required field: null here means the user left it empty, because the setter turned
			   // "" into null. The label, minimum 1 and maximum 100 are message arguments; 101
			   // characters instead gives the too-big error.
			   if (line1 == null) {
				   errors.add("line1", new ActionError("error.textfield.not.empty", "Address Line 1", "1", "100"));
			   } else if (line1.length() > 100) {
				   errors.add("line1", new ActionError("error.textfield.toobig", "Address Line 1", "100"));
			   }
			   if (city == null) {
				   errors.add("city", new ActionError("error.textfield.not.empty", "Address City", "1", "100"));
			   } else if (city.length() > 100) {
				   errors.add("city", new ActionError("error.textfield.toobig", "Address City", "100"));
			   }
			   // At least one of state or country must be given; if both are missing, one error is
			   // filed under "state". When present, each is then length-checked on its own, state
			   // to 20 and country to 100 characters.
			   if (state == null && country == null) {
				   errors.add("state", new ActionError("error.choose.textfield.not.empty", "Address State", "Address Country"));
			   }
			   if (state != null && state.length() > 20) {
				   errors.add("state", new ActionError("error.textfield.toobig", "Address State", "20"));
			   }
			   if (country != null && country.length() > 100) {
				   errors.add("country", new ActionError("error.textfield.toobig", "Address Country", "100"));
			   }
			   
			   // Optional phone parts: null (left empty) skips the check; the area code may be up
			   // to 5 characters and the phone number up to 20.
			   if (areaCode != null && areaCode.length() > 5) {
				   errors.add("areaCode", new ActionError("error.textfield.toobig", "Area Code", "5"));
			   }
			   if (phone != null && phone.length() > 20) {
				   errors.add("areaCode", new ActionError("error.textfield.toobig", "Phone", "20"));
			   }
			   // The comment's setter does not nullify, so "" passes here; more than 255
			   // characters fails.
			   if (lastComment != null && lastComment.length() > 255) {
				   errors.add("lastComment", new ActionError("error.textfield.toobig", "Comment", "255"));
			   }
				// A missing or empty start date is allowed; otherwise it must parse with sdf, or a
				// bad-format error shows the expected mm/dd/yyyy pattern.
				if (startDate != null && !"".equals(startDate)) {
					
					try {
						sdf.parse(startDate);
					} catch (ParseException pe) {
						errors.add("startDate", new ActionError("error.datefield.badformat", "Start Date", "mm/dd/yyyy"));
					}
				}
				if (endDate != null && !"".equals(endDate)) {
					
					try {
						sdf.parse(endDate);
					} catch (ParseException pe) {
						errors.add("startDate", new ActionError("error.datefield.badformat", "End Date", "mm/dd/yyyy"));
					}
				}
		   }
			return errors;
		

	}
}
