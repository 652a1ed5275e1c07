package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for viewing, adding and editing a hold type (HoldTypeAction, ViewHoldAction); hard marks
 * a hold kept in portal.hardholds.
 */
public class EditHoldTypeForm extends ActionForm {
	private String code;
	private String name;
	private String description;
	private boolean hard;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean getHard() {
		return hard;
	}
	public void setHard(boolean hard) {
		this.hard = hard;
	}
	/**
	 * The form lives in the session; an unticked checkbox sends nothing, so it is cleared first.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// Struts calls reset before populating, so a ticked box posts and sets hard back to true.
		// Without this line an untick would never clear it.
		hard = false;
	}
}
