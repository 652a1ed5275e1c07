/*
 * Applies one hold code, start date and holder from the form to every student in a session
 * collection. The form names that session attribute. The holds are built in memory and then
 * inserted with a single StudentHoldFactory save call. The outcome message goes on the session
 * list "action.results", which other actions also append to.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.Hold;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentHoldFactory;
import edu.renvedex.saa.portal.faculty.forms.ApplyHoldForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplyHoldAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		ApplyHoldForm applyHoldForm = (ApplyHoldForm)form;

		HttpSession session = request.getSession();
		ArrayList actionResults = (ArrayList)session.getAttribute("action.results");

		if (actionResults == null)
		{
			actionResults = new ArrayList();
		}
		// The list is stored back even when it already existed, so the message added below reaches
		// the result page.
		session.setAttribute("action.results",actionResults);

		// The elements must be Student objects, or the cast inside the loop throws
		// ClassCastException.
		Collection c = (Collection)session.getAttribute(applyHoldForm.getListSource());
		if (c != null)
		{
			ArrayList students = new ArrayList();
			Iterator it = c.iterator();
			ArrayList studentholds = new ArrayList();
			StringBuffer sbStudents = new StringBuffer();
			while (it.hasNext())
			{
				Student s = (Student)it.next();
				Hold h = new Hold();
				h.setCode(applyHoldForm.getHoldCode());
				// Concatenating with "" turns the student id into the string the hold expects.
				h.setStudentId("" + s.getId());
				h.setEffectiveDate(applyHoldForm.getStartDate());
				h.setHeldBy(applyHoldForm.getHeldBy());
				studentholds.add(h);
				// Each student adds an HTML line in the form "LAST, FIRST<br>". For example, Ann
				// Lee becomes "LEE, ANN<br>".
				sbStudents.append(s.getLastName().toUpperCase());
				sbStudents.append(", ");
				sbStudents.append(s.getFirstName().toUpperCase());
				sbStudents.append("<br>");
			}

			// Saving happens only after every hold is built. An empty collection saves an empty
			// list and reports the hold as applied to no names.
			StudentHoldFactory factory = (StudentHoldFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentHoldFactory");
			factory.save(studentholds,FactoryManager.INSERT);

			actionResults.add("The hold you specified (" + applyHoldForm.getHoldCode() + ") has been applied to the following students:<p>" + sbStudents.toString());
		}
		else
		{
			// This message is recorded when the named session attribute holds nothing.
			actionResults.add("No holds were applied - there was no active set of students selected.");
		}		
		
		return mapping.findForward("success");
	}
}
