/*
 * Prepares the staff summary page for one student. It finds the student in the session and records
 * it as activeStudent. It then puts the faculty portal, the current term, a password-view flag,
 * current and future addresses, and active holds into the request, keeping addresses and holds in
 * the session as well. When no student is found, it forwards to the student search instead.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SummaryAction extends Action {
    
	public ActionForward execute(ActionMapping mapping, ActionForm aform,
			HttpServletRequest httpServletRequest, HttpServletResponse response)
			throws Exception {
		
		// Get active portal and active student from session
		
	    HttpSession session = httpServletRequest.getSession();
	    ServletContext application = session.getServletContext();
	    
	    Student student = null;
	    
	    // The student in the active_objects map, keyed by the Student class name, takes priority.
	    // The activeStudent attribute left by an earlier request is the fallback.
	    HashMap hmActiveObjects = (HashMap)httpServletRequest.getSession().getAttribute("active_objects");
	    if (hmActiveObjects != null)
	      student = (Student)hmActiveObjects.get("edu.renvedex.saa.Student");
	    
	    if (student == null)
	      student = (Student)session.getAttribute("activeStudent");
		
		if (student != null) {
			// Storing the student back lets later requests find it through the activeStudent
			// fallback.
			session.setAttribute("activeStudent", student);
			
			// The flag is passed as the string "true" or "false" and is "true" only for users in
			// the SDVEDIT role.
			String viewPassword = "false";
			if (httpServletRequest.isUserInRole("SDVEDIT"))
			    viewPassword = "true";
			httpServletRequest.setAttribute("viewPassword",viewPassword);
			
			// The portal loader comes from the application context under "loader", and the
			// "faculty" portal is used for this page.
			PortalLoad pl = (PortalLoad)httpServletRequest.getSession().getServletContext().getAttribute("loader");
			Portal p = pl.getPortal("faculty");
			httpServletRequest.setAttribute("activePortal", p);
			
		    String strActiveTerm = (String)application.getAttribute("currentTerm");
		    httpServletRequest.setAttribute("activeTerm", strActiveTerm);
		    
		    student.getContactInfo();

		    CommonAddressFactory af = (CommonAddressFactory)
		      FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
		    
		    ArrayList al = af.getCurrentAndFutureAddressesByStudent(student.getId());
            // Addresses and holds are kept both in the session, under the *_collection names, and
            // in the request for this page.
            session.setAttribute("addresses_collection",al);
            httpServletRequest.setAttribute("addresses",al);
              
            ArrayList alHolds = student.getActiveHolds();
            session.setAttribute("holds_collection",alHolds);	    
            httpServletRequest.setAttribute("holds",alHolds);	    

			return mapping.findForward("success");
		}
		else {
			/**
			 * Redirect to student search
			 */
			return mapping.findForward("student.search");
		}
		
	}

}
