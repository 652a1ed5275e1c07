/*
 * Merges all mailings in the session's active subset into the first one. A single UPDATE points
 * their report records at the first mailing's report id. The outcome goes to the shared action
 * results list, and the "results" forward shows it.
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

public class MergeMailingsAction extends PortalAction {
		
    public MergeMailingsAction() {
        super();
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        ArrayList mailingSubset = (ArrayList)httpServletRequest.getSession().getAttribute("active_mailing_subset");
        ArrayList results = getActionResults(httpServletRequest);

        int mergedReportId = 0;
        StringBuffer sb = new StringBuffer();
        // Report ids 7, 9 and 12 give "UPDATE reports.records SET reportid = 7 WHERE reportid IN
        // (7, 9, 12)". Rows already under 7 match but keep their value.
        for (int i=0; i<mailingSubset.size(); i++) {
            Mailing mailing = (Mailing)mailingSubset.get(i);
            // The first mailing supplies both the target id and the statement prefix.
            if (i == 0) {
                mergedReportId = mailing.getReportId();
                sb.append("UPDATE reports.records SET reportid = ");
                sb.append(mergedReportId);
                sb.append(" WHERE reportid IN (");
            }
            if (i > 0)
                sb.append(", ");
            sb.append(mailing.getReportId());
        }
        sb.append(")");

        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            // Only reports.records is rewritten. Rows in the mailings and requests tables are not
            // touched here.
            con.createStatement().executeUpdate(sb.toString());

            // The message names the first mailing's id, for example "merged into mailing #7".
            results.add(new StringBuffer().append("The mailings were successfully merged into mailing #").append(mergedReportId).append(".").toString());

        } catch (SQLException sqle) {
            results.add(new StringBuffer().append("The mailings could not be merged.  The error was ").append(sqle.getMessage()).toString());
        } finally {
            try {
                // The connection is closed whether or not the update failed.
                if (con != null && !con.isClosed())
                    con.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        return actionMapping.findForward("results");
    }
}
