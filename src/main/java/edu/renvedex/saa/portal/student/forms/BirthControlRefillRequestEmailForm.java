/*
 * Holds a birth-control refill request and formats it as an email subject and a plain-text body.
 * Struts fills the BC-suffixed fields through their setters. getSubject and getBody read those
 * fields only through the getters and change nothing, so they can be called in any order. validate
 * returns the inherited validation result and adds no errors of its own.
 */
package edu.renvedex.saa.portal.student.forms;

import edu.renvedex.saa.portal.generic.forms.EmailForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Handles struts form interactions with JSPs and application logic.
 *
 */
public class BirthControlRefillRequestEmailForm extends EmailForm{

	// Field Variables
	String firstNameBC;
	String lastNameBC;
	String birthDateBC;

	String phoneBC;
	String emailBC;

	boolean condomCheckboxBC;
	String condomQtyBC;

	boolean birthControlCheckboxBC;
	String birthControlTypeBC;
	String birthControlQtyBC;

	String locationBC;

	String commentsBC;
	
	public String getSubject(){
		String retSubject = new String();
		
		// The name appears only when both first and last name are non-null. For example Doe and
		// Jane give "...Refill Request: Doe, Jane".
		if(getLastNameBC() != null && getFirstNameBC() != null){
			retSubject = "Online Student Health Services Birth Control Refill Request: "
				+ getLastNameBC() + ", " + getFirstNameBC();
		} else {
			// The fallback keeps the colon and puts the placeholder text in place of the name.
			retSubject = "Online Student Health Services Birth Control Refill Request: (unspecified name)"; 
		}
		
		return retSubject;	
	}
	
	public String getBody() {
		StringBuffer retBody = new StringBuffer();
		
		retBody.append("Hello Student Health Services Team!\n\n");

		// The greeting falls back to "Someone" under the same rule as the subject, both names
		// non-null.
		retBody.append(
				((getFirstNameBC() != null && getLastNameBC() != null)? (getFirstNameBC() + " " + getLastNameBC()) : "Someone")
				+ " has requested a birth control refill via the SIS portal."
				+ "\n" + "\n"
		);
		
		retBody.append("PERSONAL INFORMATION\n");
		retBody.append("====================\n");
		// Personal fields are concatenated without null checks, so a null value shows as the text
		// null.
		retBody.append("First Name:    " + getFirstNameBC() + "\n");
		retBody.append("Last Name:     " + getLastNameBC() + "\n");
		retBody.append("DOB:           " + getBirthDateBC() + "\n");
		retBody.append("Phone Number:  " + getPhoneBC() + "\n");
		retBody.append("Email:         " + getEmailBC() + "\n");

		retBody.append("\n\nBIRTH CONTROL REQUEST INFORMATION\n");
		retBody.append("=================================\n");
		// This line is printed in every body. A null refill count reads "not specified", while a
		// null type shows as null.
		retBody.append("Prescription Birth Control Requested:  " + getBirthControlTypeBC() + " - Refills: " + ((getBirthControlQtyBC() != null)?(getBirthControlQtyBC()):"not specified") + "\n");				

		// The condom line appears only when the checkbox is true. Its quantity has no unit and
		// reads "not specified" when null.
		if(getCondomCheckboxBC()){
			retBody.append("Condoms Requested:  " + ((getCondomQtyBC() != null)?(getCondomQtyBC()):"not specified") + "\n");
		}

		retBody.append("\n\nLOCATION REQUEST\n");
		retBody.append("================\n");
		// The location is printed alone on its own line under the heading.
		retBody.append(getLocationBC() + "\n");
		
		retBody.append("\n\nCOMMENTS\n");
		retBody.append("========\n");
		// Null comments become an empty line, so the body always ends with a newline.
		retBody.append(((getCommentsBC() != null)?(getCommentsBC()):"") + "\n");
		
		// The comments and condom fields are included in the message body.
		return retBody.toString();
	}
	
	/**
	 * The new ActionErrors is overwritten by the superclass result, and the Send check adds no
	 * errors.
	 */
	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
		ActionErrors errors = new ActionErrors();
	
		errors = super.validate(actionMapping, httpServletRequest);
	
		if("Send".equals(getSubmit())) {
		}
	return errors;
	}
				
	public String getFirstNameBC() {
		return this.firstNameBC;
	}
	
	public void setFirstNameBC(String argFirstName) {
		this.firstNameBC = argFirstName;
	}
	
	public String getLastNameBC() {
		return this.lastNameBC;
	}
	
	public void setLastNameBC(String argLastName) {
		this.lastNameBC = argLastName;
	}
	
	public String getBirthDateBC() {
		return this.birthDateBC;
	}
	
	public void setBirthDateBC(String argBirthDate) {
		this.birthDateBC = argBirthDate;
	}

	public String getPhoneBC() {
		return this.phoneBC;
	}
	
	public void setPhoneBC(String argPhone) {
		this.phoneBC = argPhone;
	}
	
	public String getEmailBC() {
		return this.emailBC;
	}
	
	public void setEmailBC(String argEmail) {
		this.emailBC = argEmail;
	}
	
	public boolean getCondomCheckboxBC() {
		return this.condomCheckboxBC;
	}
	
	public void setCondomCheckboxBC(boolean argCondomCheckbox) {
		this.condomCheckboxBC = argCondomCheckbox;
	}
	
	public String getCondomQtyBC() {
		return this.condomQtyBC;
	}
	
	public void setCondomQtyBC(String argCondomQty) {
		this.condomQtyBC = argCondomQty;
	}
		
	public boolean getBirthControlCheckboxBC() {
		return this.birthControlCheckboxBC;
	}
	
	public void setBirthControlCheckboxBC(boolean argBirthControlCheckbox) {
		this.birthControlCheckboxBC = argBirthControlCheckbox;
	}
	
	public String getBirthControlTypeBC() {
		return this.birthControlTypeBC;
	}

	public void setBirthControlTypeBC(String argBirthControlType) {
		this.birthControlTypeBC = argBirthControlType;
	}

	public String getBirthControlQtyBC() {
		return this.birthControlQtyBC;
	}

	public void setBirthControlQtyBC(String argBirthControlQty) {
		this.birthControlQtyBC = argBirthControlQty;
	}
	
	public String getLocationBC() {
		return this.locationBC;
	}
	
	public void setLocationBC(String argLocation) {
		this.locationBC = argLocation;
	}

	public String getCommentsBC() {
		return this.commentsBC;
	}
	
	public void setCommentsBC(String argComments) {
		this.commentsBC = argComments;
	}
	
}
