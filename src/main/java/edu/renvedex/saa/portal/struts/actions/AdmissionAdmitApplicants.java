/*
 * Drives a batch admission run, one application per request: each call takes the next
 * ApplicantTerm from an iterator kept in the session under application_iterator, which is built
 * from the session's application_subset on first use. The db2 connection, the IDSystemConnector,
 * the batch guid, the fee codes, admission status 22 and a per-application message list are placed
 * on the request, so later actions in the chain share one transaction and one batch. An
 * application whose term differs from the ADMIT_TERM parameter is forwarded to skip unless an
 * override parameter is present. When the iterator runs out it is cleared from the session,
 * exchange.load rows are copied into exchange.passwords, and both connections are closed.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.util.UUID;

public class AdmissionAdmitApplicants
    extends PortalAction {

  /**
   * Created once with the action instance, so getCurrentYear reads the year from when this object
   * was constructed, not from each call.
   */
  GregorianCalendar calendar = new GregorianCalendar();

  public ActionForward execute(ActionMapping actionMapping,
                               ActionForm actionForm,
                               HttpServletRequest httpServletRequest,
                               HttpServletResponse httpServletResponse) throws
      Exception {
	  
	  HashMap parameters = getHash("currentparams");
	  String currentTerm = (String) parameters.get("ADMIT_TERM");
	  // Any one of the three request parameters turns off the term check below; only its presence
	  // counts, not its value.
	  boolean blnAllowNonCurrentAdmission = httpServletRequest.getParameter("allowNonCurrentAdmission") != null || 
		  	httpServletRequest.getParameter("allowNonCurrentAndFuzzySameAdmission") != null || 
		  	httpServletRequest.getParameter("allowNonCurrentAndFuzzyNewAdmission") != null;

    IDSystemConnector idsc = (IDSystemConnector) httpServletRequest.
        getAttribute("id-system-connector");


    // Reuses a connector carried on the request, so only the first call opens a new one.
    // getConnector returns null on failure, which sends control to the connection error branch
    // below.
    if (idsc == null) {
      idsc = getConnector(getActionResults(httpServletRequest));
    }

    Connection db2_connection = (Connection) httpServletRequest.
        getAttribute("db2-connection");

    // A new connection has auto-commit turned off, so the password insert and the work of later
    // actions stay pending until an explicit commit or rollback.
    if (db2_connection == null) {
      db2_connection = ConnectionFactory.getConnection();
      db2_connection.setAutoCommit(false);
    }

    String guid = (String) httpServletRequest.getAttribute("batch-guid");
    // A guid is made only when none is on the request and is stored back below, so every
    // application handled in the chain carries the same batch id.
    if (guid == null) {
        guid = new UUID().toString();
    }

    ArrayList messages = getActionResults(httpServletRequest);

    // Both connections are required; if either is null, only an error message is recorded and the
    // run ends at complete.
    if (idsc != null && db2_connection != null) {

      // Add the connections to the request in case some other function needs them
      // down the road.
      httpServletRequest.setAttribute("db2-connection", db2_connection);
      httpServletRequest.setAttribute("id-system-connector", idsc);

      // add the fee codes here so they don't have to be retrieved by each of the
      // actions.
      httpServletRequest.setAttribute("professional-fees",
                                      getHash("curricfeecodes"));

      // Add the messages so the page can add them to a list.
      httpServletRequest.setAttribute("messages",
          getActionResults(httpServletRequest));


        // Later actions read admission-status to know which status to set. This class always uses
        // 22, while the subclass sets 27 or 15.
        httpServletRequest.setAttribute("admission-status", "22");
        httpServletRequest.setAttribute("batch-guid", guid);

      // The iterator lives in the session so that each request moves forward by one application.
      // Once it is set to null, the next run rebuilds it from application_subset.
      Iterator itApplications = (Iterator) httpServletRequest.
              getSession().getAttribute("application_iterator");

      if (itApplications == null) {
        Collection c = (Collection) httpServletRequest.getSession().
            getAttribute("application_subset");

        // With no application_subset in the session there is nothing to process, so the run ends
        // without the password update and without closing the connections.
        if (c == null) {
            return actionMapping.findForward("complete");
        }
        itApplications = c.iterator();
        httpServletRequest.getSession().setAttribute("application_iterator",
            itApplications);
      }

      if (itApplications.hasNext()) {
        ApplicantTerm application = (ApplicantTerm)itApplications.next();

        // reset the attributes of the request between applications.
        httpServletRequest.setAttribute("messages", new ArrayList());
        httpServletRequest.setAttribute("application", application);
        // Nulling these keys clears values left by the previous application's actions, so a user
        // id or student set for one applicant is not carried over to the next.
        httpServletRequest.setAttribute("ucid", null);
        httpServletRequest.setAttribute("user-id", null);
        httpServletRequest.setAttribute("rollback-transaction", null);
        httpServletRequest.setAttribute("password", null);
        httpServletRequest.setAttribute("degree-program", null);
        httpServletRequest.setAttribute("student", null);
        httpServletRequest.setAttribute("ucid", null);



        // confirm that the application corresponds to the current term.
        // the application.term should match the value from the ADMIT_TERM
        // parameter in the current parameters.
        if (!application.getTerm().equals(currentTerm) && !blnAllowNonCurrentAdmission) {
        	// add a message to the user
        	ArrayList tmpMessages = (ArrayList)  httpServletRequest.getAttribute("messages");
        	// This is the fresh list set just above, so the skip message is tied to this
        	// application alone.
        	if (tmpMessages != null) {
        		tmpMessages.add("<b><font color='red'>[" + application.getSsn() + "] the admission operation was ignored " +
        				"because this application is associated with the term '" + application.getTerm() +
        				"' instead of the current term ('" + currentTerm + "').</b></font>");
        	} 
        	
        	// The iterator has already moved past this application, so the next request continues
        	// with the one after it.
        	return actionMapping.findForward("skip");
        }
        
	    return actionMapping.findForward("next");

      }
      else {
        httpServletRequest.getSession().setAttribute("application_iterator",
            null);

        // update the exchange password table with the applicants and their
        // associated password data.
        if (!updateExchangePasswords(db2_connection)) {
          // This goes to the action-results list fetched at the start, not to the per-application
          // list on the request.
          messages.add("The exchange passwords could not be saved.  Please report the error to SIS staff.");
        }

        try {

          // The connections are closed only after the last application, once the password update
          // has run on the db2 connection.
          idsc.getConnection().close();
          db2_connection.close();
        }
        catch (SQLException sqle) {
          sqle.printStackTrace();
        }

        return actionMapping.findForward("complete");
      }
    }
    else {
      messages.add(
          "There was a problem initializing connections to one of the databases.  Please report the error to SIS staff.");
      return actionMapping.findForward("complete");
    }
  }

  /**
   * Copies only rows from exchange.load whose idnum and userid pair is not already in
   * exchange.passwords, so running it twice adds no duplicates. A failure is logged, rolled back
   * and returned as false.
   */
  public boolean updateExchangePasswords(Connection con) {
    try {
      String sql =
          "INSERT INTO exchange.passwords SELECT idnum, exchangepwd, userid FROM exchange.load a WHERE not exists (select * from exchange.passwords where idnum = a.idnum and userid = a.userid)";
      Statement stmt = con.createStatement();
      stmt.executeUpdate(sql);
      // Auto-commit is off on connections this class opens, so this commit also makes permanent
      // any other work still pending on the connection.
      con.commit();
      return true;
    }
    catch (SQLException sqle) {
      System.err.println("(AdmissionAdmitApplicants.java) " + sqle.getMessage());
      // A failed rollback is only printed, and the method still returns false.
      try {
        con.rollback();
      }
      catch (SQLException rbe) {
        rbe.printStackTrace();
      }
      return false;
    }


  }

  /**
   *   retrieves the IDSystemConnector and, by extension, the Oracle connection.
   * @param messages ArrayList
   * @return IDSystemConnector
   */
  public IDSystemConnector getConnector(ArrayList messages) {
    try {
      Connection con = null;

      try {
        // Auto-commit is turned off so that changes made through the connector wait for the commit
        // or cancel actions.
        con = edu.renvedex.saa.ConnectionFactory.getRemedyConnection();
        con.setAutoCommit(false);
        return new IDSystemConnector(con);
      }
      catch (Exception e) {
        String msg =
            "There was an error creating a connection to the Oracle system.  The error was: " +
            e.getMessage();
        // The error is added to the caller's list and null is returned. execute treats a null
        // connector as a failed start-up.
        messages.add(msg);
        return null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();

      String msg =
          "The Oracle connection could not be created.  The error was: " +
          e.getMessage();
      messages.add(msg);
      return null;
    }

  }

  /**
   * Joins the first two digits of the calendar year with the last two characters of a
   * four-character termCode. For example, century digits "20" and a termCode ending in "15" give
   * the int 2015. Any other length returns 0, and non-digit trailing characters make parseInt
   * throw NumberFormatException.
   */
  public int getCurrentYear(String termCode) {
    String strYear = (calendar.get(Calendar.YEAR) + "");
    String centuryPart = strYear.substring(0, 2);

    if (termCode.length() == 4) {
      String yearPart = termCode.substring(2);
      String fullYear = centuryPart + yearPart;
      return Integer.parseInt(fullYear);
    }
    else {
      return 0;
    }
  }

}
