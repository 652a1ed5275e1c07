package edu.renvedex.saa.portal.staff.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for a student's flags: the chosen benefit codes, release names and disability names.
 * action is "update" when the page posts the choices.
 */
public class FlagForm extends ActionForm {

	String[] benefits;
	String[] releases;
	String[] disabilities;
	String action;

	/**
	 * Browsers leave out check boxes that are not ticked, so the lists are cleared before a POST
	 * fills the form; otherwise an unticked flag would stay set.
	 */
	public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
		// Only on POST: a GET that shows the page keeps the lists the form already holds.
		if (httpServletRequest.getMethod().equalsIgnoreCase("POST")) {
			// Empty arrays, not null, so a post with nothing ticked gives empty lists.
			this.benefits = new String[0];
			this.releases = new String[0];
			this.disabilities = new String[0];
		}
	}

	public String[] getBenefits() {
		return benefits;
	}
	public void setBenefits(String[] benefits) {
		this.benefits = benefits;
	}
	public String[] getReleases() {
		return releases;
	}
	public void setReleases(String[] releases) {
		this.releases = releases;
	}
	public String[] getDisabilities() {
		return disabilities;
	}
	public void setDisabilities(String[] disabilities) {
		this.disabilities = disabilities;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
