/*
 * Validates a faculty member's new password, stores it, logs the change and emails a confirmation.
 * The checks run in order: a missing password, a mismatch with the verifier, fewer than six
 * characters, then fewer than three of four character classes. Each failure appends a message to
 * the session list "action.results" and forwards to "failure". On success the password is written
 * for the logged-in user and the session faculty's instructor code, and an event row is inserted
 * on the same connection. A notice is then mailed to the faculty's address before forwarding to
 * "success".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Faculty;
import edu.renvedex.saa.portal.faculty.forms.PasswordVerificationForm;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PasswordVerificationAction extends Action {

    boolean upperCasePasses;
    boolean lowerCasePasses;
    boolean numericCasePasses;
	

	public ActionForward execute(ActionMapping mapping, ActionForm form, 
									HttpServletRequest request, HttpServletResponse response)
		throws Exception {

			
		HttpSession session = request.getSession();

		PasswordVerificationForm pass = (PasswordVerificationForm) form;
		// The faculty object's instructor code, employee id, last name and email are read only
		// after every check passes.
		Faculty faculty = (Faculty) session.getAttribute("active.faculty");
		ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
		if (actionResults == null){
			actionResults = new ArrayList();
		}
		// Storing the list back makes a newly created list visible to later pages; nothing here
		// clears it, so messages from earlier requests stay in it.
		session.setAttribute("action.results",actionResults);

		String password = pass.getPassword();
		String passwordVerifier = pass.getPasswordVerifier();
		int count = 0;
		
		
		// This runs before the equals call, so a null password cannot reach password.equals; a
		// null verifier with a non-null password fails the match check below.
		if (password==null){	
			actionResults.add(" The password was rejected, you did not type a password into the password field.");
			return mapping.findForward("failure");
		}	
		
		if (!password.equals(passwordVerifier)) {
			// Error: Passwords do not match
			actionResults.add(" The password was rejected, the password you typed does not match the verified password field."); 
				return mapping.findForward("failure");
   
		} else if (password.length() < 6) {
			// Error: Password must be at least 6 characters long
			actionResults.add(" The password is not at least six characters in length.");
			return mapping.findForward("failure");
    	}

		// count the character classes present in the password
		char[] passwordArray = password.toCharArray();  // each index is a character
		// Each counter tallies one character class. For example, "abc12345" gives lowers 3 and
		// digits 5, so count is 2 and it is rejected, while "abc12345!" reaches 3 and passes. Only
		// the eight symbols in special count as special, so a character such as '?' adds to no
		// class.
		int digits = 0;
		int lowers = 0;
		int uppers = 0;
		int specialChars = 0;
		String special = "!@#$%^&*";

		for (int i=0; i<passwordArray.length; i++){
			char c = passwordArray[i];

			// the following stmts add true = 1 to the total if character is true for isDigit
			// it gives a 0 if false
			digits   += Character.isDigit(c) ? 1 : 0;
			lowers   += Character.isLowerCase(c) ? 1 : 0;
			uppers   += Character.isUpperCase(c) ? 1 : 0;
			specialChars += special.indexOf(c)>-1 ? 1 : 0;
		}
		
		if (digits>0){ count++; }
		if (lowers>0){ count++; }
		if (uppers>0){ count++; }
		if (specialChars>0){ count++; }
			

	// At least three of the four classes must be present; the length check above has already
	// passed.
	if (count<3){
			actionResults.add(" The password was rejected, the password you typed meets the length requirement but does not match the complexity requirements above.");
			return mapping.findForward("failure");
		}	
		
		// The principal's name selects the row to update and is recorded as the event's updatedby
		// value.
		Principal principal = request.getUserPrincipal();
		String loggedInUser = principal.getName(); 
		
		
		String icode = faculty.getInstructorCode();
		String employeeID = faculty.getEmployeeId();
		String emailAdress = faculty.getEmailAddress();
		
		
		// Both statements share this one connection. The finally block closes the event statement,
		// then the update statement, and its nested finally still closes the connection if a
		// statement close throws.
		Connection con = ConnectionFactory.getConnection();
		PreparedStatement pstmt = null;
		PreparedStatement preparedStatement = null;
		try {
		String sql = "update ucsfreg.user set pwd = ? where userid=? and  icode=?";
		pstmt = con.prepareStatement(sql);
		
		pstmt.setString(1,password);
		pstmt.setString(2,loggedInUser);
		pstmt.setString(3,icode);
		pstmt.executeUpdate();
				

		// The database supplies the event time through current timestamp; the tab characters are
		// only whitespace inside the SQL.
		String eventSQL = "insert into event.tfaculty (empno,eventtype," 	+
					 	"\teventtimestamp,\tupdatedby,comment)" +
					  " values (?,?,current timestamp,?,?)";


		String eventType = "PW";
		String comment = "password updated through faculty portal";
	
		preparedStatement = con.prepareStatement(eventSQL);

		preparedStatement.setString(1,employeeID);
		preparedStatement.setString(2,eventType);
		preparedStatement.setString(3,loggedInUser);
		preparedStatement.setString(4,comment);
		preparedStatement.executeUpdate();
		} finally {
			try {
				if (preparedStatement != null) { preparedStatement.close(); }
				if (pstmt != null) { pstmt.close(); }
			} finally {
				con.close();
			}
		}
	
		// Mail is built only after the database block completes, so if sending throws, the
		// exception leaves execute with the password already stored and no success message added.
		Properties props = new Properties();
		// the web application's mail.host setting, else the portal's mail server
		String mailHost = session.getServletContext().getInitParameter("mail.host");
		// Uses the servlet context's "mail.host" init parameter when it is set, otherwise the
		// built-in host name.
		props.put("mail.smtp.host",mailHost != null ? mailHost : "mail.portal.example");
		// getDefaultInstance returns a session shared across the JVM, so once it exists, later
		// calls get the properties it was first created with.
		Session mailsession = Session.getDefaultInstance(props,null);
		MimeMessage message = new MimeMessage(mailsession);

		
		message.setText(new StringBuffer()
				.append("Dr. ")
				.append(faculty.getLastName())
				.append(",")
				.append("\n\nYour password has been successfully updated in the OAR Faculty Portal. ")
				.append("\n\nIf you did not update your password, please contact Pat Morgan at support@portal.example or call 5-0100 immediately.")
				.append("\n\nThank you for using the Faculty Portal.")
				.append("\n\nSam")
				.toString()
		);
		
			message.setSubject("Student Information Systems, Password Update Notification, OAR Faculty Portal");
			Address addressFrom = new InternetAddress("webmaster@portal.example");
			Address addressTo = new InternetAddress(emailAdress);
			message.setFrom(addressFrom);
			message.addRecipient(Message.RecipientType.TO,addressTo);
			Transport.send(message);
		
			actionResults.add("Your password has been successfully updated. A confirmation notification has been sent to your email address.");
			return mapping.findForward("success");					
		} 
	}
