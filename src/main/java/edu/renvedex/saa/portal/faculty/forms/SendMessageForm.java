/*
 * Struts form bean for a message that can go out as a portal alert, an email or both, chosen by
 * the sendAlert and sendEmail flags. It carries the same message, subject, task, sender, mail host
 * and list-source fields as the alert form, plus an override address. It does not override reset,
 * so fields persist between populations of one instance.
 */
package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

public class SendMessageForm extends ActionForm {
	private String message;
	/**
	 * The accessors drop the bln prefix, so these fields are exposed as the mustAcknowledge,
	 * mustCompleteWizard and sendEmailCopy properties.
	 */
	private boolean blnMustAcknowledge;
	private boolean blnMustCompleteWizard;
	private boolean blnSendEmailCopy;
	private String taskName;
	private String sourceEmail;
	private String subject;
	private String listSource;
	private String mailHost;
	/**
	 * These two flags are independent and are not checked against each other here; each starts as
	 * false.
	 */
	private boolean sendAlert;
	private boolean sendEmail;
    /**
     * Kept exactly as submitted; this bean does no parsing or validation of the address.
     */
    private String overrideAddress;
	
	public SendMessageForm() {
		
	}
	
	public String getOverrideAddress() { return this.overrideAddress; }
	
    public void setOverrideAddress(String overrideAddress) { this.overrideAddress = overrideAddress; }
    
	public void setSendAlert(boolean sendAlert) {this.sendAlert = sendAlert;}
	public void setSendEmail(boolean sendEmail) {this.sendEmail = sendEmail;}
	public boolean getSendAlert() {return sendAlert;}
	public boolean getSendEmail() {return sendEmail;}
	
	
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
