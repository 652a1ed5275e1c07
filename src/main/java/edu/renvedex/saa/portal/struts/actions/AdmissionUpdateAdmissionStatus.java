package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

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
 * This action updates the applicant's admission status flag through the applicant term factory.
 * @input  request attribute  'db2-connection'    the open database connection
 * @input  request attribute  'admission-status'  the new admission status
 * @input  request attribute  'application'       the applicant record
 * @input  request attribute  'messages'          the ArrayList of messages
 * @output request attribute  'messages'          the ArrayList of messages
 */
public class AdmissionUpdateAdmissionStatus extends Action
{
	/**
	 * Sets the new status on the applicant and saves it with UPDATE, using the connection passed
	 * in the request. This action neither opens nor closes that connection.
	 */
	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		try {
			ApplicantTermFactory factory = (ApplicantTermFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantTermFactory");
			Connection con = (Connection)request.getAttribute("db2-connection");
			ArrayList messages = (ArrayList)request.getAttribute("messages");

			String admissionStatus = (String)request.getAttribute("admission-status");
			ApplicantTerm application = (ApplicantTerm)request.getAttribute("application");

			try {
				application.setAdmissionStatus(admissionStatus);
				// The new status is set on the record before the save. If the save throws, the
				// object still carries it while the forward goes to 'cancel'.
				factory.save(application, FactoryManager.UPDATE, con);

				messages.add("["+application.getIdnum()+"] the admission status was updated to '"+admissionStatus+"'");
				return actionMapping.findForward("next");
			}
			catch (SQLException sqle) {
				// SQL failures go to 'cancel'. Any other exception, such as a missing request
				// attribute, goes to 'error'.
				messages.add("The admission status could not be updated.  The error was : "+sqle.getMessage()+".");
				return actionMapping.findForward("cancel");
			}
		}
		catch (Exception e) {
			// The null check stops a missing list from throwing a second time.
			ArrayList messages = (ArrayList)request.getAttribute("messages");
			if (messages != null) messages.add("There was an error : " + e.getMessage());
			return actionMapping.findForward("error");
		}
	}
}
