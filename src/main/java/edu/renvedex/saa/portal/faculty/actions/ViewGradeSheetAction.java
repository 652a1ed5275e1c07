/*
 * Loads the grade list for the course last made active and stores it in the session under
 * "grades".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.factory.CourseGradeFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewGradeSheetAction extends PortalAction 
{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception 
    {

        // The active course comes from getActiveObject under the class-name key that
        // ViewStudentsByCourseAction sets. When none is set, the request forwards to
        // "no-active-course".
        CourseData course = (CourseData)getActiveObject("edu.renvedex.saa.courses.CourseData", httpServletRequest);

        if (course != null)
        {
            ArrayList grades = CourseGradeFactory.getByTermCourse(course.getICode(), course.getTerm(), course.getUcode());
            // Session scope keeps the grades until they are replaced, not just for this request.
            httpServletRequest.getSession().setAttribute("grades", grades);
            return (actionMapping.findForward("success"));
        }
        else
            return (actionMapping.findForward("no-active-course"));

    }   // end of execute()
 
} // end of ViewGradeSheetAction{}
