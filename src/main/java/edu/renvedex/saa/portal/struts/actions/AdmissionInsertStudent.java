/*
 * Struts action that makes sure an admitted applicant has exactly one student record in SIS. It
 * reads the messages list, database connection and application from request attributes, then looks
 * up students and applicants by the application's SSN. With no student and exactly one applicant,
 * it builds and inserts a student, reads its idnum back and writes demographics through
 * doDemographics. With one existing student, it may set the primary curriculum and then saves an
 * update. Each outcome returns the "next", "cancel" or "error" forward, and both success paths
 * leave "student" and "isNewStudent" on the request.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Demographics;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.DemographicsFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.tasks.TaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Insert the student record into SIS
 *
 */
public class AdmissionInsertStudent extends Action {
  
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
  
  public ActionForward execute (
    ActionMapping actionMapping, 
    ActionForm actionForm, 
    HttpServletRequest httpServletRequest, 
    HttpServletResponse httpServletResponse)                                   throws Exception {
  
    try {
      // messages and application are used without null checks, so a missing attribute makes a
      // later call throw. The outer catch then returns the error forward without adding any
      // message.
      ArrayList<String>    messages                 = (ArrayList<String>)     httpServletRequest.getAttribute("messages");
      Connection           con                      = (Connection)            httpServletRequest.getAttribute("db2-connection"); 
      ApplicantTerm       application              = (ApplicantTerm)     httpServletRequest.getAttribute("application");
      ApplicantFactory    applicantFactory         = null;                
      TermEnrollmentFactory termFactory               = null;
      StudentFactory       studentFactory            = null;
      
      ArrayList<Student>  students   = null;
      ArrayList           applicants = null;

      //
      // Get the factories
      //
      applicantFactory    = (ApplicantFactory)    FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
      // termFactory is only used in the existing-student branch, to see whether the student
      // already has an enrollment in the application's term.
      termFactory         = (TermEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
      studentFactory      = (StudentFactory)      FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");

      //
      // Check if the student exists in SIS.  If so, they may have 
      // applied before.
      //
      synchronized(studentFactory) {
        // Setting the connection, running the query and clearing the connection all happen inside
        // a lock on the factory. This means two threads using the same factory instance cannot
        // swap each other's connection between setConnection and the query.
        studentFactory.setConnection(con);
        students = (ArrayList<Student>) studentFactory.getBySsn(application.getSsn());
        studentFactory.setConnection(null);
      }
      
      //
      // Grab the applicant as well
      //
      synchronized(applicantFactory) {
        applicantFactory.setConnection(con);
        applicants = applicantFactory.getByStudent(application.getSsn());
        applicantFactory.setConnection(null);
      }
      
      //
      // If no student exists yet, create one from the applicant
      //
      if ( students != null && students.isEmpty() ) {
        // Only an empty student list takes this branch; a null list skips it and also skips the
        // single-student branch, ending at the final cancel. A student is built only when exactly
        // one applicant matches; zero or several applicants cancel.
        if (applicants != null && applicants.size() == 1 ) {
          Applicant applicant = (Applicant) applicants.get(0);
          Student student = new edu.renvedex.saa.Student();

          // The first and middle names are joined into the first-name field. For example, "Ann"
          // and "Marie" give "Ann Marie", and a null middle name gives just "Ann".
          student.setFirstName(applicant.getFirstName()   + ((applicant.getMiddleName() != null) ? " " + applicant.getMiddleName() : ""));
          student.setLastName(applicant.getLastName());
          
          student.setSuffix(applicant.getSuffix());
          // The SSN comes from the applicant record, and the idnum lookup after the insert queries
          // by this value.
          student.setSSN(applicant.getSocialSecurityNumber());
          student.setEmail(applicant.getEmailAddress());
          
          try {
            // Insert the student
            int idnum = studentFactory.save(student, FactoryManager.INSERT, con);
            
            // Look the id of the new student up again by SSN
            PreparedStatement  stmt = con.prepareStatement("SELECT idnum FROM reginfo.tstudent WHERE ssn = ?");
            // The id returned by save is replaced by the id the SELECT finds for the same SSN. If
            // several rows match, only the first row is read.
            stmt.setString(1, student.getSSN());
            ResultSet  rs   = stmt.executeQuery();
            
            // If no row comes back, the insert is treated as failed and the action cancels before
            // any demographics are written.
            if ( rs.next() == true ) {
              idnum = rs.getInt(1);
              rs.close();
            } else {
              stmt.close();
              messages.add("[" +  student.getSSN() + "]  the student could not be loaded for the demographics update.  There was a problem saving the student." );
              return actionMapping.findForward("cancel");
            }
            stmt.close();
      
            // The student must carry the looked-up id before doDemographics runs, because
            // doDemographics copies student.getID() into the demographics record.
            student.setID(idnum+"",false);
            doDemographics(application, applicant, student, httpServletRequest);
            
            // The student is published on the request only after demographics succeed. A
            // TaskException from doDemographics skips this step and cancels.
            httpServletRequest.setAttribute("student",student);
            messages.add("[" + student.getSSN() + "] a student record was created.");
            
          } catch (SQLException sqle) {
            // Could not save the student
            messages.add("[" +  student.getSSN() + "] the student could not be saved.  The error was : " + sqle.getMessage() );
            return actionMapping.findForward("cancel");
          } catch (TaskException te) {
            // This message already carries the application idnum prefix built in doDemographics.
            messages.add(te.getMessage());
            return actionMapping.findForward("cancel");
          }
          // Only the new-student path reaches this point, and this path sets neither user-id nor
          // password on the request.
          httpServletRequest.setAttribute("isNewStudent","true");
          return actionMapping.findForward("next");
        } else {
          messages.add("[" + application.getIdnum() +"]  No unique applicant was found with the given social security number (either zero or more than one applicant was found)."  );
          return actionMapping.findForward("cancel");
        }
      }
      if ( students != null && students.size() == 1 ) {
        Student student = students.get(0);
        ArrayList existingPrimaryCurricForTerm = termFactory.getByStudentAndTerm(student, application.getTerm());
        // An existing enrollment in the application's term keeps the current primary curriculum.
        // Only when the term has no enrollment is the application's curriculum made primary,
        // before the update is saved.
        if (existingPrimaryCurricForTerm != null && existingPrimaryCurricForTerm.size() != 0) {
          messages.add("[" + application.getIdnum() +"]  a student record was found with the given social security number with SAA user id [" + student.getUserID() + "]).  No new student record will be created.");
        } else {
          student.setPrimaryCurriculum(application.getCurric());
          messages.add("[" + application.getIdnum() +"]  a student record was found with the given social security number with SAA user id [" + student.getUserID() + "]).  No new student record will be created, but the student's primary curriculum has been set to " + application.getCurricName() + ".");
        }
        // UPDATE is used for the existing record, while INSERT was used for the new insert.
        studentFactory.save(student, FactoryManager.UPDATE, con);
        // The user id already on the request is kept under new-user-id and then replaced by the
        // existing student's user id. That user id is published together with the student's
        // password.
        httpServletRequest.setAttribute("new-user-id", httpServletRequest.getAttribute("user-id"));
        httpServletRequest.setAttribute("user-id",    student.getUserID());
        httpServletRequest.setAttribute("student",student);
        httpServletRequest.setAttribute("password",student.getPassword());
        httpServletRequest.setAttribute("isNewStudent","false");
        return actionMapping.findForward("next");        
      } else {
        // This branch is reached when the student list holds two or more entries, and also when
        // the lookup returned null.
        messages.add("[" + application.getIdnum() +"]  more than one student record was found with the given social security number.  This is a data integrity issue and should be reported to SIS staff." );
        return actionMapping.findForward("cancel");
      }
    } catch (Exception e) {
        return actionMapping.findForward("error");
    }
  }
  
  /**
   * Builds a Demographics record from the applicant and saves it with UPDATE under the student's
   * id, using the same db2-connection attribute as execute. An SQLException is wrapped in a
   * TaskException prefixed with the application's idnum, so execute can report it and cancel.
   */
  public void doDemographics (ApplicantTerm appterm, Applicant app, Student student, HttpServletRequest httpServletRequest)   throws edu.renvedex.saa.tasks.TaskException {
    
    Connection conn = (Connection) httpServletRequest.getAttribute("db2-connection");
    DemographicsFactory demographicsFactory = (DemographicsFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.DemographicsFactory");
    Demographics d = new Demographics();

    d.setBirthCity(app.getBirthCity());
    d.setBirthState(app.getBirthState());
    
    //
    // A birth state that is neither @, # nor numeric is stored as
    // unknown (@).
    //
    if (    !"@".equals(app.getBirthState()) && !"#".equals(app.getBirthState()) ) {
      try {
        // Parsing only tests whether the state is numeric. For example, "06" is kept as given,
        // while "CA" becomes "@". A null state also fails parseInt and becomes "@".
        Integer.parseInt(app.getBirthState());
      } catch (NumberFormatException nfe) {
        d.setBirthState("@");
      }
    } 
    
    // A missing or unparseable birth date is stored as null.
    d.setBirthDate(convertBirthDate(app.getBirthDate()));
    d.setCitizenship(app.getCitizenship());
    d.setEthnicCode(app.getEthnicity());
    d.setGender(getSex(app.getSex()));
    // This id is the one execute read back from the student table after the insert.
    d.setIdnum(student.getID());
    try {
      demographicsFactory.save(d,FactoryManager.UPDATE,conn);
    } catch (SQLException sqle) {
      throw new edu.renvedex.saa.tasks.TaskException("[" +  appterm.getIdnum() + "]  the update of demographics information failed.  The error was : " + sqle.getMessage() );
    }
  }

  /**
   * Maps sex to a numeric gender code: "M" or "m" gives 1, "F" or "f" gives 2, and anything else,
   * including null, gives 3.
   */
  public int getSex(String sex) {
    if ( "M".equalsIgnoreCase(sex) ) {
      return 1;
    } else if ( "F".equalsIgnoreCase(sex) ) {
      return 2;
    }
    return 3;
  }

  /**
   * Parses an eight-digit year, month and day string into a java.sql.Date at local midnight; null
   * input or any parse failure returns null. The formatter is lenient by default, so an
   * out-of-range month or day rolls over instead of failing.
   */
  public java.sql.Date convertBirthDate (String sDate) {
    // A local formatter per call keeps concurrent requests from sharing one SimpleDateFormat,
    // which is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    if ( sDate == null ) {
      return null;
    }
    try {
      java.util.Date d = sdf.parse(sDate);
      // The java.util.Date is converted to a java.sql.Date through its millisecond value.
      return new java.sql.Date(d.getTime());
    } catch (Exception e) {
      return null;
    }
  }
}
