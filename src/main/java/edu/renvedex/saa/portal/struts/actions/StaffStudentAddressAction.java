/*
 * When action=list, loads the active student's current and future common addresses, fetched with
 * the "ANY" argument. The list is stored under "addresses" in both the request and the session.
 * Every path forwards to list.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ContactInfo;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StaffStudentAddressAction extends PortalAction {

    public ActionForward execute
            (ActionMapping actionMapping, 
             ActionForm actionForm,
             HttpServletRequest httpServletRequest,
             HttpServletResponse httpServletResponse)
            throws Exception
    {   	
    	
		String action = httpServletRequest.getParameter("action");
		
		// equalsIgnoreCase is called on the literal, so a missing action skips loading and still
		// forwards to list.
		if ("list".equalsIgnoreCase(action)) {	
			
			// activeStudent must be in the session. Otherwise the exception propagates out of
			// execute.
			Student student = (Student)httpServletRequest.getSession().getAttribute("activeStudent");
			ContactInfo cif = student.getContactInfo();
			ArrayList addresses = (ArrayList)cif.getCurrentAndFutureCommonAddresses("ANY");
    		httpServletRequest.setAttribute("addresses", addresses);
    		// The session copy keeps the list available to later requests.
    		httpServletRequest.getSession().setAttribute("addresses", addresses);
    		
    		return actionMapping.findForward("list");
		}
	
    	return actionMapping.findForward("list");
    	
    }

}
