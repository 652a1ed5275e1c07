/*
 * Creates and saves one alert for each student in a session-held list, or with action=form
 * prepares the entry page instead. The form's list source names the session list, and its message,
 * acknowledgement, wizard and task settings are copied into every alert. After saving, a summary
 * of recipient names is appended to the session "action.results" list. Control then goes to
 * "sendemail" when the form also asks for email, otherwise to "success".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.Alert;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.AlertFactory;
import edu.renvedex.saa.portal.faculty.forms.SendMessageForm;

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

public class SendAlertAction extends Action {

	public SendAlertAction() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String action = request.getParameter("action");
		// The "form" branch returns before the form is cast or read.
		if ("form".equals(action)) {
			return (doFormAction(mapping, form, request, response));
		}
		SendMessageForm sendMessageForm = (SendMessageForm) form;
		if (sendMessageForm.getSendAlert() == true) {
			HttpSession session = request.getSession();
			// The list source is a session key, such as "selected.student.subset" set by the
			// student selection action, and the list must hold Student objects.
			Collection c = (Collection) session.getAttribute(sendMessageForm.getListSource());
			ArrayList alerts = new ArrayList();
			Iterator it = c.iterator();
			Student s;
			StringBuffer sbStudents = new StringBuffer();
			while (it.hasNext()) {
				s = (Student) it.next();
				Alert alert = new Alert();
				alert.setStudentId(s.getID());
				alert.setMessage(sendMessageForm.getMessage());
				alert.setMustAcknowledge(sendMessageForm.getMustAcknowledge());
				alert.setMustCompleteWizard(sendMessageForm.getMustCompleteWizard());
				alert.setTaskName(sendMessageForm.getTaskName());
				alerts.add(alert);
				// Names are collected as upper-case "LAST, FIRST" lines separated by <br>, because
				// the result is shown as HTML.
				sbStudents.append(s.getLastName().toUpperCase());
				sbStudents.append(", ");
				sbStudents.append(s.getFirstName().toUpperCase());
				sbStudents.append("<br>");
			}
			// All alerts are saved in one call after the loop; an empty list still reaches the
			// save call, and the summary header then appears with no names.
			AlertFactory.save(alerts);

			ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
			if (actionResults == null) {
				actionResults = new ArrayList();
			}
			actionResults.add(new StringBuffer()
					.append("<b>The alert you specified has been sent to the following students:</b><p>")
					.append(sbStudents.toString()).toString());
			session.setAttribute("action.results", actionResults);
		}
		// This branch is checked even when no alert was sent, so a request can go straight on to
		// email.
		if (sendMessageForm.getSendEmail() == true) {
			return (mapping.findForward("sendemail"));
		} else {
			return (mapping.findForward("success"));
		}
	}

	public ActionForward doFormAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		request.getSession();

		// The collection and its key come from request attributes set earlier in the same request,
		// and are republished under the names the form page reads, along with a default sender
		// address.
		Collection c = (Collection) request.getAttribute("collection");
		String listSource = (String) request.getAttribute("collectionKey");
		request.setAttribute("student_set", c);
		request.setAttribute("listSource", listSource);

		request.setAttribute("sourceEmail","info@portal.example");


		return (mapping.findForward("form"));
	}

}
