/*
 * Struts form bean holding an alert to send: message text, subject, task name, sender address,
 * mail host, recipient list source, and flags for acknowledgement, wizard completion and an email
 * copy. It does not override reset, so nothing clears a field between populations of the same
 * instance.
 */
package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

public class SendAlertForm extends ActionForm {
	private String message;
	/**
	 * The boolean fields carry a bln prefix, but bean property names come from the accessors, so
	 * they are bound as mustAcknowledge, mustCompleteWizard and sendEmailCopy.
	 */
	private boolean blnMustAcknowledge;
	private boolean blnMustCompleteWizard;
	private boolean blnSendEmailCopy;
	private String taskName;
	private String sourceEmail;
	private String subject;
	private String listSource;
	private String mailHost;
	
	public SendAlertForm() {
		
	}
	public void setMailHost(String value) {this.mailHost = value;}
	public String getMailHost() {return this.mailHost;}
	
	public void setListSource(String value) {this.listSource = value;}
	public String getListSource() {return this.listSource;}
	
	public void setSubject(String value) {this.subject = value;}
	public String getSubject() {return this.subject;}
	
	public void setSourceEmail(String value) {this.sourceEmail = value;}
	public String getSourceEmail() {return this.sourceEmail;}
	
	public void setSendEmailCopy(boolean value) {this.blnSendEmailCopy = value;}
	public boolean getSendEmailCopy() {return this.blnSendEmailCopy;}
	
	public void setMessage(String message) {this.message = message;}
	public void setTaskName(String taskName) {this.taskName = taskName;}
	public void setMustAcknowledge(boolean blnValue) {this.blnMustAcknowledge = blnValue;}
	public void setMustCompleteWizard(boolean blnValue) {this.blnMustCompleteWizard = blnValue;}
	public boolean getMustCompleteWizard(){return(this.blnMustCompleteWizard);}
	public boolean getMustAcknowledge() {return(this.blnMustAcknowledge);}
	public String getTaskName() {return(this.taskName);}
	public String getMessage() {return(this.message);}
}
