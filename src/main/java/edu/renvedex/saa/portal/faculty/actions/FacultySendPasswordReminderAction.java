/*
 * Handles a faculty request to resend registration login details. It reads an employee ID from the
 * request and looks up the matching login record. It then has FacultyVerificationAction email the
 * stored name, user ID, password and address. A result message is appended to the superclass's
 * message list, and the connection is closed in the finally block on every path.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FacultySendPasswordReminderAction extends PortalAction {

	public final static String KEY_EMAIL = "EMAIL";
	public final static String KEY_EMPLOYEEID = "EMPLOYEEID";
	/**
	 * Passed unchanged as the last argument of resendRegistrationEmail; false unless setTesting is
	 * called.
	 */
	private boolean testing = false;
	
	public boolean isTesting() {
		return testing;
	}
	
	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		request.getParameter(KEY_EMAIL);
		String employeeId = request.getParameter(KEY_EMPLOYEEID);
		
		Connection con = null;

		List messages = getResultMessages(request);

		
		try {
			con = ConnectionFactory.getConnection();
		
			//Get the users information that has this employee ID and return it
			Map userLoginInfo= FacultyVerificationAction.getUserLoginInfoByEmployeeId(employeeId, con);
			// A non-empty map means a login record was found; the FIRSTNAME, LASTNAME, USERID,
			// PASSWORD and EMAIL values are cast to String, so each must be a String or null.
			if (userLoginInfo.size() > 0) {
				FacultyVerificationAction.resendRegistrationEmail((String)userLoginInfo.get("FIRSTNAME"),
						                                      (String)userLoginInfo.get("LASTNAME"),
						                                      (String)userLoginInfo.get("USERID"),
						                                      (String)userLoginInfo.get("PASSWORD"), 
						                                      (String)userLoginInfo.get("EMAIL"),
						                                      testing);
				messages.add(new StringBuffer().append	
						             ("A faculty registration reminder email was sent to the email "). 
						             append("address on file for employee ID ").
						             append(employeeId).
						             append(".  If you do not receive this email, please contact ").
						             append("Jane Roe, Registrar, at registrar@school.example, ").
						             append("or by phone at 555-0100.").
						             toString());
	            return mapping.findForward("success");
			}

			// Reached when the map is empty: the same confirmation text is added and the "success"
			// forward is still returned.
			messages.add(new StringBuffer().append
						   ("A faculty registration reminder email was sent to the email ").
						   append("address on file for employee ID ").
						   append(employeeId).
						   append(".  If you do not receive this email, please contact ").
						   append("Jane Roe, Registrar, at registrar@school.example, ").
						   append("or by phone at 555-0100.").
						   toString());
			return mapping.findForward("success");
		}
		catch(Exception e) {
			// Any exception from getting the connection, the lookup or the email send lands here
			// and selects the "failure" forward instead.
			messages.add(new StringBuffer().append
					   ("A faculty registration reminder email was not sent to the email ").
					   append("address on file for employee ID ").
					   append(employeeId).
					   append(".  This is due to a system failure of some kind.  ").
					   append("Please contact Jane Roe, Registrar, at ").
					   append("registrar@school.example, or by phone at 555-0100 for ").
					   append("assistance.").
					   toString());
			return mapping.findForward("failure");
		}
		finally {
			// Runs on both the success and failure returns; con is still null if getConnection
			// threw.
			ConnectionFactory.closeConnection( con );
		}
	}

}
