/*
 * Commits the current application's pending work, first on the db2 connection and then on the
 * connection held by the IDSystemConnector, and records the result in the request's message list.
 * If either commit throws SQLException, both connections are rolled back and the error text is
 * added as a message. The forward is success in both cases, so the outcome shows only in the
 * messages.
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

public class AdmissionCommitTransactions extends Action {

    public ActionForward execute(ActionMapping actionMapping,
                             ActionForm actionForm,
                             HttpServletRequest httpServletRequest,
                             HttpServletResponse httpServletResponse) throws
    Exception {

        IDSystemConnector idsc = (IDSystemConnector)httpServletRequest.getAttribute("id-system-connector");
        Connection db2_connection = (Connection)httpServletRequest.getAttribute("db2-connection");
        Connection oracle_connection = idsc.getConnection();

        ArrayList messages = (ArrayList)httpServletRequest.getAttribute("messages");
        ApplicantTerm application = (ApplicantTerm)httpServletRequest.getAttribute("application");

        try {
            db2_connection.commit();
            oracle_connection.commit();
            messages.add("<b>[" + application.getIdnum() + "] transaction commit complete.</b>");
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            db2_connection.rollback();
            oracle_connection.rollback();

            messages.add("<b><font color='red'>[" + application.getIdnum() + "] transaction rolled back.  Error: " + sqle.getMessage() + "</font></b>");
        }

        return actionMapping.findForward("success");
    }
}
