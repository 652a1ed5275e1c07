/*
 * Prepares the fee page for the student kept in the session under activeStudent, reading the term
 * from the portal object held in the servlet context.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Gets the current term from the portal parameters,
 * puts the active student's terms on the request, and resets the
 * feeCollection so that a new one is made.
 */   
public class FeesAction extends PortalAction {

	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws Exception {

		 Student student = (Student)httpServletRequest.getSession().getAttribute("activeStudent");
		 HttpSession session = httpServletRequest.getSession();
		 ServletContext application = session.getServletContext();
		 Portal portal = (Portal) application.getAttribute("portal");
		 HashMap hmParams = portal.getHash("currentparams");
		 // The term is the MAXTERMNAME entry of the portal's currentparams map. It is put on the
		 // request even when no student is active.
		 String currentTerm = (String) hmParams.get("MAXTERMNAME");
		 session.setAttribute("feeCollection", null);

		 httpServletRequest.setAttribute("currentTerm", currentTerm);
		 if (student != null)
			httpServletRequest.setAttribute("studentTerms", student.getTerms(currentTerm));

		 // Without an active student, feeCollection is still cleared and currentTerm still set,
		 // but studentTerms is left off and the failure forward is returned.
		 if (student != null)
			return actionMapping.findForward("success");
		 else
			return actionMapping.findForward("failure");
	}
}
