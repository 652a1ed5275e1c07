/*
 * Shows a student's events to staff and applies event inserts, updates and deletes. execute sends
 * GET requests, and any request marked with the "doGet" attribute, to doGet, which resolves the
 * student, loads events, event types, curriculum enrollments and a term list, and prefills an
 * EventForm when one event is being edited. POST requests go to doPost, which saves through the
 * event factory, adds a result message, marks the request with "doGet" and forwards to "formGet".
 * The "activeStudent" session attribute carries the chosen student between requests.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Event;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.TermCalendar;
import edu.renvedex.saa.factory.CurriculumEnrollmentFactory;
import edu.renvedex.saa.factory.EventFactory;
import edu.renvedex.saa.factory.EventTypeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.staff.forms.EventForm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StudentEventAction extends PortalAction 
{
	
	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws Exception 
	{
		String method = httpServletRequest.getMethod();
		// The "doGet" attribute, set by doPost, sends a request to the listing even when its
		// method is POST, so a POST already handled is not processed again if it reaches this
		// action a second time.
		if (method.equalsIgnoreCase("GET") || (httpServletRequest.getAttribute("doGet") != null) )
			 return doGet (actionMapping, actionForm, httpServletRequest, httpServletResponse);
		else if (method.equalsIgnoreCase("POST"))
			 return doPost(actionMapping, actionForm, httpServletRequest, httpServletResponse);
		// Methods other than GET and POST get a null forward.
		return null;
	}

	
	/**
	 * This method handles ALL get requests.
	 * It also handles requests forwarded after doPost(), which marks them
	 * with the "doGet" request attribute.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @return the forward for the event list, or for a missing student
	 */
	public ActionForward doGet(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
		ArrayList resultMessages = (ArrayList) getResultMessages(httpServletRequest);
		Student student = null;

		// A studentId parameter replaces the active student: the last match from the idnum lookup
		// is kept, and if nothing matches the session attribute is set to null, which removes it,
		// so the fallback below also finds nothing and the page reports no student.
		if (httpServletRequest.getParameter("studentId") != null)
		{
			StudentFactory studentFactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
			Collection students = studentFactory.getByIdnum(httpServletRequest.getParameter("studentId"));
			Iterator iterator = students.iterator();
			while (iterator.hasNext()){student = (Student)iterator.next();}
			httpServletRequest.getSession().setAttribute("activeStudent", student);
		}
		if(student == null)
			student = (Student) httpServletRequest.getSession().getAttribute("activeStudent");

		if (student != null) 
		{
			EventTypeFactory eventTypeFactory =  (EventTypeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.EventTypeFactory");
			EventFactory factory =  (EventFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.EventFactory");
			CurriculumEnrollmentFactory curriculumEnrollmentFactory =  (CurriculumEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
			
			
			// roll on YEAR shifts only the year, so the term list spans four years before to two
			// years after the current date.
			Calendar start = new GregorianCalendar();
			start.roll(Calendar.YEAR, -4);
			Calendar end = new GregorianCalendar();
			end.roll(Calendar.YEAR, 2);
			List termDefinitionList = TermCalendar.getTermMetaDataBetweenDates(start.getTime(),end.getTime());
			
			List events = factory.getEventsByStudent(student);
			List eventTypes = eventTypeFactory.getAllEventTypes();
			List curricula = curriculumEnrollmentFactory.getByStudent(student.getId());
			Date currentDate = new Date ();
			EventForm eventForm = new EventForm();
			// The form is attached before it is filled in; the setters below change the same
			// object already stored on the request.
			httpServletRequest.setAttribute("eventForm",eventForm);
			eventForm.setStudentId(student.getId());
			// Are we editing an event?
			if (httpServletRequest.getParameter("editEventId") != null) 
			{
				// editEventId is parsed on every pass, so a non-numeric value throws
				// NumberFormatException once any events exist; a match switches the form to an
				// UPDATE of that event, and with no match the form keeps its defaults.
				for (int i = 0; i < events.size(); i++) {
					Event event = (Event) events.get(i);
					if (event.getEventId() == Integer.parseInt(httpServletRequest.getParameter("editEventId"))) 
					{
						eventForm.setEventTypeCode(event.getEventTypeCode());
						eventForm.setEventId(event.getEventId());
						eventForm.setEventComment(event.getEventComment());
						eventForm.setEventScore(event.getEventScore());
						eventForm.setEventDateAsDate(event.getEventDate());
						eventForm.setEventName(event.getEventName());		
						eventForm.setEventCurriculum(event.getEventCurriculum());
						eventForm.setTxType("UPDATE");
					}
				}
			}
			
			// attributes for the list display
			httpServletRequest.setAttribute("termList", termDefinitionList);
			httpServletRequest.setAttribute("curricula",curricula);
			httpServletRequest.setAttribute("currentDate",currentDate);
			httpServletRequest.setAttribute("student", student);
			httpServletRequest.setAttribute("events", events); 
			httpServletRequest.setAttribute("eventTypes", eventTypes); 
			
			return actionMapping.findForward("showList");
		}
		else 
		{
			resultMessages.add("No student was specified.  Please choose a student and attempt to access this page again.");
			return actionMapping.findForward("noStudentSpecified");
		}
	}

	
	/**
	 * Performs insert, update or delete operations for events.
	 * Ultimately forwards to "formGet" for display of the list.
	 * @param actionMapping
	 * @param actionForm
	 * @return the "formGet" forward
	 */
	public ActionForward doPost(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws Exception 
	{
		EventFactory factory =  (EventFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.EventFactory");
		// The marker is set before any branch, so every forward from here carries it, including
		// the one for an unknown transaction type.
		httpServletRequest.setAttribute("doGet",Boolean.TRUE);
		ArrayList resultMessages = (ArrayList) getResultMessages(httpServletRequest);
		EventForm eventForm = (EventForm) actionForm;
		// An event id of -1 marks a new event; any other id loads the stored event, which UPDATE
		// and DELETE then change or remove.
		Event event = null;
		//  if we have an event id, it must be an update or a delete
		if (eventForm.getEventId() != -1) {event = factory.getEventById(eventForm.getEventId());}
		//  otherwise, we are saving a new event
		else {event = new Event();}
		// The type is matched without regard to case; anything other than UPDATE, DELETE or INSERT
		// saves nothing and only reports an invalid transaction.
		String txType = eventForm.getTxType();
		// HANDLE UPDATE
		if (txType.equalsIgnoreCase("UPDATE")) 
		{
			// An update copies type, date, comment, score and curriculum and stamps the modifying
			// user and time; the student id and creation stamps are left as loaded.
			event.setEventTypeCode(eventForm.getEventTypeCode());
			event.setEventDate(eventForm.getEventDateAsDate());
			event.setEventComment(eventForm.getEventComment());
			event.setEventScore(eventForm.getEventScore());
			event.setLastUpdateTime(new Date());
			event.setLastUpdateUser(getActiveUser(httpServletRequest).getUserName());
			event.setEventCurriculum(eventForm.getEventCurriculum());
			// mode 2: update
			factory.save(event, FactoryManager.UPDATE);
			resultMessages.add("The event was successfully updated."); 
			return actionMapping.findForward("formGet");
		}
		// HANDLE DELETE
		else if (txType.equalsIgnoreCase("DELETE")) 
		{ 
			factory.delete(event);
			resultMessages.add("The event was successfully deleted.");
			return actionMapping.findForward("formGet");
		}
		// HANDLE INSERT 
		else if (txType.equalsIgnoreCase("INSERT")) 
		{
			// An insert also sets the student and the creation stamps, using the same user name
			// for creator and last updater.
			event.setStudentId(eventForm.getStudentId());
			event.setEventTypeCode(eventForm.getEventTypeCode());
			event.setEventDate(eventForm.getEventDateAsDate());
			event.setEventComment(eventForm.getEventComment());
			event.setEventScore(eventForm.getEventScore());
			event.setEventCurriculum(eventForm.getEventCurriculum());
			event.setLastUpdateTime(new Date ());
			event.setLastUpdateUser(getActiveUser(httpServletRequest).getUserName());
			event.setCreateTime(new Date ());
			event.setCreateUser(getActiveUser(httpServletRequest).getUserName());
			// mode 1: insert
			factory.save(event, FactoryManager.INSERT);
			resultMessages.add("The event was successfully created.");
			return actionMapping.findForward("formGet"); 
		}
		// HANDLE DEFAULT - IMPROPER TYPE
		else 
		{
			resultMessages.add("No valid transaction was specified.");
			return actionMapping.findForward("formGet");
		}

	}
}
