/*
 * Handles a POST asking to resend a faculty registration e-mail for the employee ID in the
 * EMPLOYEEID parameter. doPost looks up the login record through FacultyVerificationAction and
 * resends the e-mail when a record is found. It then appends a result message to a list kept in
 * the session and forwards to the page named by the LOGIN_PAGE init parameter. The testing flag is
 * passed through unchanged to the resend call.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.faculty.actions.FacultyVerificationAction;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class FacultySendPasswordEmailServlet
 */
public class FacultySendPasswordEmailServlet extends HttpServlet {

	public static final String KEY_EMAIL = "EMAIL";
	public static final String KEY_EMPLOYEEID = "EMPLOYEEID";
	public static final String LOGIN_PAGE = "/login.jsp"; 
	
	/**
	 * Passed to resendRegistrationEmail on each request; what it changes is decided inside that
	 * method.
	 */
	private boolean testing = false;
	

	public FacultySendPasswordEmailServlet() {
		
	}
	
	/**
	 * @return the testing
	 */
	public boolean isTesting() {
		return testing;
	}


	/**
	 * @param testing the testing to set
	 */
	public void setTesting(boolean testing) {
		this.testing = testing;
	}


	/**
	 * We will only handle a post request, not a get request
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		
		String email = httpServletRequest.getParameter(KEY_EMAIL);
		String employeeId = httpServletRequest.getParameter(KEY_EMPLOYEEID);
		
		String loginPage = this.getInitParameter("LOGIN_PAGE");
		
		Connection con = null;
		
		// Fetched before the connection is opened so the failure branch can add to the same list.
		List messages = this.getResultMessages(httpServletRequest);
		
        try
        {
            con = ConnectionFactory.getConnection();
            Map userLoginInfo = FacultyVerificationAction.getUserLoginInfoByEmployeeId(employeeId, con);

            // An empty result means no login record was found for the ID.
            if(userLoginInfo.size() > 0){
            	
            	FacultyVerificationAction.resendRegistrationEmail((String) userLoginInfo.get("FIRSTNAME"), (String) userLoginInfo.get("LASTNAME"), (String)  userLoginInfo.get("USERID"), (String) userLoginInfo.get("PASSWORD"), (String) userLoginInfo.get("EMAIL"), this.testing);
            	messages.add("A faculty registration reminder email was sent to the email address on file for employee ID " + employeeId + ".  If you do not receive this email, please contact Jane Roe, Registrar, at registrar@university.example, or by phone at 555-0100.");
				getServletContext().getRequestDispatcher(loginPage).forward(httpServletRequest, httpServletResponse);

            }else {
            	// The message matches the found branch word for word, so the page shown does not
            	// reveal whether the employee ID has a record.
            	messages.add("A faculty registration reminder email was sent to the email address on file for employee ID " + employeeId + ".  If you do not receive this email, please contact Jane Roe, Registrar, at registrar@university.example, or by phone at 555-0100.");
				getServletContext().getRequestDispatcher(loginPage).forward(httpServletRequest, httpServletResponse);
            }

        }
        catch (Exception e)
        {            
        	// Any exception from the lookup or the resend lands here, and the user gets the
        	// failure message on the same page.
        	messages.add("A faculty registration reminder email was not sent to the email address on file for employee ID " + employeeId + ".  This is due to a system failure of some kind.  Please contact Jane Roe, Registrar, at registrar@university.example, or by phone at 555-0100 for assistance.");
    		getServletContext().getRequestDispatcher(loginPage).forward(httpServletRequest, httpServletResponse);
			
        }
        finally
        {
            // Runs after the forward, on every path.
            ConnectionFactory.closeConnection(con);
        }

    }
	
	/**
	 * Reuses the list already under action.results or starts a new one, then stores that same list
	 * under both action.results and messages. Pages reading either name therefore see the same
	 * entries, and messages build up across requests in one session.
	 */
	public List getResultMessages(HttpServletRequest request) {
        List actionResults = (ArrayList) request.getSession().getAttribute("action.results");
        if (actionResults == null) {
            actionResults = new ArrayList();
        }
        request.getSession().setAttribute("action.results", actionResults);
        request.getSession().setAttribute("messages", actionResults);
        return actionResults;
    }

}
