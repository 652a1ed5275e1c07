package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * ChangeTermForm -- the Form used for ChangeTerm
 */
public class ChangeTermForm extends ActionForm {
	private String newTerm;
	private String action;
	
	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param newTerm The newTerm to set.
	 */
	public void setNewTerm(String newTerm) {
		this.newTerm = newTerm;
	}
	/**
	 * @return Returns the newTerm.
	 */
	public String getNewTerm() {
		return newTerm;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// A term must be exactly 4 characters; null, empty or any other length gives
		// error.term.invalid, and the content itself is not checked.
		if(newTerm == null || newTerm.length() != 4) {
			errors.add("newTerm", new ActionError("error.term.invalid"));
		}
		return errors;
	}
}
