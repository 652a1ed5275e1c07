/*
 * Switches the session's active mode of the "faculty" portal to the mode named by the "mode"
 * request parameter. The portal comes from the PortalLoad stored in the application attribute
 * "loader". An unknown or missing mode name leaves the current "active.mode" in place. Control
 * then forwards to the name given by the "action" parameter, or to "default".
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.portal.generic.IMode;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Activates the portal mode named by the "mode" request parameter.
 */
public class SwitchModeAction extends Action
{


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {

        HttpSession session = request.getSession();
        ServletContext application = session.getServletContext();
        PortalLoad pl = (PortalLoad)application.getAttribute("loader");
        Portal p = pl.getPortal("faculty");                                  // hardcoded portal name

        IMode mode = (IMode)session.getAttribute("active.mode");               // old mode
        IMode newMode = p.findMode(request.getParameter("mode"));              // get new mode
        // findMode returns null for an unrecognised name, and then the session keeps its previous
        // mode.
        if (newMode != null) {
            session.setAttribute("active.mode", newMode);		       // activate new mode
        }
	String actionName = request.getParameter("action");
	// The "action" parameter, when present, selects the forward; otherwise "default" is used.
	if (actionName != null) {
            return mapping.findForward(actionName);
        }
        return mapping.findForward("default");
    }
}
