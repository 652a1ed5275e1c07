/*
 * Opens one faculty verification entry, chosen by index from the session list
 * "active.facultyverify". It then replaces that session attribute with the faculty whose last name
 * matches the entry's employee name. Finally it makes the "Faculty" navigation item visible and
 * forwards to "success".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.factory.FacultyVerificationFactory;
import edu.renvedex.saa.portal.faculty.forms.EditFacultyVerificationForm;
import edu.renvedex.saa.portal.generic.Navigation;
import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewFacultyVerificationAction extends Action 
{   
  public ActionForward execute(ActionMapping mapping,
										           ActionForm form,
										           HttpServletRequest request,
										           HttpServletResponse response)
										   throws Exception 
	{
			
		 HttpSession session = request.getSession();		
     ArrayList faculty = (ArrayList)session.getAttribute("active.facultyverify");		
		 // "course" is a position in the list, so course=0 picks the first
		 // EditFacultyVerificationForm; a missing or out-of-range value throws.
		 int index = Integer.parseInt(request.getParameter("course"));		
		 EditFacultyVerificationForm editForm = (EditFacultyVerificationForm)faculty.get(index);				
		 session.setAttribute("active.facultyverify", editForm);  

      // Look up the faculty matching the selected employee's name
      ArrayList facultyverify = FacultyVerificationFactory.getFacultyByLastName(editForm.getEmployeeName());
      // This overwrites the single form stored just above, so "active.facultyverify" ends up
      // holding the lookup list, and a later request indexes into that list.
      request.getSession().setAttribute("active.facultyverify", facultyverify);
		 Navigation navigation = (Navigation)session.getAttribute("user.navigation");

     // Navigation is optional; without one in the session the forward still happens.
     if (navigation != null)
     {
         NavigationItem facultyItem = navigation.findNavigationItem("Faculty");
         if (facultyItem != null)
            facultyItem.setVisible(true);

         NavigationItem facultyItemCopy = navigation.findNavigationItem("Faculty");
         if (facultyItemCopy != null)
            facultyItemCopy.setVisible(true);

         NavigationItem facultyItemRepeat = navigation.findNavigationItem("Faculty");
         if (facultyItemRepeat != null)
            facultyItemRepeat.setVisible(true); 		
     }

     return (mapping.findForward("success")); 
	}
}
