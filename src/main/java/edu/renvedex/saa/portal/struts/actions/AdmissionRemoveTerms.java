package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

/**
 * Struts action that deletes a student's term enrollments in the application's curriculum,
 * refusing when any of them is from a past term unless the request overrides that.
 */
public class AdmissionRemoveTerms extends org.apache.struts.action.Action {

    // These organize the terms for easy comparison:
    public static int SPRING = 1;
    /**
     * Quarter ranks used by currentOrLater; only their order matters, and 0 stays free for unknown
     * codes.
     */
    public static int SUMMER = 2;
    public static int FALL = 3;
    public static int WINTER = 4;

/******************************************************************************
 * Deletes the student's term enrollments in the application's curriculum,
 * unless some of them are from past terms and the request does not allow that.
 * <p>
 ******************************************************************************/
public ActionForward execute(
	org.apache.struts.action.ActionMapping mapping,
	org.apache.struts.action.ActionForm form,
	HttpServletRequest request,
	HttpServletResponse response)
	throws Exception {

// Set when the request allows removing terms even if some are from past terms.
	boolean blnAllowNonCurrentAdmission = false;

	// Only the parameter's presence counts; any value, even an empty one, turns the override on.
	if (request.getParameter("allowNonCurrentAdmission") != null) {
	   blnAllowNonCurrentAdmission = true;
	} 



    try {

	// First get information from the request - messages list, and admission period:
        java.util.ArrayList messages = (java.util.ArrayList)request.getAttribute("messages");
	// The factory is shared, so its connection is set and cleared under a lock on it.
	TermEnrollmentFactory factory = (TermEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
        ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");
	Connection con = (Connection)request.getAttribute("db2-connection");


	edu.renvedex.saa.Student student = (edu.renvedex.saa.Student)request.getAttribute("student");
	if (student != null) {
	    // Each term enrollment in this curriculum is tested against the current
	    // admission term.  If any of them is earlier, the terms are not removed.

	    String currentTerm = (String)request.getAttribute("current-term");
            
	    ArrayList enrollments = null;
            // Holding the lock keeps another request from swapping the connection between the set
            // and the query.
            synchronized (factory) {
                factory.setConnection(con);
                enrollments = factory.getByStudentAndCurriculum(student.getId(), application.getCurric());
                // Clearing the connection keeps the factory from holding this request's connection
                // after the lock is released.
                factory.setConnection(null);
            }
	    Iterator itEnrollments = enrollments.iterator();
	    boolean blnAllCurrentOrFuture = true;
	    while (itEnrollments.hasNext()) {
		TermEnrollment te = (TermEnrollment)itEnrollments.next();
		String thisTerm = te.getTermId();
		// Once one enrollment fails the test, later calls are skipped by the && and the flag stays
		// false.
		blnAllCurrentOrFuture = blnAllCurrentOrFuture && currentOrLater(te, thisTerm, currentTerm, application.getSummerFlag());
	    }

	    // With no enrollments the flag stays true and the action forwards to "next" without
	    // deleting anything.
	    if (blnAllCurrentOrFuture || blnAllowNonCurrentAdmission) {

		Iterator itEnrollments2 = enrollments.iterator();
		while (itEnrollments2.hasNext()) {
		    TermEnrollment te = (TermEnrollment)itEnrollments2.next();
		    try {
			// Each delete runs separately, so a failure partway through leaves the earlier
			// deletions in place.
			factory.delete(te, con);
			messages.add("[" + (application.getSsn()) +
				     "]" + " the term enrollment for term '" + (te.getTermId()) + 
				     "' in curriculum '" + (te.getCurriculum()) +
				     "' was deleted.");
		    }
		    catch(java.sql.SQLException sqle) {
			messages.add("[" + (student.getUserID()) + "]" +
				     " the student could not be unadmitted from some terms.  The error was : " +
				     (sqle.getMessage()));
			// Stops at the first failed delete; the remaining enrollments are not attempted.
			return mapping.findForward("cancel");
		    }
		}
		return mapping.findForward("next");
	    }
	    else
	    {
		messages.add("[" + (student.getUserID()) + "]" +
			     " the student could not be unadmitted because " +
			     "he or she has term entries from past terms in this curriculum.  Only students " +
                             "admitted in the current admission term can be 'unadmitted' or withdrawn."); 
		return mapping.findForward("cancel");
	    }
	}
	else {
            // There's no student record, so processing stops here.
	    messages.add("[" + (application.getSsn()) + "]" +
			 " the student could not be unadmitted because the " +
			 "student did not exist (or more than one student was " + 
			 "found with the same SSN).");

	    return mapping.findForward("cancel");
	}
    }
    catch (Exception e) {
	// The messages list is fetched again because the one in the try block is out of scope, and it
	// may be null here.
	java.util.ArrayList messages = (java.util.ArrayList)request.getAttribute("messages");
        if (messages != null) {
            messages.add("There was an error : " + e.getMessage());
        }
        return mapping.findForward("error");
    }
    
}

/**
 * Maps a two-letter quarter code to its rank; both "ST" and "SU" count as summer, and any other
 * code gives 0.
 */
public int getQuarter(String quarter) {
    if ("FA".equals(quarter)) return FALL;
    if ("SP".equals(quarter)) return SPRING;
    if ("ST".equals(quarter)) return SUMMER;
    if ("SU".equals(quarter)) return SUMMER;
    if ("WI".equals(quarter)) return WINTER;

    // Unknown quarter code.

    return 0;
}


/***************************************************************************
 * Returns 'true' if the test term is in the same or a later year than the
 * current term, comparing quarters when the years are equal.
 * @param term - term enrollment whose entry status is checked when the
 * quarters are equal
 * @param testTerm - term string to be compared
 * @param currentTerm - term string for the current admission term
 * @param summerFlag - summer flag of the application (not used)
 ***************************************************************************/
public boolean currentOrLater(TermEnrollment term, String testTerm, String currentTerm,
			      String summerFlag) {
    // Terms are a two-letter quarter code followed by a year, e.g. "FA2004" gives quarter "FA" and
    // year 2004; a shorter string or a non-numeric year throws.
    int currentYear = Integer.parseInt(currentTerm.substring(2));
    int testYear = Integer.parseInt(testTerm.substring(2));

    if (testYear > currentYear) {
	// Future year.
        return true;
    }

    if (testYear < currentYear) {
	// Past year.
        return false;
    }

    // At this point, we know we have the same year.  test the quarters.  Summer is a tricky case.
    int currentQuarter = getQuarter(currentTerm.substring(0, 2));

    // A summer test term is counted as one quarter later.
    int testQuarter = getQuarter(testTerm.substring(0, 2));
    
    // A summer test term is bumped from 2 to 3, so it ties with a current fall term and falls to
    // the entry-status check, and it is later than a current spring term.
    if (testQuarter == SUMMER) {
        testQuarter++;
    }

    // For example, a test "SU2004" against a current "FA2004" lands here as 3 == 3.
    if (testQuarter == currentQuarter) {
	// Same quarter: only an entry status of "N" counts as current.
	if ("N".equals(term.getEntryStatus())) {
            return true;
        }
        return false;
    }
    else {
	// Current or later only if the test quarter is later.
	return (testQuarter > currentQuarter);
    }
}

}
