/*
 * Lists courses for the active faculty member by calling getByInstructorAndGrade with the
 * instructor code, the grade NR and true. The list goes into the request for the page and into the
 * session under missingGradeCourses. FacultyLocateMissingCourseAction later reads that session
 * list by position, so it must keep its order between the two requests.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Faculty;
import edu.renvedex.saa.factory.CourseFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FacultyViewMissingGradesAction extends PortalAction {

	public ActionForward execute(ActionMapping mapping,ActionForm form, HttpServletRequest request,HttpServletResponse response)
	throws Exception {
	
		CourseFactory factory = (CourseFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CourseFactory");
		
		// An active faculty must already be in the session; otherwise the call below throws a
		// NullPointerException.
		Faculty activeFaculty = (Faculty)request.getSession().getAttribute("active.faculty");
		
		ArrayList courses = factory.getByInstructorAndGrade(activeFaculty.getInstructorCode(),"NR",true);
		
		request.setAttribute("missingGradeCourses",courses);
		request.getSession().setAttribute("missingGradeCourses",courses);
		
		return mapping.findForward("success");
	}

}
