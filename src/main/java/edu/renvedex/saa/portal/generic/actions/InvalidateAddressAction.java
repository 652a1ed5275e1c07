/*
 * Marks one address as invalid and requeues the mailing tied to it. It loads the address by id,
 * person type and person id through CommonAddressFactory. It stamps the invalidation date, the
 * invalidating user and status "I", then saves the address as an update. After that it flags the
 * record's existing mailings rows as failed and inserts a fresh row for the same record. Each
 * outcome adds a message to the shared action results list shown by the "results" forward.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InvalidateAddressAction extends PortalAction {
		
    public InvalidateAddressAction() {
        super();
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        ArrayList results = getActionResults(httpServletRequest);
        try {
            // A missing or non-numeric addressId throws NumberFormatException. The outer catch
            // turns it into a "could not be invalidated" message.
            int addressId = Integer.parseInt(httpServletRequest.getParameter("addressId"));
            String personType = httpServletRequest.getParameter("personType");
            String personId = httpServletRequest.getParameter("personId");
            String recordId = httpServletRequest.getParameter("recordId");
            CommonAddressFactory factory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
            ArrayList addresses = factory.getById(addressId, personType, personId);
            // Exactly one match is required. Zero or several matches change nothing and add no
            // message.
            if (addresses.size() == 1) {
                CommonAddress address = (CommonAddress)addresses.get(0);
                // Stores today's date from the current time as a java.sql.Date.
                address.setInvalidatedDate(new Date(new java.util.Date().getTime()));
                address.setInvalidatedBy(httpServletRequest.getUserPrincipal().getName());
                address.setStatus("I");
                factory.save(address, FactoryManager.UPDATE);

                results.add("The address was successfully invalidated.");

                // Reset the mail status
                Connection con = null;
                // The requeue has its own try, so an SQL failure here leaves the address
                // invalidated and its success message in place.
                try {
                    con = ConnectionFactory.getConnection();
                    // Existing rows are flagged before the insert. In the reverse order, the new
                    // row would match the same recordid and be flagged as failed too.
                    PreparedStatement ps = con.prepareStatement("UPDATE reports.mailings set FAILED = 1 WHERE recordid = ?");
                    ps.setString(1, recordId);
                    ps.executeUpdate();

                    // Only recordid is supplied, so the other columns of the new row take their
                    // column defaults.
                    PreparedStatement psInsert = con.prepareStatement("INSERT INTO reports.mailings (recordid) VALUES (?)");
                    psInsert.setString(1, recordId);
                    psInsert.executeUpdate();

                    results.add("The mailing for this address was successfully requeued.");

                } catch (SQLException sqle) {
                    results.add("The mailing could not be requeued.  The error was " + sqle.getMessage());
                } finally {
                    try {
                        // Errors while closing are ignored, so they cannot replace the messages
                        // already added.
                        if (con != null && !con.isClosed())
                            con.close();
                    } catch (SQLException sqle) {
                    }
                }
            }
        } catch (Exception e) {
            results.add("The address could not be invalidated.  The error was " + e.getMessage());
        }

        return actionMapping.findForward("results");
    }
}
