/*
 * Applies holds to the student record for the current application as one step of the admission
 * chain, using the connection, message list and ApplicantTerm that earlier actions placed on the
 * request. The student is found by SSN, and holds for the application's curriculum are written
 * through HoldApplier2 on that same connection, with no commit made here. Outcomes are reported as
 * messages and through the next, cancel or error forwards.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.HoldApplier2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionApplyHolds
    extends Action {

  public ActionForward execute(ActionMapping actionMapping,
                               ActionForm actionForm,
                               HttpServletRequest httpServletRequest,
                               HttpServletResponse httpServletResponse) throws
      Exception {

    try {

      ArrayList messages = (ArrayList) httpServletRequest.getAttribute(
          "messages");

      Connection con = (Connection) httpServletRequest.getAttribute(
          "db2-connection");

      StudentFactory studentFactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");

      ArrayList students = null;
      ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");
      // The factory is shared, so its connection is set, used and cleared under the factory's
      // lock; without the lock, another request could swap the connection during the lookup.
      synchronized (studentFactory) {
          studentFactory.setConnection(con);
          students = (ArrayList) studentFactory.getBySsn(application.
                  getSsn());
          studentFactory.setConnection(null);
      }

      // Exactly one match is required; no match and several matches both go to cancel.
      if (students != null && students.size() == 1) {

        try {

          Student student = (Student) students.get(0);

          int idnum = student.getId();

          // The student's numeric id is passed as a string, with the application's curriculum and
          // the request's connection.
          HoldApplier2.applyHolds("" + idnum, application.getCurric(), con);
          messages.add("[" + application.getIdnum() + "] Holds were applied for the curriculum [" +
              application.getCurric() + "].");

          return actionMapping.findForward("next");

        }
        catch (Exception e) {
          messages.add("[" + application.getIdnum() + "] Holds could not be applied to the new student.  The error was : " + e.getMessage() + ".");
          return actionMapping.findForward("cancel");
        }
      }
      else {
        messages.add("[" + application.getIdnum() + "] Holds could not be applied to the new student.  The student record could not be located.");
        return actionMapping.findForward("cancel");

      }

    }
    catch (Exception e) {
      ArrayList messages = (ArrayList) httpServletRequest.getAttribute(
          "messages");

      // The request may carry no message list, and in that case the error text is dropped.
      if (messages != null) {
        messages.add("There was an error : " +
                     e.getMessage());
      }

      return actionMapping.findForward("error");
    }

  }

}
