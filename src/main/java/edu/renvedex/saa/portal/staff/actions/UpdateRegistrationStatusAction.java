/*
 * Sets one registration status, taken from the status parameter, on every term enrollment in the
 * session's activesubset_subsetenrollments list. It does this with a single UPDATE whose WHERE
 * clause ORs one match per enrollment, then commits. Outcome messages go into a session list that
 * persists across requests; getActionResults creates that list on first use.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.StudentTermEnrollment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateRegistrationStatusAction extends Action {

	/**
	 * Returns the session's action.results list, creating and storing an empty one if none exists.
	 * Messages therefore accumulate over requests until something else clears the attribute.
	 */
	public ArrayList getActionResults(HttpSession session) {
		
		ArrayList actionResults = (ArrayList)session.getAttribute("action.results");
		if (actionResults == null) {
			actionResults = new ArrayList();
			session.setAttribute("action.results", actionResults);
		}
		return actionResults;
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm aform,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ArrayList actionResults = getActionResults(request.getSession());
		
		String status = request.getParameter("status");
		// Doubles single quotes so the status can sit inside an SQL string literal
		String sqlStatus = status == null ? null : status.replace("'", "''");
	    ArrayList al = (ArrayList)request.getSession().getAttribute("activesubset_subsetenrollments");
        StringBuffer sb=  new StringBuffer("UPDATE reginfo.tsttercur SET regstat = '" + sqlStatus + "' WHERE ");
        Iterator i = al.iterator();
        int cnt = 0;
        while (i.hasNext()) {
        	StudentTermEnrollment enrollment = (StudentTermEnrollment)i.next();
        	if (cnt > 0)
        		sb.append(" OR ");
        	// Each enrollment adds a clause matching idnum, term and curriculum. Two enrollments
        	// give " (idnum = 5 AND term = 'T1' AND curric = 'C1') OR  (idnum = 6 AND ...)".
        	sb.append(" (idnum = " + enrollment.getIdnum() + " AND term = '" + enrollment.getTermId() + "' AND curric = '" + enrollment.getCurriculum() + "')");
        	cnt++;
        }
        
        Connection con = null;
        try {
          con = ConnectionFactory.getConnection();
          int count = con.createStatement().executeUpdate(sb.toString());
          // The count is the number of rows executeUpdate reports as changed. The message shows
          // the status as entered, not the escaped form.
          actionResults.add(count + " statuses were updated to '" + status + "'.");
          con.commit();
          con.close();
        }
        catch (SQLException sqle) {
          sqle.printStackTrace();
        	
          actionResults.add("The statuses were not updated.  There was an error. [" + sqle.getMessage() + "]");
          // On failure the error message is recorded for the user and the work is rolled back
          // rather than committed.
          con.rollback();
        }
        finally {
          try {
            con.close();
          }
          catch (SQLException sqle2) {
            sqle2.printStackTrace();  	  
          }
        }
		
		return mapping.findForward("results");
		
	}

}
