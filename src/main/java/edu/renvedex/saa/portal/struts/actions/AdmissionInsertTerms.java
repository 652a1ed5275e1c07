package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.tasks.NewTermEnrollment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 *  Enroll the student in the terms as appropriate.
 *
 */
public class AdmissionInsertTerms extends Action {

  public ActionForward execute (
    ActionMapping actionMapping,
    ActionForm actionForm,
    HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse)                                       throws Exception {
    try {

      ArrayList<String>         messages            = (ArrayList<String>)     httpServletRequest.getAttribute("messages");
      Connection                con                 = (Connection)            httpServletRequest.getAttribute("db2-connection");

      TermEnrollmentFactory factory             = (TermEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
      ApplicantTerm         application         = (ApplicantTerm)         httpServletRequest.getAttribute("application");

      TermEnrollment term;
      //
      // Create the term record in SIS
      //
      term = new NewTermEnrollment();
      Student student = (Student) httpServletRequest.getAttribute("student");
      // Requires the "student" attribute set by the insert-student step; without it this throws
      // and forwards to "error".
      int idnum = student.getId();

      //
      // This first checks whether or not there is already an enrollment
      // record for this curriculum / term. If so proceed no further.
      //
      ArrayList<TermEnrollment> possibleCurricForTerm  =
        factory.getByStudentAndCurriculumAndTerm(idnum, application.getCurric(), application.getTerm());
      // Read before anything is saved, so the primary check below only sees enrollments that
      // existed before this request.
      ArrayList<TermEnrollment> existingPrimaryCurricForTerm = factory.getByStudentAndTerm(student, application.getTerm());

      //
      // If there is already a term enrollment for this curriculum/term, then
      // do not continue.  Only the first matching term enrollment is
      // looked at.
      //
      if (
        possibleCurricForTerm != null &&
        possibleCurricForTerm.size() > 0
        ) {
        // The found record replaces the new NewTermEnrollment, but every path from here returns
        // without saving it.
        term = possibleCurricForTerm.get(0);

        //
        // An existing term is only accepted if its entry status is N.
        //
        if ( term.getEntryStatus().equals("N") ) {
          messages.add("[" + application.getIdnum() +"] the student has an existing term in " + application.getTerm() + " for curriculum [" + application.getCurric() + "] - the system will not create a new term enrollment record");
          return actionMapping.findForward("next");
        } else {
          messages.add("[" + application.getIdnum() +"] there was an error inserting terms for this applicant. A term enrollment record already exists in term " + application.getTerm() + " for curriculum [" + application.getCurric() + "] - however, the entry status is '" + term.getEntryStatus() + "' but it should be 'N'");
          return actionMapping.findForward("cancel");
        }
      }

      //
      // Otherwise create the term enrollment record
      //
      term.setIdnum(idnum);
      term.setTermId(application.getTerm());
      term.setCurriculum(application.getCurric());
      term.setCaliforniaResident(false);
      term.setLevel(application.getLevel());
      term.setHomeLocationCode(application.getHomeLocation());

      //
      // Set the home location to unknown (@[at]) if the home location was not provided
      //
      if (null == application.getHomeLocation() || "".equals(application.getHomeLocation().trim())) {
        term.setHomeLocationCode("@");
      }

      //
      // A student can be in multiple curricula, but only one of those curricula
      // can be primary for the same term.  If the student already has a term
      // enrollment in this term, the new one is not primary.
      //
      if (
        existingPrimaryCurricForTerm != null &&
        existingPrimaryCurricForTerm.size() > 0
        ) {
        // Without an existing enrollment the primary flag keeps whatever default NewTermEnrollment
        // gives it.
        term.setPrimaryCurriculum(false);
      }

      try {
        //
        // First time: insert the term record
        //
        factory.save(term,FactoryManager.INSERT,con);
        messages.add("[" +  student.getSSN() + "] a term record for [" + term.getTermId() + "] was created.");

        //
        // If the summer flag is set to Y, also add the summer term
        // that follows the presented term.
        //
        if ( "Y".equals(application.getSummerFlag()) ) {
          // Keeps everything after the first two characters of the term, e.g. "FA2009" becomes
          // "ST2009"; a term shorter than two characters throws.
          String summerTerm = "ST"+application.getTerm().substring(2);
          ArrayList<TermEnrollment> possibleCurricForSummer =
            factory.getByStudentAndCurriculumAndTerm(idnum, application.getCurric(), summerTerm);
          if ( possibleCurricForSummer != null && possibleCurricForSummer.size() > 0 ) {
            messages.add("[" + application.getIdnum() +"] the student has an existing term in " + summerTerm + " for curriculum [" + application.getCurric() + "] - the system will not create a new term enrollment record");
          } else {
            ArrayList<TermEnrollment> existingPrimaryCurricForSummer = factory.getByStudentAndTerm(student, summerTerm);
            // A separate record with the same curriculum, level and location; its primary flag
            // depends only on enrollments already in the summer term.
            TermEnrollment summer = new NewTermEnrollment();
            summer.setIdnum(idnum);
            summer.setTermId(summerTerm);
            summer.setCurriculum(application.getCurric());
            summer.setCaliforniaResident(false);
            summer.setLevel(application.getLevel());
            summer.setHomeLocationCode(application.getHomeLocation());
            if (null == application.getHomeLocation() || "".equals(application.getHomeLocation().trim())) {
              summer.setHomeLocationCode("@");
            }
            if (
              existingPrimaryCurricForSummer != null &&
              existingPrimaryCurricForSummer.size() > 0
              ) {
              summer.setPrimaryCurriculum(false);
            }
            //
            // Second time: insert the term record
            //
            factory.save(summer,FactoryManager.INSERT,con);
            messages.add("[" +  student.getSSN() + "] a term record for [" + summer.getTermId() + "] was created.");
          }
        }
      } catch (SQLException sqle) {
        messages.add("[" +  application.getIdnum() + "] there was an error inserting terms for this applicant.  The error was: " + sqle.getMessage());
        return actionMapping.findForward("cancel");
      }
      return actionMapping.findForward("next");
    }
    catch (Exception e) {
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      if ( messages != null ) {
        messages.add("There was an error : " + e.getMessage());
      }
      return actionMapping.findForward("error");
    }
  }
}
