/*
 * A Struts action that, when actionType is "search", takes one applicant-term record from a
 * session list by index. It makes that record the active one and copies its fields into the form
 * so the page can show it for update. Without an actionType it only renders the page with the
 * applicant.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.faculty.forms.ApplicationDegreeProgramForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicationDegreeProgramAction extends PortalAction
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{
		HttpSession session = request.getSession();

		String action = request.getParameter("actionType");

		Applicant applicant = (Applicant)getActiveObject("edu.renvedex.saa.portal.applicant.Applicant", request);
		// The applicant is set on the request as "person" on every call, whether or not an
		// actionType is given.
		request.setAttribute("person", applicant);
		
		if (action != null)
		{
			ApplicationDegreeProgramForm appDegProgForm = (ApplicationDegreeProgramForm)form;

			if ("search".equalsIgnoreCase(action))
			{
				// The index is a position in the session list "active.applicantterm". A missing or
				// non-numeric value throws NumberFormatException, and an out-of-range value throws
				// IndexOutOfBoundsException.
				int index = Integer.parseInt(request.getParameter("index"));
				ArrayList applications = (ArrayList)session.getAttribute("active.applicantterm");
				ApplicantTerm appDegProg = (ApplicantTerm)applications.get(index);
				// The chosen record stays in the session so later requests can work on the same
				// applicant term.
				session.setAttribute("active.appDegProg",appDegProg);

				appDegProgForm.setIdnum(appDegProg.getIdnum());
				appDegProgForm.setCurric(appDegProg.getCurric());
				appDegProgForm.setTerm(appDegProg.getTerm());
				appDegProgForm.setCurricName(appDegProg.getCurricName());

				session.setAttribute("applicationDegreeProgramForm",appDegProgForm);
				// The page reads "Update" from the request attribute "actiontype".
				request.setAttribute("actiontype", "Update");
			}
		}

		return mapping.findForward("success");
	}
}
