/*
 * Handles a course search request in a Struts portal: execute fixes its action to "search" and
 * hands off to doFormProcess. doFormProcess reads department and terms from the CourseSearchForm,
 * asks the CourseSearchFactory from FactoryManager for matching courses and puts them on the
 * request as "courses". Status messages go into a list kept in the HTTP session under
 * "action.results", which getActionResults fetches, so messages build up across requests until
 * other code clears them.
 */
package edu.renvedex.saa.courses.actions;

import edu.renvedex.saa.courses.CourseSearch;
import edu.renvedex.saa.courses.forms.CourseSearchForm;
import edu.renvedex.saa.factory.CourseSearchFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CourseSearchAction extends PortalAction {

	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
		throws Exception {

		HttpSession session = request.getSession();
		
		String action = "search";

		// Fetching the list first also stores it in the session, so both branches below can add
		// messages that later pages read.
		ArrayList actionResults = this.getActionResults(request);

		// Determine the action (search or edit)
		boolean blnSearch = "search".equals(action);
		boolean blnEdit = "edit".equals(action);

		if (blnSearch) {
			return doFormProcess(mapping, form, request, response, actionResults);
		} else {
			return mapping.findForward("failure");
		}
	}
	
	private ActionForward doFormProcess(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ArrayList actionResults)
	{
		CourseSearchForm courseaSearchForm = (CourseSearchForm) form;

		CourseSearch courseSearch = new CourseSearch();
		courseSearch.setDepartments(courseaSearchForm.getDepartment());
		courseSearch.setTerms(courseaSearchForm.getTerms());
		
		CourseSearchFactory factory = (CourseSearchFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CourseSearchFactory");
		
		// The form's own action field, not the local one in execute, picks the branch; any other
		// value, including null, gives the error message and the failure forward.
		if (("search").equals(courseaSearchForm.getAction())) {
			ArrayList courses = factory.getCoursesByDepartmentandTerm(courseaSearchForm.getDepartment(), courseaSearchForm.getTerms());
			request.setAttribute("courses", courses);
			actionResults.add("The courses were found successfully.");
			return mapping.findForward("success");
		} 
		else 
		{
			actionResults.add("There is an error with the system - the address form's actions was invalid.");
			return mapping.findForward("failure");
		}
	}

	public ArrayList getActionResults(HttpServletRequest request) {
		HttpSession session = request.getSession();
		ArrayList actionResults = (ArrayList) session.getAttribute("action.results");

		if (actionResults == null) {
			actionResults = new ArrayList();
		}

		// Storing the list back matters only when it was just created; a list already there is set
		// again unchanged.
		session.setAttribute("action.results", actionResults);
		return actionResults;
	}


}
