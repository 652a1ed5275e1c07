/*
 * Makes one course from the session list "term_courses" the active course, loads its grades into
 * the session, then forwards according to the "forward" parameter. For "messages" it builds a
 * SelectorConfig listing the course's students with four columns and the Student batch actions
 * left after filtering, stores it, and forwards to "selector". A null parameter goes to "success",
 * and any other value is used as the forward name.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.CourseGradeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.PortalUtils;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewStudentsByCourseAction extends PortalAction
{
    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
        throws Exception
    {

        HttpSession session = request.getSession();
        ArrayList courses = (ArrayList)session.getAttribute("term_courses");
        // "course" is a list position, so course=1 picks the second CourseData.
        int index = Integer.parseInt(request.getParameter("course"));
        CourseData cd = (CourseData)courses.get(index);
        // The course is stored both as the active object, which ViewGradeSheetAction reads, and
        // under "active.course".
        setActiveObject("edu.renvedex.saa.courses.CourseData", cd, request);
        session.setAttribute("active.course", cd);
        ArrayList coursegrades = CourseGradeFactory.getByTermCourse(cd.getICode(), cd.getTerm(), cd.getUcode());
        request.getSession().setAttribute("active.course.grades", coursegrades);
        // Any non-null value other than "messages" is passed unchecked to findForward.
        String forward = request.getParameter("forward");
           
        if ("messages".equals(forward))
        {
            BatchActionFactory actionfactory = (BatchActionFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
            StudentFactory factory = (StudentFactory)edu.renvedex.saa.factory.FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
            ArrayList students = factory.getByCourse(cd);    
            
            ArrayList columns = new ArrayList();
            columns.add(new ColumnRequest("userID", "SAA User ID", "true"));
            columns.add(new ColumnRequest("firstName", "First Name", "true"));
            columns.add(new ColumnRequest("lastName", "Last Name", "true"));
            columns.add(new ColumnRequest("emailAddress", "Email", "true"));
        
            ArrayList batchactions = actionfactory.getByClass(Student.class);        
            // Drops from the list the actions PortalUtils treats as secured for this request,
            // before the selector offers them.
            PortalUtils.removeSecuredActions(batchactions, request);
        
            // Configure the subset selector over the course's students
            SelectorConfig config = new SelectorConfig();
            // The students are also saved below in the session under the source name
            // "active_student_set"; the target is named "active_student_subset".
            config.setElements(students);
            config.setSource("active_student_set");
            config.setTarget("active_student_subset");
            config.setGuid("active_student_subset_guid");
            config.setColumns(columns);
            config.setActions(batchactions);
            config.setFormAction("SelectSubset.do");
        
            // The config goes into both the request and the session, so it serves this page and
            // still exists after the request ends.
            request.setAttribute("selectorconfig", config);
            session.setAttribute(config.getSource(), config.getElements());
            session.setAttribute("selectorconfig", config);            
            return (mapping.findForward("selector"));
        }
        else if (forward == null)
               return (mapping.findForward("success"));
           else
            return(mapping.findForward(forward));
    }  // end of execute()
}
