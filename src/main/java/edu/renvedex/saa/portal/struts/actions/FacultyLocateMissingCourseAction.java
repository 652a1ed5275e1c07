/*
 * Jumps from the missing-grades list to the grading view of one course. The findcourse parameter
 * indexes the missingGradeCourses session list. The instructor's courses for that course's term
 * are then reloaded, so the course's position in the fresh list can be found with equals. That
 * position, as text, becomes the selectCourseForm course, and term and lastTerm are both set. As a
 * result, FacultySelectCourseAction treats the term as unchanged and looks up the course by that
 * index in term_courses, which is also saved here.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Faculty;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.factory.CourseFactory;
import edu.renvedex.saa.factory.CourseGradeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.struts.forms.SelectCourseForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FacultyLocateMissingCourseAction extends PortalAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception {
	
		try {
			CourseFactory factory = (CourseFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CourseFactory");
			Faculty faculty = (Faculty)request.getSession().getAttribute("active.faculty");
			int courseIndex = Integer.parseInt(request.getParameter("findcourse"));
			
			ArrayList courses = (ArrayList)request.getSession().getAttribute("missingGradeCourses");
			CourseData course = (CourseData)courses.get(courseIndex);				
			courses = factory.getByInstructorAndTerm(faculty.getInstructorCode(),course.getTerm());
			
			for(int i=0; i<courses.size(); i++) {
				CourseData temp = (CourseData)courses.get(i);
				if(temp.equals(course)) {
					
					SelectCourseForm form2 = (SelectCourseForm)request.getSession().getAttribute("selectCourseForm");
					
					if(form2 == null) {
						form2 = new SelectCourseForm();
						request.getSession().setAttribute("selectCourseForm",form2);
					}
					
					form2.setCourse(i+"");
					form2.setTerm(course.getTerm());
					form2.setLastTerm(course.getTerm());
					form2.setForward("grades");
					
					request.setAttribute("course",course);				
								
					ArrayList grades = CourseGradeFactory.getByTermCourse(course.getICode(), course.getTerm(), course.getUcode());
					request.setAttribute("grades", grades);					
					request.getSession().setAttribute("term_courses", courses);
					return mapping.findForward("success");
					
				}
			}
		} catch(Exception e) {
			
		}
		 
		// Any exception, or a course with no equal entry in the reloaded list, ends on the failure
		// forward instead.
		return mapping.findForward("failure");
	}
}
