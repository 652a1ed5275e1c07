/*
 * Uses the parent's batch mechanism to change the admission status of each application in
 * application_subset, one per request through the session iterator. The shared connections, the
 * batch guid, current-term and a target status are put on the request for later actions; the
 * target is 27 when the admission-action attribute equals withdraw and 15 otherwise. Each
 * application is routed by the status it already has, and for status 22 its Student record is
 * looked up for later actions. At the end the connections are closed and the iterator is cleared;
 * unlike the parent, no exchange password update runs.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.util.UUID;

/**
 *   Sets applications that have already been admitted to declined.
 */
public class AdmissionDeclineAdmittedApplicants
    extends AdmissionAdmitApplicants {

  /**
   * Differs from the parent in a few ways: only allowNonCurrentAdmission bypasses the term check,
   * and a new DB2 connection is looked up by name. It also puts current-term on the request.
   */
  public ActionForward execute(ActionMapping actionMapping,
                               ActionForm actionForm,
                               HttpServletRequest httpServletRequest,
                               HttpServletResponse httpServletResponse) throws
      Exception {

	  HashMap parameters = getHash("currentparams");
	  String currentTerm = (String) parameters.get("ADMIT_TERM");
	  boolean blnAllowNonCurrentAdmission = httpServletRequest.getParameter("allowNonCurrentAdmission") != null;

	  // set the current term onto the request for later actions.
	  httpServletRequest.setAttribute("current-term", currentTerm);
	  
    IDSystemConnector idsc = (IDSystemConnector) httpServletRequest.
        getAttribute("id-system-connector");

    if (idsc == null) {
      idsc = getConnector(getActionResults(httpServletRequest));
    }

    Connection db2_connection = (Connection) httpServletRequest.
        getAttribute("db2-connection");

    if (db2_connection == null) {
      // The connection is looked up by the name jdbc/SISDB, and auto-commit is turned off so later
      // actions can commit or roll back each application on its own.
      db2_connection = ConnectionFactory.retrieveConnection("jdbc/SISDB");
      db2_connection.setAutoCommit(false);
    }

    String guid = (String) httpServletRequest.getAttribute("batch-guid");
    if (guid == null) {
        guid = new UUID().toString();
    }
    
    // "withdraw" selects the withdrawn status (27); anything else selects status 15.
    String admissionAction = (String)httpServletRequest.getAttribute("admission-action");

    ArrayList messages = getActionResults(httpServletRequest);

    // Without both connections the run stops at complete with an error message.
    if (idsc != null && db2_connection != null) {

      // Add the connections to the request in case some other function needs them
      // down the road.
      httpServletRequest.setAttribute("db2-connection", db2_connection);
      httpServletRequest.setAttribute("id-system-connector", idsc);

      // Add the messages so the page can add them to a list.
      httpServletRequest.setAttribute("messages",
          getActionResults(httpServletRequest));


      if ("withdraw".equals(admissionAction)) {
        httpServletRequest.setAttribute("admission-status", "27");
      }
      else {
        httpServletRequest.setAttribute("admission-status", "15");
      }
      httpServletRequest.setAttribute("batch-guid", guid);
      
      Iterator itApplications = (Iterator) httpServletRequest.
          getSession().getAttribute("application_iterator");

      // The iterator is rebuilt from application_subset only when it is absent from the session,
      // so each request handles the next application.
      if (itApplications == null) {
        Collection c = (Collection) httpServletRequest.getSession().
            getAttribute("application_subset");

        itApplications = c.iterator();
        httpServletRequest.getSession().setAttribute("application_iterator",
            itApplications);
      }

      if (itApplications.hasNext()) {
        ApplicantTerm application = (ApplicantTerm) itApplications.next();

        // A fresh message list is made for each application; the skip message and getStudent's
        // messages both go into it.
        httpServletRequest.setAttribute("messages", new ArrayList());
        httpServletRequest.setAttribute("application", application);
        
        // confirm that the application corresponds to the current term.
        // the application.term should match the value from the ADMIT_TERM
        // parameter in the current parameters.
        if (!application.getTerm().equals(currentTerm) && !blnAllowNonCurrentAdmission) {
        	// add a message to the user
        	ArrayList tmpMessages = (ArrayList)  httpServletRequest.getAttribute("messages");
        	if (tmpMessages != null) {
        		tmpMessages.add("<b><font color='red'>[" + application.getSsn() + "] the admission operation was ignored " +
        				"because this application is associated with the term '" + application.getTerm() +
        				"' instead of the current term ('" + currentTerm + "').</b></font>");
        	} 
        	
        	return actionMapping.findForward("skip");
        }
        
        // Routing uses the status the application already has, not the target status. Status 22
        // looks up the student and goes to next; 27 or 15 go to nextNotAdmitted; any other value
        // goes to next without a student.
        if ("22".equals(application.getAdmissionStatus())) {
        	
        	// The student is null when the SSN matches no student or several. getStudent then
        	// leaves a message, and the null is still stored under student.
        	httpServletRequest.setAttribute("student", getStudent(application, httpServletRequest, (Connection)httpServletRequest.getAttribute("db2-connection")));
        	
          return actionMapping.findForward("next");
        }
        else if ("27".equals(application.getAdmissionStatus())) {
          return actionMapping.findForward("nextNotAdmitted");
        }
        else if ("15".equals(application.getAdmissionStatus())) {
          return actionMapping.findForward("nextNotAdmitted");
        }
        else {
          return actionMapping.findForward("next");
        }

      }
      else {
        try {

          idsc.getConnection().close();
          db2_connection.close();
        }
        catch (SQLException sqle) {
          sqle.printStackTrace();
        }

        // Clearing the iterator lets a later run start over from application_subset.
        httpServletRequest.getSession().setAttribute("application_iterator",
            null);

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
   * Finds the Student for the application's SSN through the shared StudentFactory, on the given
   * connection. Exactly one match is returned. For none or several, a message with the count (0
   * when the factory returns null) is added to the request's messages if present, and null is
   * returned.
   */
  public Student  getStudent(ApplicantTerm application, HttpServletRequest request, Connection con) {
	  
	  StudentFactory studentFactory = (StudentFactory) FactoryManager.getFactory(
		        "edu.renvedex.saa.factory.StudentFactory");

		    ArrayList students = null;
		    
		    // The factory's connection is shared state, so it is set, queried and cleared under
		    // one lock.
		    synchronized (studentFactory) {
		      studentFactory.setConnection(con);
		      students = (ArrayList) studentFactory.getBySsn(application.
		          getSsn());
		      studentFactory.setConnection(null);
		    }
		    if (students != null && students.size() == 1) {


		      Student student = (Student) students.get(0);

		      return student;
		    }
		    else {
		    	// add a message to the user
		    	ArrayList messages = (ArrayList) request.getAttribute("messages");
		    	if (messages != null) {
		    		messages.add("[" + application.getSsn() + "] " + (students == null ? 0 : students.size()) + " students " +
		    				"were found for the selected application.  Please notify SIS staff that there is a data integrity " +
		    				"issue with this student.");
		    		 
		    	}
		    	
		    	return null;
		    }
	  
  }
  
}
