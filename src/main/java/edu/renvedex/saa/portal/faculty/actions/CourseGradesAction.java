/*
 * Saves grades that a faculty member submits for the course active in the session. The
 * "validateNeeded" path only routes to a validation page. Otherwise each submitted grade string is
 * split into its keys, and rows whose identifier matches a checked student update the study-list
 * table. The action then re-reads the course's grades to list students still graded "NR". It
 * emails an acknowledgement when a mail host is configured and appends result messages to
 * "action.results".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Faculty;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.courses.CourseGrade;
import edu.renvedex.saa.factory.CourseGradeFactory;
import edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Transport;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CourseGradesAction extends PortalAction {
  
  /**
  * This receives students and new grade data and processes it.
  */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

    // The request must carry actionType, because it is compared with equals right away.
    String actionType = request.getParameter("actionType");
    //get data to put into the session
    EditCourseGradesForm ecg = (EditCourseGradesForm)form;
    HttpSession session = request.getSession();
    ArrayList actionResults = (ArrayList)session.getAttribute("action.results");
    if (actionResults == null) {
      actionResults = new ArrayList();
    }
    session.setAttribute("action.results",actionResults);
    Faculty faculty = (Faculty)session.getAttribute("active.faculty");
    Principal principal = request.getUserPrincipal();

    // The active course from the session supplies the department, course and name used in the
    // email and the result message.
    CourseData cd = (CourseData)session.getAttribute("active.course");

    // Validation only requires that at least one student was checked; no grades are written on
    // this path.
    if (actionType.equals("validateNeeded")) {
      String[] students = ecg.getStudents();
      if (students == null) {
        return mapping.findForward("failure");
      } else {
            return mapping.findForward("validateGrades");
      }
    }
    //if this point has been reached, processing is not needed and form can be saved immediately.
    String[] grades = ecg.getGradeStudentIdentifiers();
    String[] students = ecg.getStudents();

    // The connection opens before the student check, so the failure path closes it itself.
    Connection con = ConnectionFactory.getConnection();
    if (students == null) {
      ConnectionFactory.closeConnection(con);
      return mapping.findForward("failure");
    } else {
      try {
      PreparedStatement ps2;
      String grade, idnum, ucode, term, icode, bookdate, fullName, gradeSubmitIdentifier;
      for (int i=0; i<grades.length; i++) {
        String gradeCombo = grades[i];
        // Each entry holds eight ';'-separated tokens in this order: grade, idnum, ucode, term,
        // icode, fullName, bookdate and submit identifier. For example, "A;1234;ENG101;T1;S1;Lee
        // Ann;D1;k7" grades student 1234 with A under identifier k7. Fewer tokens throw
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(gradeCombo,";");
        grade = st.nextToken();
        idnum = st.nextToken();
        ucode = st.nextToken();
        term = st.nextToken();
        icode = st.nextToken();
        fullName = st.nextToken();
        bookdate = st.nextToken();
        gradeSubmitIdentifier = st.nextToken();
        // A grade is written only when its identifier matches a checked student, compared
        // case-insensitively. Unchecked rows are skipped.
        for (int s=0;s<students.length;s++) {
          String gradeIdentifier = students[s];
          if (gradeSubmitIdentifier.equalsIgnoreCase(gradeIdentifier)) {
            //update grade
            ps2 = con.prepareStatement(
              new StringBuffer()
            .append("update studylst.sl_7799 ")
            .append("set COMMENTDA = current timestamp, gradedate = current timestamp, ")
            .append(" COMMENT = ?, ")
            .append(" gradedator = ?, ")
            .append(" grade = ? where idnum = ? ")
            .append(" AND term = ? and ")
            .append(" ucode=? and booked = 'A' and icode=? and bookdate = ?")
            .toString()
            );
            // Only the booked row (booked = 'A') matching all five keys is updated, and both
            // timestamps come from the database clock. A non-numeric idnum throws before the
            // update runs.
            try {
            int thisIdnum = Integer.parseInt(idnum);
            ps2.setString(1,"Grade updated by " + principal.getName());
            // gradedator keeps at most 10 characters of the user name. For example,
            // "professorsmith" is stored as "professors".
            ps2.setString(2,leftTrim(principal.getName(),10));
            ps2.setString(3,grade);
            ps2.setInt(4,thisIdnum);
            ps2.setString(5,term);
            ps2.setString(6,ucode);
            ps2.setString(7,icode);
            ps2.setString(8,bookdate);
            ps2.executeUpdate();
            // Each row is committed on its own, so updates made before a later failure remain
            // saved.
            con.commit();
            } finally {
              ps2.close();
            }
          }
        }
      }
      } finally {
        // The connection is released even if token parsing or an update throws.
        ConnectionFactory.closeConnection(con);
      }
    }


    // The course is read after the updates, so the "NR" audit reflects the grades just saved.
    CourseData course = (CourseData)getActiveObject("edu.renvedex.saa.courses.CourseData", request);
    StringBuffer sbUnassigned = new StringBuffer();
    //audit the course to see if there are unassigned grades remaining.
    if (course != null) {
      boolean blnUnassignedGradesExist = false;
      ArrayList unassignedGrades = new ArrayList();
      ArrayList newGrades = CourseGradeFactory.getByTermCourse(course.getICode(),course.getTerm(),course.getUcode());
      for (int i=0;i<newGrades.size();i++) {
        CourseGrade g = (CourseGrade)newGrades.get(i);
        if ("NR".equals(g.getGrade())) {
          blnUnassignedGradesExist = true;
          unassignedGrades.add(g);
        }
      }
      if (blnUnassignedGradesExist) {
        sbUnassigned.append("<p><font color='red'>The following students in this course still require grades : ");
        for (int i=0;i<unassignedGrades.size(); i++) {
          // A comma goes before every name except the first, giving "Ann Lee, Bo Kim".
          if (i>0) {sbUnassigned.append(", ");}
          CourseGrade g = (CourseGrade)unassignedGrades.get(i);
          sbUnassigned.append(g.getStudent().getFirstName());
          sbUnassigned.append(" ");
          sbUnassigned.append(g.getStudent().getLastName());
        }
        sbUnassigned.append(".</font>");
      }
    }
		
		// send an email to the faculty member to acknowledge receipt.
		// this is used by the faculty member to verify that they did in fact submit their grades
		// if they have an email address
		session = request.getSession();
		javax.mail.Message message;
		Properties props = new Properties();
		// The SMTP host comes from the servlet context init parameter "mail.host". Without it, no
		// email is sent.
		String mailHost = session.getServletContext().getInitParameter("mail.host");
		
		if (mailHost != null) {
			props.put("mail.smtp.host", mailHost);		
			javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance (props,null);
			message = new javax.mail.internet.MimeMessage ( mailsession);
			message.setText(
					new StringBuffer()
					.append("Dr. ")
					.append(faculty.getLastName())
					.append(", The Faculty Portal has received an ")
					.append("\n\nonline grade submission for ")
					.append(cd.getDepartment())
					.append(" - ")
					.append(cd.getCourse())
					.append(", ")
					.append(cd.getName())
					.append(". ")
					.append("\n\nIf you did not submit grades for this course, please contact Alex Morgan at alex.morgan@mail.example or call (555) 010-0000 immediately.")
					.append("\n\n ")
					.append("\n\nThank you for using the Faculty Portal OnLine Grade Submission system.")
					.append("\n\n ")
					.toString()
				);
			message.setSubject("Online Grade Submission");
			
			//from address
			javax.mail.Address addressFrom = new javax.mail.internet.InternetAddress( "webmaster@portal.example" );
			javax.mail.Address addressTo = new javax.mail.internet.InternetAddress( faculty.getEmailAddress());
			message.setFrom(addressFrom);
			message.addRecipient(Message.RecipientType.TO,addressTo);
			// Send errors are swallowed, so the submission still reports success when mail
			// delivery fails.
			try {Transport.send(message);} catch (Exception e) {}
		}

    // The unassigned-students notice, empty when none remain, is appended to the confirmation
    // line.
    actionResults.add("Your grades have been submitted for " + cd.getDepartment() + " - " + cd.getCourse() + ", " + cd.getName() + ". " + sbUnassigned.toString());
    actionResults.add("To report additional grades, click the 'Grades' tab.");
    actionResults.add("if you are finished, please click 'Log Out'.");

    return mapping.findForward("success");
  }

  /**
   * Returns null for null, otherwise the first maxLength characters. For example, ("abcdef", 3)
   * gives "abc", and strings at or under the limit come back unchanged.
   */
  public String leftTrim(String s, int maxLength) {
    if (s == null) {return s;}
    if (s.length() > maxLength) {  return s.substring(0, maxLength);  } else {return s;}
  }
}
