/*
 * Deletes every mailing in the session's active mailing subset from three report tables. It builds
 * a parenthesised list of the subset's report ids and runs three deletes on one connection. It
 * then adds a success or error message to the shared action results list that the "results"
 * forward shows.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.mail.Mailing;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Deletes the mailings in the active mailing subset together with
 * their records and requests.
 */
public class DeleteMailingsAction extends PortalAction {

    public DeleteMailingsAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        ArrayList mailingSubset = (ArrayList)httpServletRequest.getSession().getAttribute("active_mailing_subset");
        ArrayList results = getActionResults(httpServletRequest);

        // Builds the IN list: report ids 12 and 15 give "(12, 15)".
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i=0; i<mailingSubset.size(); i++) {
            Mailing mailing = (Mailing)mailingSubset.get(i);
            if (i > 0)
                sb.append(", ");
            sb.append(mailing.getReportId());
        }
        sb.append(")");

        Connection con = null;
        String reportGroup = sb.toString();
        try {
            con = ConnectionFactory.getConnection();
            // Mailings go first because their subquery finds record ids through reports.records.
            // Once those records are deleted, the subquery could no longer find them.
            con.createStatement().executeUpdate("DELETE FROM reports.mailings WHERE recordid IN (SELECT recordid FROM reports.records WHERE reportid IN " + reportGroup + ")");

            con.createStatement().executeUpdate("DELETE FROM reports.records WHERE reportid IN " + reportGroup);

            con.createStatement().executeUpdate("DELETE FROM reports.requests WHERE reportid IN " + reportGroup);

            results.add("The mailings were successfully deleted.");
            
        } catch (SQLException sqle) {
            results.add("The mailings could not be deleted.  The error was " + sqle.getMessage());
        } finally {
            // The connection is closed whether or not the deletes failed.
            try {
                if (con != null && !con.isClosed())
                    con.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        return actionMapping.findForward("results");

    }
}
