/*
 * Struts form bean carrying an outgoing email's fields, a plain mail host, an SMTPS host and port,
 * and the pressed submit button's value. validate checks only from, to, subject and mailHost, and
 * only when the button was Send; cc, bcc, body and the SMTPS fields are never checked.
 */
package edu.renvedex.saa.portal.generic.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EmailForm extends ActionForm {
    /**
     * Value of the submit button; validate compares it to "Send" case-sensitively, so any other
     * value or null skips every check.
     */
    private String submit;

    String to;
    
    String from;
    
    String cc;
    
    String bcc;
    
    String subject;
    
    String body;
    
    String mailHost;
    
    String smtpsMailHost;
    
    String smtpsMailPort;

    public EmailForm() {
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public String getSmtpsMailHost() {
        return smtpsMailHost;
    }

    public void setSmtpsMailHost(String smtpsMailHost) {
        this.smtpsMailHost = smtpsMailHost;
    }

    public String getSmtpsMailPort() {
        return smtpsMailPort;
    }

    public void setSmtpsMailPort(String smtpsMailPort) {
        this.smtpsMailPort = smtpsMailPort;
    }

    public String getSubmit() {
        return submit;
    }

    /**
     * @param submit  The submit to set.
     */
    public void setSubmit(String submit) {
        this.submit = submit;
    }
    
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        // An empty collection lets Struts go on to the action; each added error is keyed by
        // property name so the page can show it beside that field.
        ActionErrors errors = new ActionErrors();

        if ("Send".equals(submit))
        {
            // The empty error fires only on null; an empty string has length 0, under the limit,
            // and adds no error. Its arguments are the field label, minimum 1 and maximum 100.
            if ( this.from == null){
                errors.add("from",
                        new ActionError("error.textfield.empty", "From", "1", "100"));
            }          
            else if (this.from.length() > 100){
                // A from value of 101 characters fails 101 > 100 and adds error.textfield.toobig;
                // exactly 100 characters passes.
                errors.add("from",
                        new ActionError("error.textfield.toobig", "From", "100"));
            }

            // Each field is checked on its own, so one request can report errors for several
            // fields at once.
            if  (this.to == null){
                errors.add("to",
                        new ActionError("error.textfield.empty", "To", "1", "100"));
            }
            else if (this.to.length()>100){
                errors.add("to",
                        new ActionError("error.textfield.toobig", "To", "100"));
            }
            if  (this.subject == null)
                errors.add("subject",
                        new ActionError("error.textfield.empty", "Subject", "1", "100"));
            else if (this.subject.length()>100) {
                errors.add("subject",
                        new ActionError("error.textfield.toobig", "subject","100"));
            }
            if  (this.mailHost == null)
                errors.add("mailHost",
                        new ActionError("error.textfield.empty", "Mail Host", "1", "100"));
            else if (this.mailHost.length()>100)
                errors.add("mailHost",
                        new ActionError("error.textfield.toobig", "Mail Host", "100"));  
        }
        
        return errors;
    }    
}
