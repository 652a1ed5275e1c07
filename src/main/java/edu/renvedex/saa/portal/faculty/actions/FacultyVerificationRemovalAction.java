package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.FacultyVerificationFactory;
import edu.renvedex.saa.portal.faculty.forms.EditFacultyVerificationRemovalForm;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes a faculty member's link between employee and faculty records, reached from Faculty
 * Administration.
 */
public class FacultyVerificationRemovalAction extends Action {
	private String actionType;

	/*
	 * Captures the parameters passed to this action from the 
	 * Faculty Administration section of the faculty portal
	 * 
	 * If the action is a "search", look up the employee/faculty mapping
	 * for the given icode.
	 *
	 * If the action is an actual "remove", receive the form with all
	 * parameters set and remove the employee mapping, the user's
	 * faculty login reference, the faculty email and verification status,
	 * and insert an event to show this occurred.
	 * 
	 */
	public ActionForward execute(ActionMapping mapping, 
	ActionForm form, HttpServletRequest request, 
	HttpServletResponse response) throws Exception {

		EditFacultyVerificationRemovalForm editForm = 
			(EditFacultyVerificationRemovalForm) form;
		
		// Get session and the action results list
		HttpSession session = request.getSession();
		// Expects a list already stored under "action.results" in the session. Each completed
		// removal step adds one line to it.
		ArrayList actionResults = ( ArrayList ) session.getAttribute("action.results");
		
		String icode = request.getParameter("icode");
		// The request's actionType decides the branch. Any value other than "search" or "remove"
		// just shows the removal page again.
		String actionType = request.getParameter("actionType");
		
		if("search".equals(actionType)) {
			
			ArrayList selectEmployee = 
				FacultyVerificationFactory.getFacultyEmployeeMapping(icode);	
			// The same list is stored under both keys, so pages reading either attribute see the
			// same mapping.
			session.setAttribute("active.selectedEmployee", selectEmployee);
			session.setAttribute("active.selectedFaculty", selectEmployee);
			
			return ( mapping.findForward("facultyremove") );		

		}
		
		else if("remove".equals(actionType)) {
		
			// The four statements below run one after another on this connection. If one throws,
			// the earlier ones stay executed and the later ones are skipped. actionResults then
			// lists only the steps that finished.
			Connection con = ConnectionFactory.getConnection();
			try {

			String employeeID = editForm.getEmployeeID();
			// Replaces the icode from the request parameter. Removal uses the values posted in the
			// form.
			icode = editForm.getIcode();
			String name = editForm.getEmployeeName();
			
			//Get logged in user to be entered into event log
	        Principal principal = request.getUserPrincipal();
	        // Requires an authenticated request. This name is written as updatedby in the event
	        // row.
	        String loggedInUser = principal.getName();
	        		
			String sqlDeleteMapping = "delete from reginfo.tfacultyemployee where empno = ? ";

			PreparedStatement prepStatement = con.prepareStatement(sqlDeleteMapping);
			prepStatement.setString(1, employeeID);
			prepStatement.executeUpdate();
			prepStatement.close();
			actionResults.add( new StringBuffer().append
					       (" The mapping information that links the employee and faculty records for ").
					       append(name).
					       append(" has been removed.").
					       toString());
			
			// Clears the icode only where both the employee number and the icode match. A user
			// linked to a different icode is left unchanged.
			String sqlDeleteUserIcodeRef = "UPDATE ucsfreg.user set icode = null WHERE empno = ? and icode = ?";

			PreparedStatement psIcode = con.prepareStatement(sqlDeleteUserIcodeRef);
			psIcode.setString(1, employeeID);
			psIcode.setString(2, icode);
			psIcode.executeUpdate();
			psIcode.close();
			actionResults.add(" The user's ability to log in to the faculty portal has been removed.");
			
			
			String sqlUpdateStat = "UPDATE catalog.faculty set verifyStat = null, " +
			"emailaddress = null where icode = ? ";
			// Event type code stored with the log entry for this removal.
			String eventType = "DE";
			String comment = "Removing mapping of faculty to employee tables, " +
			"user information, password, email and status in catalog.faculty";
			
			PreparedStatement pstmt = con.prepareStatement(sqlUpdateStat);
			pstmt.setString(1, icode);
			pstmt.executeUpdate();
			pstmt.close();
			actionResults.add(
					" The email and verification status has been removed " +
					"from the faculty information stored on the Course Catalog Maintenance System");
			

			String eventSQL = "insert into event.tfaculty (empno," +
					"eventtype," +
					"\teventtimestamp," +
					"\tupdatedby," +
					"comment) values (?,?,current timestamp,?,?)";
			
			PreparedStatement stmt = con.prepareStatement( eventSQL );
			stmt.setString( 1, employeeID );
			stmt.setString( 2, eventType );
			stmt.setString( 3, loggedInUser );
			stmt.setString( 4, comment );

			stmt.executeUpdate();			
			stmt.close();
			actionResults.add("The event for this employee ID has been recorded in the event logging system.");

			return(mapping.findForward("success"));
			} finally {
				// Closes the connection even when a statement throws.
				con.close();
			}
		}				
		else 
			return ( mapping.findForward("facultyremove") );		

	}
}
