/*
 * Lists alerts for the student stored in the session under activeStudent. execute simply delegates
 * to viewList, which fetches that student's alerts through AlertFactory, places them in the
 * request as alerts and forwards to success.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.AlertFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AlertAction extends PortalAction {
	
	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse) throws Exception
	{
		return viewList(actionMapping, actionForm, httpServletRequest, httpServletResponse);
	}
	
    public ActionForward viewList(
    		ActionMapping actionMapping,
    		ActionForm actionForm,
    		HttpServletRequest httpServletRequest,
    		HttpServletResponse httpServletResponse)
    {
    	ArrayList alerts = null;
		Student student = (Student)httpServletRequest.getSession().getAttribute("activeStudent");
    	// The student is dereferenced without a null check, so an active student must be in the
    	// session; the list is fetched by the student's id with the flag set to true.
    	alerts = AlertFactory.getAlertsByStudent(student.getID(), new Boolean(true));
    	httpServletRequest.setAttribute("alerts", alerts);
	    return actionMapping.findForward("success");
    }	
}
