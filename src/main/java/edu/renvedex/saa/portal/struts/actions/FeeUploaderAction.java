/*
 * Sends a fee-upload request to one of four Struts forwards, chosen by the action parameter. The
 * values details, discrepancy and emailer each have their own page, and any other value, including
 * a missing one, goes to default. An exception also ends at default after it is logged.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.portal.generic.actions.PortalAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FeeUploaderAction extends PortalAction {

    protected static Logger log = Logger.getLogger (FeeUploaderAction.class.getName());
    
	public ActionForward execute
    (ActionMapping actionMapping, 
            ActionForm actionForm,
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse)
            throws Exception
    {   	
		
		
		try {

	    	String action = httpServletRequest.getParameter("action");
	    	getActionResults(httpServletRequest);
	    	
	    	String uploadId = httpServletRequest.getParameter("uploadId");
	    	String status = httpServletRequest.getParameter("status");
	    	
			// equals is called on the literal, so a missing action parameter gives false instead
			// of throwing. For example, action=discrepancy sets only the second flag.
			boolean blnShowDetail = "details".equals(action);
			boolean blnShowDiscrepancyReport = "discrepancy".equals(action);		
			boolean blnShowEmailer = "emailer".equals(action);
	    				   		   		
	    	// One string can equal at most one literal, so at most one flag is true and the order
	    	// of the branches never changes the outcome.
	    	if (blnShowDetail) {
	    		// this action will look up the records associated with the upload id
	            return actionMapping.findForward("fee.upload.details");
	    	}
		
	    	else if (blnShowDiscrepancyReport) {
	    		// this action will display the discrepancy report page
	    		return actionMapping.findForward("fee.upload.discrepancy");
	    	}

	    	else if (blnShowEmailer) {
	    		// this action will display the emailer page
	    		return actionMapping.findForward("fee.upload.emailer");
	    	}

	    	else {
	    		// this action will display the default page
	    		return actionMapping.findForward("default");
	    	}


		}
		catch (Exception e) {
			// The full trace goes to stderr and only the message goes to the log. The user is
			// still sent to the default page.
			e.printStackTrace();
			log.error(e.getMessage());
			return actionMapping.findForward("default");			
		}		
		
    }
	
}
