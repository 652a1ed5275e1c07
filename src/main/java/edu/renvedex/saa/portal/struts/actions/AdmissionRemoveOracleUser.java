/*
 * Struts action that asks the external ID system, through the IDSystemConnector on the request, to
 * create accounts for the admitted student. It reads the user id and password from request
 * attributes, lowercases both, and hashes the password with JCrypt.crypt. It then builds a
 * StudentRecord from the single applicant found for the application's idnum. The record is
 * submitted first with doAddTX and then with doNewTX for "ALL". An SQLException from either call
 * cancels, and any other exception forwards to "error".
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.IDSystemConnector;
import edu.renvedex.sis.admit.JCrypt;
import edu.renvedex.sis.admit.StudentRecord;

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
 * Request accounts for the student in the other campus systems (Galen, ITSA and VPN).
 *
 */
public class AdmissionRemoveOracleUser extends Action {
  
  public ActionForward execute(
    ActionMapping actionMapping, 
    ActionForm actionForm, 
    HttpServletRequest httpServletRequest, 
    HttpServletResponse httpServletResponse)throws Exception
  {
    try {
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      // The student is used only for the SSN in the success message.
      Student student = (Student) httpServletRequest.getAttribute("student");
      ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");
      // idsc is not null-checked, so a missing connector throws at doAddTX and the outer catch
      // sends the action to error.
      IDSystemConnector idsc = (IDSystemConnector) httpServletRequest.getAttribute("id-system-connector");
      Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");
      String userid = (String) httpServletRequest.getAttribute("user-id");
      // The password is lowercased before hashing, so the record carries the lowercased form and
      // its hash. A missing password attribute throws here and ends in the error forward with the
      // exception's message.
      String password = ((String) httpServletRequest.getAttribute("password")).toLowerCase();
      String passwordHash = JCrypt.crypt(password);
      
      ArrayList applicants = null;
      
      ApplicantFactory applicantFactory = (ApplicantFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
      
      // The factory's connection is set and cleared under its lock, so threads sharing this
      // factory cannot interleave setConnection calls around the lookup.
      synchronized(applicantFactory) {
        applicantFactory.setConnection(con);
        applicants = applicantFactory.getByStudent(application.getIdnum());
        applicantFactory.setConnection(null);
      }
      
      // A null list, zero applicants and several applicants all take this branch with the same
      // message.
      if (applicants == null || applicants.size() != 1) {
        messages.add("There was an error creating the user in the other campus systems.  There was more than one applicant associated with the social security number '" + application.getIdnum() + "'.");
        return actionMapping.findForward("cancel");
      } else {
        try {
          // The record gets the lowercased user id, the lowercased password and its hash, plus the
          // applicant's first name, last name and email; the other constructor arguments are null.
          Applicant applicant = (Applicant)applicants.get(0);
          // Create the user
          StudentRecord record = new StudentRecord(userid.toLowerCase(), password, passwordHash, applicant.getFirstName(), null, applicant.getLastName(), null, applicant.getEmailAddress(), null);
          //
          // Add the user in the galen system.
          //
          idsc.doAddTX(record);
          
          //
          // Add the user in ITSA and VPN
          //
          idsc.doNewTX(record, "ALL");
          
          // This point is reached only after both calls return. If doNewTX throws an SQLException,
          // the doAddTX call has already been made and is not undone here.
          messages.add("[" + student.getSSN() + "]" + " account requests for Galen, ITSA and VPN were created.");            
          return actionMapping.findForward("next");
        } catch (SQLException sqle) {
          messages.add("There was an error creating the user in the other campus systems.  The error was: " + sqle.getMessage()); 
          return actionMapping.findForward("cancel");
        }
      }
    } catch (Exception e) {
      ArrayList<String> messages = (ArrayList<String>) httpServletRequest.getAttribute("messages");
      if ( messages != null ) {
        messages.add("There was an error : " + e.getMessage());
      }
      return actionMapping.findForward("error");
    }
  }
}
