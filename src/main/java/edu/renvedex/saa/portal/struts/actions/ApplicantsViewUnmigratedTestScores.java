/*
 * Shows unmigrated test-score records and, when a row is picked, the applicants that may
 * correspond to it. If a matchIndex parameter is given, the chosen TestMatch is taken from the
 * session list saved by the previous request. ApplicantFactory is then queried by last name, by
 * SSN, by last-name soundex and, when a birth date exists, by birth date with first name. After
 * that the record list is reloaded, from the TOEFL file when type is TOEFL and otherwise from the
 * last-60 file. The new list replaces the session copy before the request forwards to viewlist.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ets.TestMatch;
import edu.renvedex.saa.ets.TestMatchFactory;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantsViewUnmigratedTestScores extends PortalAction {

	/**
	 * Renders the record's birth date as a yyyyMMdd string for the date-of-birth lookup.
	 */
	SimpleDateFormat sdfSIS = new SimpleDateFormat("yyyyMMdd");
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		
		ServletContext application = 
			 session.getServletContext();
		
		if(request.getParameter("matchIndex") != null) {
			
			// The lookup must use the list stored by the prior request, before that list is
			// replaced further down; the index the user clicked refers to that earlier list.
			ArrayList existingMatches = (ArrayList)request.getSession().getAttribute("matches");
			
			if(existingMatches != null) {
				int matchIndex = Integer.parseInt(request.getParameter("matchIndex"));
				// matchIndex is one-based, so a value of 1 selects element 0.
				matchIndex=matchIndex-1;
				if(existingMatches.size() > matchIndex) {
					TestMatch match = (TestMatch)existingMatches.get(matchIndex);
				   	if(match != null) {
				   		ApplicantFactory factory = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
				   		
				   		ArrayList lastNameMatches = factory.getByLastName(match.getEtsLastName());
				   		ArrayList ssnMatches = factory.getByStudent(match.getEtsSSN());
				   		ArrayList soundexMatches = factory.getByLastNameSoundex(match.getEtsLastName());
				   		// Starts as an empty list so the view gets a list rather than nothing when
				   		// the record has no birth date.
				   		ArrayList dobMatches = new ArrayList();
				   		if(match.getEtsDateOfBirth() != null)
				   			dobMatches = factory.getByDateOfBirthAndFirstName(sdfSIS.format(match.getEtsDateOfBirth()),match.getEtsFirstName());
				   		request.setAttribute("matchToSearch", match);
				   		request.setAttribute("lastNameMatches", lastNameMatches);
				   		request.setAttribute("soundexMatches", soundexMatches);
				   		request.setAttribute("ssnMatches", ssnMatches);
				   		request.setAttribute("dobMatches", dobMatches);
				   	}
				}
			}
		}
		
		ArrayList matches = null;
		ArrayList last60matches = null;
		
		TestMatchFactory factory = (TestMatchFactory)FactoryManager.getFactory("edu.renvedex.saa.ets.TestMatchFactory");
		if(request.getParameter("type") != null && request.getParameter("type").equalsIgnoreCase("TOEFL")) {
			request.setAttribute("type", request.getParameter("type"));
			// The factory's date format has to be set before parsing: TOEFL records are parsed
			// with yyyyMMdd and the default file with MMddyyyy.
			factory.setDateFormat("yyyyMMdd");
			matches = factory.getMatchesFromFile(application.getInitParameter("unmigratedTestScoreRecordsFileToefl"));
		} else {
			factory.setDateFormat("MMddyyyy");
			matches = factory.getMatchesFromFile(application.getInitParameter("unmigratedTestScoreRecordsLast60File"));
		}
		request.getSession().setAttribute("matches",matches);
		request.setAttribute("matches", matches);
		
		return mapping.findForward("viewlist");
	}

}
