/*
 * Struts form bean holding the fields for queuing a mailing: a recipient list, comments, an
 * argument string and a numeric mailing type. It defines no validate, so every value reaches the
 * action as submitted.
 */
package edu.renvedex.saa.portal.generic.forms;

import org.apache.struts.action.ActionForm;

public class CreateMailQueueForm extends ActionForm {

    String comments;

    String args;

    int mailingType;
    
    String recipientList;

    public CreateMailQueueForm() {
    }

    public String getRecipientList() {
        return recipientList;
    }

    /**
     * @param recipientList  The recipientList to set.
     */
    public void setRecipientList(String recipientList) {
        this.recipientList = recipientList;
    }
    
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getMailingType() {
        return mailingType;
    }

    /**
     * The bean property is mailingType, named by this setter, whatever its parameter is called.
     */
    public void setMailingType(int mailType) {
        this.mailingType = mailType;
    }

}
