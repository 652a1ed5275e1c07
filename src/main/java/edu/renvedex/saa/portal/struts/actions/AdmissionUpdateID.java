/*
 * Forwards every request straight to 'next' without reading or changing anything, and offers a
 * helper that tests whether an identifier has the six-character form of two uppercase letters
 * followed by four digits.
 */
package edu.renvedex.saa.portal.struts.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action performs no update and simply forwards to 'next'.
 */
public class AdmissionUpdateID extends Action
{
	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		return actionMapping.findForward("next");
	}

	public boolean isOldStyleID(String id) {
		boolean blnOldFormat = false;

		// Surrounding spaces are ignored, so " AB1234 " passes while "ab1234" or "AB123" fails. A
		// null id skips the trim and throws at length(), which the catch turns into false.
		if (id != null) id = id.trim();
		try {
			blnOldFormat = (id.length() == 6) &&
					Character.isUpperCase(id.charAt(0)) &&
					Character.isUpperCase(id.charAt(1)) &&
					Character.isDigit(id.charAt(2)) &&
					Character.isDigit(id.charAt(3)) &&
					Character.isDigit(id.charAt(4)) &&
					Character.isDigit(id.charAt(5));
		}
		catch (Exception e) {
			// a missing ID is not an old-style ID
			blnOldFormat = false;
		}

		return blnOldFormat;
	}
}
