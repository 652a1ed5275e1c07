/*
 * Struts action that deletes the request student's curriculum enrollment for the application's
 * curriculum. It reads the messages list, application, connection and student from request
 * attributes and looks up enrollments by student id and curriculum. It deletes only when exactly
 * one enrollment matches. Zero or several matches, or a missing student, add a message and return
 * "cancel". One deletion returns "next", and any exception returns "error" after adding its text
 * when a messages list exists.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.CurriculumEnrollment;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CurriculumEnrollmentFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionRemoveCurriculum extends Action {

  /**
   * Given a student, remove a specific curriculum.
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
        CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
        // The empty list is replaced by the lookup result. If the factory returns null, size()
        // throws below and the action ends in the error forward.
        ArrayList enrollments = new ArrayList();
        synchronized (factory) {
          // The connection is set, used and cleared inside a lock on the factory, so threads
          // sharing this factory instance cannot interleave their connections.
          factory.setConnection(con);
          enrollments = factory.getByStudentAndCurriculum(student.getId(), application.getCurric());
          factory.setConnection(null);
        }
        //
        // This should delete the enrollments for the particular curricula.
        // In the event of a data problem, we may have multiple resultsets
        // (multiple start dates, for example).  In those cases, require
        // manual intervention.
        //
        if (enrollments.size() == 1) {
          // With one match, only that enrollment is deleted. Its curriculum and the value of
          // getAdmissionDate1 go into the message, so the removal can be traced.
          CurriculumEnrollment enrollment = (CurriculumEnrollment) enrollments.get(0);
          factory.delete(enrollment, con);
          messages.add("[" + application.getSsn() + "] the curriculum enrollment for curriculum '" + enrollment.getCurriculum() + "', start date " + enrollment.getAdmissionDate1() + " was deleted.");
          return actionMapping.findForward("next");
        } else {
          // The count in the message tells zero matches apart from duplicates that need manual
          // handling.
          messages.add("[" + application.getSsn() + "] the curriculum entry for this student could not be removed (" + enrollments.size() + " curricula were found for curriculum '" + application.getCurric() + "') .");
          return actionMapping.findForward("cancel");
        }
      } else {
        messages.add("[" + application.getSsn() + "] the curriculum entry for this student could not be removed because the student record did not exist (or more than one student was found with the same SSN).");
        return actionMapping.findForward("cancel");
      }
    } catch (Exception e) {
      // The list is read again because the try block's variable is out of scope here. It can be
      // null, since a missing list makes an add in the try throw.
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      if (messages != null) {
        messages.add("There was an error : " + e.getMessage());
      }
      return actionMapping.findForward("error");
    }
  }
}
