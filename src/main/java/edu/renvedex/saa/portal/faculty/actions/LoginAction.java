/*
 * Prepares a portal session at login. Each run stores a fresh, empty active_objects map in the
 * HTTP session, replacing any earlier one. An activeUser is created only when none is present. It
 * is built from the container principal's name and registered as a new PortalSession with the
 * client's remote address before forwarding to "default".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.portal.generic.PortalSession;
import edu.renvedex.saa.portal.generic.PortalUser;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action {

 

public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws Exception {

 

	HttpSession session = request.getSession();

	HashMap hmActiveObjects = new HashMap();
	session.setAttribute("active_objects", hmActiveObjects);

 

	PortalUser user = (PortalUser)session.getAttribute("activeUser");
	if (user == null) {
		user = new PortalUser(request.getUserPrincipal().getName(), null);
		PortalSession.getNewSession(user, request.getRemoteAddr());
		session.setAttribute("activeUser", user);
	}
	
	return mapping.findForward("default");
}

}
