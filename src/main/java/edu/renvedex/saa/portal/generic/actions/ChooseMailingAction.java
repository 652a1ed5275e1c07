/*
 * Passes the "target" request parameter on as the "source" request attribute and forwards to
 * "selectmailing". Without the parameter it forwards to "failure".
 */
package edu.renvedex.saa.portal.generic.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChooseMailingAction extends Action{
		
    public ChooseMailingAction() {
        super();
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception {
        String subsetPointer = httpServletRequest.getParameter("target");
        if (subsetPointer != null) {
            // Request scope, so the value only reaches the page that the forward renders.
            httpServletRequest.setAttribute("source", subsetPointer);
            return actionMapping.findForward("selectmailing");
        }
        return actionMapping.findForward("failure");
    }
}
