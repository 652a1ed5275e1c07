package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action serializes messages across the default connection.
 * @input  request attribute  'batch-guid'  the batch the messages belong to
 * @input  request attribute  'application' the applicant record
 * @input  request attribute  'messages' the ArrayList of messages
 * @output request attribute  'messages' the ArrayList of messages
 */
public class AdmissionSerializeMessages extends PortalAction
{
	/**
	 * Adds the request's messages to the portal action results, then writes each one as a row in
	 * admit_messages under the batch id and the applicant's SSN. SQL errors in the insert loop are
	 * caught inside, so the action still forwards to 'next'.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception  
	{
		try {
			// grab objects from from request to be serialized

			String batchguid = (String)request.getAttribute("batch-guid");
			ApplicantTerm application = (ApplicantTerm)request.getAttribute("application");
			ArrayList messages = (ArrayList)request.getAttribute("messages");

			// add this set of messages to the full PortalAction result

			ArrayList results = getActionResults(request);
			// The results are extended before the database write, so the messages show there even
			// when no row is stored.
			results.addAll(messages);

			// store message data to db

			Connection db2 = null;

			try {
				db2 = ConnectionFactory.getConnection();
				PreparedStatement ps = db2.prepareStatement(
					"INSERT INTO admit.admit_messages (batch, id, level, message, ref) VALUES (?, ?, ?, ?, ?)");

				for (int i=0; i<messages.size(); i++) {
					String message = (String)messages.get(i);
					ps.setString(1, batchguid);
					ps.setString(2, application.getSsn());
					// Every row gets level "1" and a null ref.
					ps.setString(3, "1");
					ps.setString(4, message);
					ps.setString(5, null);
					ps.executeUpdate();
				}
			}
			catch (SQLException sqle) {
			}
			finally {
				// Runs on success and on SQL failure. db2 is still null if getConnection threw.
				ConnectionFactory.closeConnection(db2);
			}
		}
		catch (Exception e) {
			ArrayList messages = (ArrayList)request.getAttribute("messages");
			if (messages != null) messages.add("There was an error : " + e.getMessage());
			return mapping.findForward("error");
		}

		return mapping.findForward("next");
	}
}
