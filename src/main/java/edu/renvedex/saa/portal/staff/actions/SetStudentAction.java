/*
 * Sends the request to "success" with the faculty portal set as its "activePortal" attribute when
 * the session holds an active student, and to "failure" otherwise.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SetStudentAction extends Action
{
	public ActionForward execute(ActionMapping actionMapping,
									ActionForm actionForm,
									HttpServletRequest httpServletRequest,
									HttpServletResponse httpServletResponse)
		throws Exception
	{
		Student student = (Student)httpServletRequest.getSession().getAttribute("activeStudent");
		if(student != null)
		{
			// The portal loader is read from the servlet context attribute "loader" and must be
			// present whenever a student is active.
			PortalLoad pl = (PortalLoad)httpServletRequest.getSession().getServletContext().getAttribute("loader");
			Portal portal = pl.getPortal("faculty");
			httpServletRequest.setAttribute("activePortal", portal);
			return actionMapping.findForward("success");
		}
		else
		{
			return actionMapping.findForward("failure");
		}
	}
}
