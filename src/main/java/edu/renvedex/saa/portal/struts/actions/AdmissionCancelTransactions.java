/*
 * Rolls back pending work for the current application on the db2 connection and on the connection
 * inside the IDSystemConnector, and records the outcome in the request's message list. After a
 * successful rollback it forwards to success, or to cancelAndUpdateAdmissionStatus when that
 * Boolean request attribute is true. Both connections must be the ones the chain has been writing
 * through, or the rollback cannot undo that work.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionCancelTransactions extends Action {

    public ActionForward execute(ActionMapping actionMapping,
                             ActionForm actionForm,
                             HttpServletRequest httpServletRequest,
                             HttpServletResponse httpServletResponse) throws
    Exception {

        IDSystemConnector idsc = (IDSystemConnector)httpServletRequest.getAttribute("id-system-connector");
        Connection db2_connection = (Connection)httpServletRequest.getAttribute("db2-connection");
        // A connector must already be on the request; if it is missing, this line throws
        // NullPointerException.
        Connection oracle_connection = idsc.getConnection();

        ArrayList messages = (ArrayList)httpServletRequest.getAttribute("messages");
        ApplicantTerm application = (ApplicantTerm)httpServletRequest.getAttribute("application");

        try {
            db2_connection.rollback();
            oracle_connection.rollback();
            messages.add("<b><font color='red'>[" + application.getIdnum() + "] transaction rolled back.</font></b>");

            // If requested, forward on so the admission status can still be updated after the rollback.
            Boolean cancelAndUpdateAdmissionStatus = (Boolean)httpServletRequest.getAttribute("cancelAndUpdateAdmissionStatus");
            // The null check comes first because the Boolean is unboxed for the comparison, so a
            // missing attribute counts as false.
            if( cancelAndUpdateAdmissionStatus != null && cancelAndUpdateAdmissionStatus == true ) {
                // Removing the flag means a later pass for another application goes to success
                // unless the flag is set again.
                httpServletRequest.removeAttribute("cancelAndUpdateAdmissionStatus");
                return actionMapping.findForward("cancelAndUpdateAdmissionStatus");
            }
            return actionMapping.findForward("success");
        }
        catch (SQLException sqle) {
            // After a failure both rollbacks are tried once more, and then the run is forwarded to
            // failure.
            sqle.printStackTrace();
            db2_connection.rollback();
            oracle_connection.rollback();

            messages.add("<b><font color='red'>[" + application.getIdnum() + "] transaction rollback failed.  Error: " + sqle.getMessage() + "</font></b>");
            return actionMapping.findForward("failure");
        }

    }
}
