/*
 * Holds the fields of an online health-services appointment request and turns them into an email
 * subject and a plain-text body. Struts fills the fields through the setters from request
 * parameters of matching names. getSubject and getBody then read the fields back, mostly through
 * the getters; getBody reads phone, email and comments directly. Neither method changes any state,
 * so they can be called in any order and as often as needed. validate returns the inherited
 * validation result and adds no errors of its own.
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
public class AppointmentRequestEmailForm extends EmailForm{

	// Field Variables
	String firstName;
	/**
	 * Both names must be non-null for getSubject and getBody to show them. If either is null, the
	 * subject uses an "unspecified name" text and the greeting says "Someone".
	 */
	String lastName;
	String birthDate;

	/**
	 * Compared to OTHER ignoring case. The subject then shows otherAppointmentType in its place,
	 * while the body shows both values.
	 */
	String appointmentType;
	String otherAppointmentType;

	String phone;
	String email;

	/**
	 * Only when true does getBody add a condom line, with condomQty followed by the word dozen.
	 */
	boolean condomCheckbox;
	String condomQty;

	/**
	 * Only when true does getBody add the birth-control line with type and quantity.
	 */
	boolean birthControlCheckbox;
	String birthControlType;
	String birthControlQty;

	String location;
	String requestedProvider;

	/**
	 * Slot 1 is always printed. Slots 2 and 3 are printed only when their date is non-null and
	 * non-empty.
	 */
	String date1;
	String fromTime1;
	String fromTimeOfDay1;
	String toTime1;
	String toTimeOfDay1;
	
	String date2;
	String fromTime2;
	String fromTimeOfDay2;
	String toTime2;
	String toTimeOfDay2;
	
	String date3;
	String fromTime3;
	String fromTimeOfDay3;
	String toTime3;
	String toTimeOfDay3;

	String comments;
	
	/**
	 * Builds the subject from the names and the appointment type. It never returns null, since
	 * both branches assign a concatenated string.
	 */
	public String getSubject(){
		String retSubject = new String();
		
		// Names appear as last name, comma, first name; for example Doe and Jane give "...: Doe,
		// Jane - ...".
		if(getLastName() != null && getFirstName() != null){
			retSubject = "Online Student Health Services Appointment Request: "
				+ getLastName() + ", " + getFirstName() 
				+ " - "
				+ ((getAppointmentType() != null && !getAppointmentType().equals("") && !(getAppointmentType().toUpperCase().equals("OTHER")))?
						getAppointmentType() : "Other: " +  getOtherAppointmentType());
		} else {
			// The same type suffix as the named branch, with a fixed placeholder in place of the
			// names.
			retSubject = "Online Student Health Services Appointment Request (unspecified name)" 
				+ " - "
				+ ((getAppointmentType() != null && !getAppointmentType().equals("") && !(getAppointmentType().toUpperCase().equals("OTHER")))?
						getAppointmentType() : "Other: " +  getOtherAppointmentType());		
		}
		
		return retSubject;	
	}
	
	public String getBody() {
		// Sections are appended in a fixed order: greeting, personal, appointment, time and
		// location, comments. Each heading is underlined with = signs of the same length.
		StringBuffer retBody = new StringBuffer();
		
		retBody.append("Hello Student Health Services Team!\n\n");

		retBody.append(
				((getFirstName() != null && getLastName() != null)? (getFirstName() + " " + getLastName()) : "Someone")
				+ " has requested an appointment via the SIS portal."
				+ "\n" + "\n"
		);
		
		retBody.append("PERSONAL INFORMATION\n");
		retBody.append("====================\n");
		// Each value is concatenated as is, so a null field shows as the text null.
		retBody.append("First Name:    " + getFirstName() + "\n");
		retBody.append("Last Name:     " + getLastName() + "\n");
		retBody.append("DOB:           " + getBirthDate() + "\n");
		retBody.append("Phone Number:  " + phone + "\n");
		retBody.append("Email:         " + email + "\n");
	
		retBody.append("\n\nAPPOINTMENT INFORMATION\n");

		retBody.append("=======================\n");
		// Unlike the subject, an empty or null type is printed as it stands. For type "Other" with
		// other type "Travel" the line ends "Other(Travel)", with no space before the bracket.
		retBody.append("Appointment Type:         " + getAppointmentType() 
				+ ((getAppointmentType() != null && getAppointmentType().toUpperCase().equals("OTHER"))? 
						("(" + getOtherAppointmentType() + ")") : "")
				+ "\n");
		
		if(getCondomCheckbox()){
			retBody.append("Condoms Requested:        " + getCondomQty() + " dozen\n");
		}
		
		if(getBirthControlCheckbox()){
			retBody.append("Birth Control Requested:  " + getBirthControlType() + " - Quantity: " + getBirthControlQty() + "\n");				
		}
	
		retBody.append("\n\nTIME & LOCATION INFORMATION\n");
		retBody.append("===========================\n");
		retBody.append("Location requested:  " + getLocation() + "\n");
		retBody.append("Provider requested:  " + getRequestedProvider() + "\n");
		// Time and time-of-day parts are joined with no separator. For example 9, AM, 11, AM gives
		// "(9AM-11AM)". A trailing space follows the closing bracket.
		retBody.append("Date Preference #1:  " + getDate1() 
				+ " ("
				+ getFromTime1() + getFromTimeOfDay1()
				+ "-"
				+ getToTime1() + getToTimeOfDay1()
				+ ") " + "\n");

		// Only the date decides whether slot 2 is shown. Its time fields are not checked, so null
		// ones print as null.
		if(getDate2() != null && !getDate2().equals("")){
			retBody.append("Date Preference #2:  " + getDate2() 
					+ " ("
					+ getFromTime2() + getFromTimeOfDay2()
					+ "-"
					+ getToTime2() + getToTimeOfDay2()
					+ ") " + "\n");
		}

		if(getDate3() != null && !getDate3().equals("")){
			retBody.append("Date Preference #3:  " + getDate3() 
					+ " ("
					+ getFromTime3() + getFromTimeOfDay3()
					+ "-"
					+ getToTime3() + getToTimeOfDay3()
					+ ") " + "\n");
		}
		
		retBody.append("\n\nCOMMENTS\n");
		retBody.append("========\n");
		// The comments close the body with no trailing newline.
		retBody.append(comments);

		return retBody.toString();
	}
	
	/**
	 * The first ActionErrors is replaced at once by the superclass result. What is returned is
	 * therefore exactly what EmailForm.validate produces; no error is added here for any submit
	 * value.
	 */
	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
		ActionErrors errors = new ActionErrors();
	
		errors = super.validate(actionMapping, httpServletRequest);
	
		if("Send".equals(getSubmit())) {
		}
	return errors;
	}
				
	public String getFirstName() {
		return this.firstName;
	}
	
	public void setFirstName(String argFirstName) {
		this.firstName = argFirstName;
	}
	
	public String getLastName() {
		return this.lastName;
	}
	
	public void setLastName(String argLastName) {
		this.lastName = argLastName;
	}
	
	public String getBirthDate() {
		return this.birthDate;
	}
	
	public void setBirthDate(String argBirthDate) {
		this.birthDate = argBirthDate;
	}

	public String getAppointmentType() {
		return this.appointmentType;
	}
	
	public void setAppointmentType(String argAppointmentType) {
		this.appointmentType = argAppointmentType;
	}
	
	public String getOtherAppointmentType() {
		return this.otherAppointmentType;
	}
	
	public void setOtherAppointmentType(String argOtherAppointmentType) {
		this.otherAppointmentType = argOtherAppointmentType;
	}
	
	public String getPhone() {
		return this.phone;
	}
	
	public void setPhone(String argPhone) {
		this.phone = argPhone;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public void setEmail(String argEmail) {
		this.email = argEmail;
	}
	
	public boolean getCondomCheckbox() {
		return this.condomCheckbox;
	}
	
	public void setCondomCheckbox(boolean argCondomCheckbox) {
		this.condomCheckbox = argCondomCheckbox;
	}
	
	public String getCondomQty() {
		return this.condomQty;
	}
	
	public void setCondomQty(String argCondomQty) {
		this.condomQty = argCondomQty;
	}
		
	public boolean getBirthControlCheckbox() {
		return this.birthControlCheckbox;
	}
	
	public void setBirthControlCheckbox(boolean argBirthControlCheckbox) {
		this.birthControlCheckbox = argBirthControlCheckbox;
	}
	
	public String getBirthControlType() {
		return this.birthControlType;
	}

	public void setBirthControlType(String argBirthControlType) {
		this.birthControlType = argBirthControlType;
	}

	public String getBirthControlQty() {
		return this.birthControlQty;
	}

	public void setBirthControlQty(String argBirthControlQty) {
		this.birthControlQty = argBirthControlQty;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String argLocation) {
		this.location = argLocation;
	}

	public String getRequestedProvider() {
		return this.requestedProvider;
	}

	public void setRequestedProvider(String argRequestedProvider) {
		this.requestedProvider = argRequestedProvider;
	}
	
	public String getDate1() {
		return this.date1;
	}
	
	public void setDate1(String argDate1) {
		this.date1 = argDate1;
	}
		
	public String getFromTime1() {
		return this.fromTime1;
	}
	
	public void setFromTime1(String argFromTime1) {
		this.fromTime1 = argFromTime1;
	}
	
	public String getFromTimeOfDay1() {
		return this.fromTimeOfDay1;
	}
	
	public void setFromTimeOfDay1(String argFromTimeOfDay1) {
		this.fromTimeOfDay1 = argFromTimeOfDay1;
	}
	
	public String getToTime1() {
		return this.toTime1;
	}
	
	public void setToTime1(String argToTime1) {
		this.toTime1 = argToTime1;
	}
	
	public String getToTimeOfDay1() {
		return this.toTimeOfDay1;
	}

	public void setToTimeOfDay1(String argToTimeOfDay1) {
		this.toTimeOfDay1 = argToTimeOfDay1;
	}
	
	public String getDate2() {
		return this.date2;
	}
	
	public void setDate2(String argDate2) {
		this.date2 = argDate2;
	}
		
	public String getFromTime2() {
		return this.fromTime2;
	}
	
	public void setFromTime2(String argFromTime2) {
		this.fromTime2 = argFromTime2;
	}
	
	public String getFromTimeOfDay2() {
		return this.fromTimeOfDay2;
	}
	
	public void setFromTimeOfDay2(String argFromTimeOfDay2) {
		this.fromTimeOfDay2 = argFromTimeOfDay2;
	}
	
	public String getToTime2() {
		return this.toTime2;
	}
	
	public void setToTime2(String argToTime2) {
		this.toTime2 = argToTime2;
	}
	
	public String getToTimeOfDay2() {
		return this.toTimeOfDay2;
	}

	public void setToTimeOfDay2(String argToTimeOfDay2) {
		this.toTimeOfDay2 = argToTimeOfDay2;
	}
	
	public String getDate3() {
		return this.date3;
	}
	
	public void setDate3(String argDate3) {
		this.date3 = argDate3;
	}
		
	public String getFromTime3() {
		return this.fromTime3;
	}
	
	public void setFromTime3(String argFromTime3) {
		this.fromTime3 = argFromTime3;
	}
	
	public String getFromTimeOfDay3() {
		return this.fromTimeOfDay3;
	}
	
	public void setFromTimeOfDay3(String argFromTimeOfDay3) {
		this.fromTimeOfDay3 = argFromTimeOfDay3;
	}
		
	public String getToTime3() {
		return this.toTime3;
	}
	
	public void setToTime3(String argToTime3) {
		this.toTime3 = argToTime3;
	}
	
	public String getToTimeOfDay3() {
		return this.toTimeOfDay3;
	}
	
	public void setToTimeOfDay3(String argToTimeOfDay3) {
		this.toTimeOfDay3 = argToTimeOfDay3;
	}
	
	public String getComments() {
		return this.comments;
	}
	
	public void setComments(String argComments) {
		this.comments = argComments;
	}
	
}
