/*
 * Handles staff work on a student's holds: listing, preparing add and edit forms, inserting,
 * updating, releasing and deleting. execute reads the "action" request parameter and hands off to
 * one handler. The handlers share the HoldFactory looked up per request and a session list under
 * "action.results", to which they append user messages before forwarding to "results". The student
 * being worked on is always read from the session attribute "activeStudent".
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Hold;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HoldFactory;
import edu.renvedex.saa.portal.generic.ListOption;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;
import edu.renvedex.saa.portal.staff.forms.HoldForm;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HoldAction extends Action 
{

	/**
	 * Shared pattern of two-digit month, two-digit day and four-digit year; handlers clone it
	 * before use because SimpleDateFormat keeps mutable state and one Action instance serves
	 * concurrent requests.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	public ActionForward execute (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception 
	{
		HttpSession session = httpServletRequest.getSession();
		ArrayList actionResults = getActionResults(session);
				
		String action = httpServletRequest.getParameter("action");

		// Looked up by class name and passed only to the handlers that write to storage.
		HoldFactory factory = (HoldFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.HoldFactory");

		if ("list".equals(action))
		{
			Student student = (Student) session.getAttribute("activeStudent");
			// The list shown comes from the student's loaded active holds, which saveHold
			// refreshes after a successful write.
			ArrayList holds = student.getActiveHolds();
			httpServletRequest.setAttribute("holds", holds);
			return actionMapping.findForward("list");
		}
		else if ("new".equals(action))
		{
			return addHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, actionResults);
		}
		else if ("edit".equals(action))
		{
			return editHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, actionResults);
		}
		else if ("insert".equals(action))
		{
			return saveHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, true, actionResults);
		}
		else if ("update".equals(action))
		{
			return saveHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, false, actionResults);
		}
		else if ("release".equals(action))
		{
			return releaseHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, actionResults);
		}
		else if ("delete".equals(action))
		{
			return deleteHold(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, actionResults);
		}
		// A missing or unrecognised action value ends here.
		return actionMapping.findForward("failure");
	}
		
	/**
	 * Creates the list and stores it in the session on first use, so later calls in the same
	 * session append to the same list; nothing in this class empties it.
	 */
	public ArrayList getActionResults(HttpSession session)
	{
		ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
		if (actionResults == null)
		{
			actionResults = new ArrayList();
			session.setAttribute("action.results", actionResults);
		}
		return actionResults;
	}

	/**
	 * Keeps only the options whose getString1 value names a role the current user is in, in their
	 * original order; an empty input gives an empty list.
	 */
	public ArrayList pruneHolds(HttpServletRequest httpServletRequest, ArrayList holds)
	{
		ArrayList temp = new ArrayList();
		Iterator it = holds.iterator();
		while (it.hasNext())
		{
			ListOption lo = (ListOption) it.next();	
			if (httpServletRequest.isUserInRole(lo.getString1()))
				temp.add(lo);
		}
		return temp;
	}

	
	/**
	 * Releases one hold chosen by position: "item" gives the index and "coll" names the session
	 * list holding it.
	 */
	public ActionForward releaseHold (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, HoldFactory factory, ArrayList actionResults)
	{
		// get the index of the item in the collection
		int idxHold = 0;
		try
		{
			idxHold = Integer.parseInt(httpServletRequest.getParameter("item"));
		}
		catch (NullPointerException npe)
		{
			actionResults.add("The hold to release could not be located and was not released.  It seems that no hold was selected.");
			return actionMapping.findForward("results");
		}
		catch (NumberFormatException nfe)
		{
			actionResults.add("The hold to release could not be located and was not released.  It seems that the URL string has been altered by the user.");
			return actionMapping.findForward("results");
		}
		// get the collection from the session
		String collectionName = httpServletRequest.getParameter("coll");
		if (collectionName == null)
		{
			actionResults.add("There was a problem retrieving the students collection of holds.  It seems that no collection was specified.");
			return actionMapping.findForward("results");
		}
		
		ArrayList arrHolds = (ArrayList) httpServletRequest.getSession().getAttribute(collectionName);
		if (arrHolds == null)
		{
			actionResults.add("There was a problem retrieving the students collection of holds.  It seems that a collection was specified, but that the collection did not exist in the session.");
			return actionMapping.findForward("results");
		}

		// The hold is changed in place, so the session list shows the release stamps even before,
		// and whether or not, the save below succeeds.
		Hold hold = (Hold) arrHolds.get(idxHold);
		hold.setReleasedBy(httpServletRequest.getUserPrincipal().getName());
		hold.setReleaseDate(new Date());
		
		// release the hold by updating the row
		try
		{
			// Stored as an UPDATE of the existing row rather than a delete, so the released hold
			// keeps its history.
			factory.save(hold, FactoryManager.UPDATE);
			actionResults.add(new StringBuffer().append("The '").append(hold.getCode()).append("' hold was released.").toString());
			return actionMapping.findForward("results");
		}
		catch (SQLException sqle)
		{
			actionResults.add(new StringBuffer().append("There was a problem releasing the hold.  [").append(sqle.getMessage()).append("]").toString());
			return actionMapping.findForward("results");
		}
	}

	public ActionForward addHold (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ArrayList actionResults)
	{
		// Each handler formats and parses with its own copy of the shared pattern.
		SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
		Student student = (Student) httpServletRequest.getSession().getAttribute("activeStudent");
		// Without an active student there is no one to add a hold for, so the user is sent back to
		// the student search.
		if (student != null)
		{
			// set list of holds user is authorized to see
			PortalLoad pl = (PortalLoad) httpServletRequest.getSession().getServletContext().getAttribute("loader");
			Portal portal = pl.getPortal("faculty");
			ArrayList holds = portal.getListOptions("holds");
			// Hold codes come from the "faculty" portal's "holds" options, narrowed to those the
			// user's roles allow.
			holds = pruneHolds(httpServletRequest, holds);
			httpServletRequest.setAttribute("holds", holds);
			httpServletRequest.setAttribute("activePortal", portal);
			httpServletRequest.setAttribute("action", "add");
			// A fresh form is prefilled with the student id, the logged-in user as holder and
			// today's date in the shared pattern; it goes into the session as "holdForm" in place
			// of the incoming form.
			HoldForm holdForm = new HoldForm();
			holdForm.setStudentId(student.getID());
			holdForm.setHeldBy(httpServletRequest.getUserPrincipal().getName());
			holdForm.setEffectiveDate(sdf.format(new Date()));
			
			httpServletRequest.getSession().setAttribute("holdForm", holdForm);
			
			return actionMapping.findForward("edit");
		}
		else
		{
			return actionMapping.findForward("student.search");
		}
	}

	public ActionForward editHold (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ArrayList actionResults)
	{
		SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
		Student student = (Student) httpServletRequest.getSession().getAttribute("activeStudent");
		if (student != null)
		{
			PortalLoad pl = (PortalLoad) httpServletRequest.getSession().getServletContext().getAttribute("loader");
			Portal portal = pl.getPortal("faculty");
			httpServletRequest.setAttribute("activePortal", portal);

			// initialize the hold
			HashMap hmActiveObjects = (HashMap) httpServletRequest.getSession().getAttribute("active_objects");
			// The hold to edit must already be in the session map "active_objects" under the Hold
			// class name.
			Hold hold = (Hold) hmActiveObjects.get("edu.renvedex.saa.Hold");
			
			// copy Hold attributes to HoldForm
			try
			{
				HoldForm hform = (HoldForm) actionForm;
				// BeanUtils copies the matching properties; the two dates are then overwritten
				// with pattern strings, and a missing date stays null.
				BeanUtils.copyProperties(hform, hold);
				hform.setEffectiveDate(hold.getEffectiveDate() != null ? sdf.format(hold.getEffectiveDate()) : null);
				hform.setReleaseDate(hold.getReleaseDate() != null ? sdf.format(hold.getReleaseDate()) : null);
			}
			catch (Exception e)
			{
				// Any failure while copying is reported and ends at "results" rather than showing
				// the edit page.
				actionResults.add(new StringBuffer().append("The hold could not be edited.  There was a problem. [").append(e.getMessage()).append("]").toString());
				return actionMapping.findForward("results");
			}
			
			httpServletRequest.setAttribute("action", "edit");
			return actionMapping.findForward("edit");
		}
		else
		{
			return actionMapping.findForward("student.search");
		}
	}

	/**
	 * Builds a new Hold from the submitted form; blnAdd picks INSERT (true) or UPDATE (false), and
	 * everything else is the same for both.
	 */
	public ActionForward saveHold (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, HoldFactory factory, boolean blnAdd, ArrayList actionResults)
	{
		SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
		Student student = (Student) httpServletRequest.getSession().getAttribute("activeStudent");
		HoldForm hform = (HoldForm) actionForm;

		// initialize the hold
		Hold h = new Hold();
			
		// copy HoldForm attributes to Hold
		try
		{
			Date dtEffective = null;
			Date dtRelease = null;
			try
			{
				dtEffective = sdf.parse(hform.getEffectiveDate());
			}
			catch (ParseException pe) { }
			try
			{
				dtRelease = sdf.parse(hform.getReleaseDate());
			}
			catch (ParseException pe) { }
			h.setCode(hform.getCode());
			h.setComment(hform.getComment());
			h.setHeldBy(hform.getHeldBy());
			// The current user is recorded as releaser only when a release date parsed; otherwise
			// releasedBy is left unset.
			if (dtRelease != null)
				h.setReleasedBy(httpServletRequest.getUserPrincipal().getName());
			h.setStudentId(hform.getStudentId());
			h.setEffectiveDate(dtEffective);
			h.setReleaseDate(dtRelease);

			if (blnAdd)
			{
				factory.save(h, FactoryManager.INSERT);
				actionResults.add("The hold was added successfully.");
			}
			else
			{
				factory.save(h, FactoryManager.UPDATE);
				actionResults.add("The hold was updated successfully.");
			}
			
			// Runs only after a save that did not throw, so a failed save leaves the loaded holds
			// as they were.
			student.loadActiveHolds(); // Request a fresh loading of the students holds.
		}
		catch (Exception e)
		{
			actionResults.add(new StringBuffer().append("The hold was not saved.  There was a problem. [").append(e.getMessage()).append("]").toString());
		}

		// Success or failure, the outcome is shown through the messages on the "results" page.
		return actionMapping.findForward("results");
	}
	

	
	/**
	 * Rebuilds a Hold from the form the same way saveHold does, except that releasedBy is taken
	 * from the form, then asks the factory to delete it.
	 */
	public ActionForward deleteHold (ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, HoldFactory factory, ArrayList actionResults)
	{
		SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
		HoldForm hform = (HoldForm) actionForm;

		// initialize the hold
		Hold h = new Hold();
			
		// copy HoldForm attributes to Hold
		try
		{
			Date dtEffective = null;
			Date dtRelease = null;
			try
			{
				dtEffective = sdf.parse(hform.getEffectiveDate());
			}
			catch (ParseException pe) { }
			try
			{
				dtRelease = sdf.parse(hform.getReleaseDate());
			}
			catch (ParseException pe) { }
			h.setCode(hform.getCode());
			h.setComment(hform.getComment());
			h.setHeldBy(hform.getHeldBy());
			h.setReleasedBy(hform.getReleasedBy());
			h.setStudentId(hform.getStudentId());
			h.setEffectiveDate(dtEffective);
			h.setReleaseDate(dtRelease);

			factory.delete(h);
			
			// Added only when the delete did not throw; any exception becomes the failure message
			// below.
			actionResults.add("The hold was successfully deleted.");
		}
		catch (Exception e)
		{
			actionResults.add(new StringBuffer().append("The hold was not deleted.  There was a problem. [").append(e.getMessage()).append("]").toString());
		}

		return actionMapping.findForward("results");
	}





}
