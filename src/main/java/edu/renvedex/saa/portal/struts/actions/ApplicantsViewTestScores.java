/*
 * Loads two lists of test-score matches from files whose paths come from servlet context init
 * parameters, and shows them on the view named viewlist. execute first copies the three configured
 * paths into the action's fields through its setters. It then asks the TestMatchFactory from
 * FactoryManager to parse the first-and-last-name file and the SSN file. Both lists are stored
 * under the same keys in the session and in the request, so the forwarded page can read them and
 * later requests can find them in the session.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ets.TestMatchFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantsViewTestScores extends PortalAction {

	/**
	 * Each field holds a path read from the init parameter of the same name on each execute call;
	 * a parameter missing from the context leaves the field null.
	 */
	private String unmigratedFirstAndLastMatchFile;
	private String unmigratedSoundexMatchFile;
	private String unmigratedSsnMatchFile;
	

	public String getUnmigratedFirstAndLastMatchFile() {
		return unmigratedFirstAndLastMatchFile;
	}
	public void setUnmigratedFirstAndLastMatchFile(String unmigratedFirstAndLastMatchFile) {
		this.unmigratedFirstAndLastMatchFile = unmigratedFirstAndLastMatchFile;
	}
	public String getUnmigratedSoundexMatchFile() {
		return unmigratedSoundexMatchFile;
	}
	public void setUnmigratedSoundexMatchFile(String unmigratedSoundexMatchFile) {
		this.unmigratedSoundexMatchFile = unmigratedSoundexMatchFile;
	}
	public String getUnmigratedSsnMatchFile() {
		return unmigratedSsnMatchFile;
	}
	public void setUnmigratedSsnMatchFile(String unmigratedSsnMatchFile) {
		this.unmigratedSsnMatchFile = unmigratedSsnMatchFile;
	}
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {


		HttpSession session = request.getSession();
		
		ServletContext application = 
			 session.getServletContext();
		
 		setUnmigratedFirstAndLastMatchFile(application.getInitParameter("unmigratedFirstAndLastMatchFile"));
 		setUnmigratedSoundexMatchFile(application.getInitParameter("unmigratedSoundexMatchFile"));
 		setUnmigratedSsnMatchFile(application.getInitParameter("unmigratedSsnMatchFile"));
 		
		TestMatchFactory factory = (TestMatchFactory)FactoryManager.getFactory("edu.renvedex.saa.ets.TestMatchFactory");
		ArrayList matches = factory.getMatchesFromFile(getUnmigratedFirstAndLastMatchFile());
		ArrayList ssnMatches = factory.getMatchesFromFile(getUnmigratedSsnMatchFile());
		
		session.setAttribute("ssnMatches", ssnMatches);
		session.setAttribute("matches",matches);
		request.setAttribute("matches", matches);
		request.setAttribute("ssnMatches", ssnMatches);
		
		return mapping.findForward("viewlist");
	}

}
