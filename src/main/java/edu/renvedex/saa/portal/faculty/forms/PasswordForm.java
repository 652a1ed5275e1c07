/*
 * Collects the current password twice and a new password. validate checks that all three are
 * present and that the two copies of the current password match, with errors keyed by the property
 * names oldPassword1, oldPassword2 and newPassword.
 */
package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PasswordForm extends ActionForm {
	
	String oldpass1, oldpass2, newpass;

	public PasswordForm() {
		super();
	}

	public String getOldPassword1() {
		return oldpass1;
	}

	public String getOldPassword2() {
		return oldpass2;
	}

	public String getNewPassword() {
		return newpass;
	}

	public void setOldPassword1(String oldpass1) {
		this.oldpass1 = oldpass1;
	}

	public void setOldPassword2(String oldpass2) {
		this.oldpass2 = oldpass2;
	}

	public void setNewPassword(String newpass)	{
		this.newpass = newpass;
	}
		
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if(oldpass1 == null || oldpass1.length() < 1) {
			errors.add("oldPassword1", new ActionError("error.originalpassword.required"));
		}		
		if(oldpass2 == null || oldpass2.length() < 1) {
			errors.add("oldPassword2", new ActionError("error.originalpassword.required"));
		}
		// Example: oldpass1 "a" and oldpass2 "" give oldPassword2 both the required error and this
		// mismatch error, since an empty string is not null.
		if(oldpass1 != null && oldpass2 != null && !oldpass1.equals(oldpass2)) {
			errors.add("oldPassword2", new ActionError("error.passwords.mismatch"));
		}
		if(newpass == null || newpass.length() < 1) {
			errors.add("newPassword", new ActionError("error.newpassword.required"));
		}
		return errors;
	}
}
