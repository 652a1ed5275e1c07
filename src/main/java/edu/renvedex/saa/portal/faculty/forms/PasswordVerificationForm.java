package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form for a faculty member's new password, typed twice; PasswordVerificationAction checks the
 * rules.
 */
public class PasswordVerificationForm extends ActionForm {
	private String password;
	/**
	 * This form has no validate, so both values arrive unchecked. The match and the rules are
	 * checked only in PasswordVerificationAction.
	 */
	private String passwordVerifier;

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPasswordVerifier() {
		return passwordVerifier;
	}
	public void setPasswordVerifier(String passwordVerifier) {
		this.passwordVerifier = passwordVerifier;
	}
}
