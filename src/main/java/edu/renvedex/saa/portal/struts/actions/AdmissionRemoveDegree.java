/*
 * Struts action, built on PortalAction, that deletes the one degree entry of the request's student
 * whose curriculum equals the application's curriculum. Degrees are fetched under a lock on the
 * factory and scanned once for a match. The delete happens only after the scan shows the match is
 * unique. No degrees, or no matching degree, still forward to "next"; a second match or a missing
 * student forwards to "cancel", and an exception forwards to "error".
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.DegreeInfo;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.DegreeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Given a student, remove a specific degree.  This looks up the existing degrees
 * for the student and if one matches the desired application's curriculum, it removes that
 * degree entry.
 */
public class AdmissionRemoveDegree extends PortalAction {


  /**
   * Process the request by removing the degree whose curriculum matches the application's curriculum.
   *
   *
   */
  public ActionForward execute(
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse) throws Exception {
    try {
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");
      Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");
      Student student = (Student) httpServletRequest.getAttribute("student");

      if (student != null) {
        DegreeFactory factory = (DegreeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.DegreeFactory");
        ArrayList degrees = null;
        // Setting, using and clearing the connection inside the factory lock keeps threads sharing
        // this factory from swapping connections mid-query.
        synchronized (factory) {
          factory.setConnection(con);
          degrees = factory.getByStudent(student);
          factory.setConnection(null);
        }
        // A null or empty degree list is not an error: the action adds a note and continues to
        // next.
        if (degrees != null && degrees.size() > 0) {
          boolean blnDegreeFound = false;
          DegreeInfo degreeToDelete = null;
          Iterator it = degrees.iterator();
          while (it.hasNext()) {
            DegreeInfo degree = (DegreeInfo) it.next();
            // getCurriculum() is called on every entry, so a degree with a null curriculum throws
            // and ends in the error forward. A null application curriculum never matches.
            if (degree.getCurriculum().equals(application.getCurric())) {
              // For example, with degrees for curricula A, B and A and an application for A, the
              // first A is remembered and the second A cancels the action, so nothing is deleted.
              if (!blnDegreeFound) {
                // The first match is only remembered here; it is deleted after all entries are
                // checked, so a second match cancels before anything is deleted.
                degreeToDelete = degree;
                blnDegreeFound = true;
              } else {
                messages.add("[" + application.getSsn() + "] the degree was not deleted.  More than one degree was found for this application and curriculum.");
                return actionMapping.findForward("cancel");
              }
            }
          }
          // degreeToDelete stays null when no entry matched, so the action forwards to next with
          // no delete and no message.
          if (degreeToDelete != null) {
            factory.delete(degreeToDelete, con);
            messages.add("[" + application.getSsn() + "] a degree entry was deleted.");
          }
          return actionMapping.findForward("next");
        } else {
          messages.add("[" + application.getSsn() + "] there were no degrees associated with this student.");
          return actionMapping.findForward("next");
        }
      } else {
        messages.add("[" + application.getSsn() + "] the degree could not be deleted because the student did not exist (or more than one student was found with the same SSN).");
        return actionMapping.findForward("cancel");
      }
    } catch (Exception e) {
      // The list is read again because the try block's variable is out of scope here. It may be
      // null, since a missing list makes an add in the try throw.
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      if (messages != null) {
        messages.add("There was an error : " + e.getMessage());
      }
      return actionMapping.findForward("error");
    }
  }
}
