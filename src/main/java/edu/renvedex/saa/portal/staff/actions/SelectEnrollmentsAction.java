/*
 * Builds a selection screen of term enrollments for the students held in the session subset. It
 * reads the active term and student collection from the session, loads those students' enrollments
 * for that term, attaches each matching Student to its enrollment and stores the list in the
 * session. It then fills a SelectorConfig with display columns and the batch actions listed for
 * StudentTermEnrollment, and puts it in the request for the "selectenrollments" forward.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.StudentTermEnrollment;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectEnrollmentsAction extends Action
{
	
	public ActionForward execute(ActionMapping actionMapping,
									ActionForm actionForm,
									HttpServletRequest request,
									HttpServletResponse httpServletResponse)
		throws Exception
	{
		String term = (String)request.getSession().getAttribute("active.term");
		Collection c = (Collection)request.getSession().getAttribute("subset_students");
		// Without a student subset in the session there is nothing to list, so control goes to the
		// "failure" forward.
		if(c != null)
		{
			// Indexing students by ID lets each enrollment find its Student with one lookup
			// instead of scanning the collection.
			HashMap students = new HashMap();
			Iterator it = c.iterator();
			while(it.hasNext())
			{
				Student s = (Student)it.next();
				students.put(s.getID(), s);
			}
			TermEnrollmentFactory factory = (TermEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
			ArrayList enrollments = factory.getByStudentCollectionForTerm(c, term);

			for(int i = 0; i < enrollments.size(); i++)
			{
				StudentTermEnrollment ste = (StudentTermEnrollment)enrollments.get(i);
				// The lookup key is the idnum turned into a String, so it matches only if getID()
				// returns an equal String key; with no match the enrollment gets a null student.
				ste.setStudent((Student)students.get(ste.getIdnum()+""));
			}

			// This session key must equal the source set on the config below.
			request.getSession().setAttribute("activesubset_enrollments",enrollments);

			ArrayList columns = new ArrayList();
			
			// Paths such as "student.firstName" read through the Student attached above.
			columns.add(new ColumnRequest("student.firstName", "First Name", "false"));
			columns.add(new ColumnRequest("student.lastName", "Last Name", "false"));
			columns.add(new ColumnRequest("student.SSN", "SSN", "false"));
			columns.add(new ColumnRequest("level", "Level", "false"));
			columns.add(new ColumnRequest("termId", "Term", "false"));
			columns.add(new ColumnRequest("curriculum", "Curriculum", "false"));
			columns.add(new ColumnRequest("registrationStatus", "Status", "false"));

			BatchActionFactory actionFactory = (BatchActionFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
			ArrayList batchactions = actionFactory.getByClass(StudentTermEnrollment.class);

			SelectorConfig config = new SelectorConfig();
			config.setElements(enrollments);
			config.setColumns(columns);
			config.setActions(batchactions);
			config.setListOnly(false);
			config.setKey("selectorconfig_enrollments");
			config.setSource("activesubset_enrollments");
			config.setTarget("activesubset_subsetenrollments");
			config.setFormAction("SelectSubset.do");

			request.setAttribute("selectorconfig", config);

			return actionMapping.findForward("selectenrollments");
		}

		return actionMapping.findForward("failure");
	}

}
