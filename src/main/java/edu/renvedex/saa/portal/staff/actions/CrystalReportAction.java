package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.generic.PortalSession;
import edu.renvedex.saa.portal.generic.PortalUser;
import edu.renvedex.sis.session.CrystalRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Stores a report request in the database, keyed by the portal session id, and then redirects the
 * browser to the Crystal Reports page with that id.
 */
public class CrystalReportAction extends Action {

    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
            
            HttpSession session = request.getSession();
            ServletContext application = session.getServletContext();
            
            // get the current user
            PortalUser user = (PortalUser)session.getAttribute("activeUser");
            if (user != null) {
                // get the current session from the user object
                PortalSession ps = user.getPortalSession();
                if (ps != null) {
                    int sessionId = ps.getSessionId();
                    if (sessionId > 0) {
                        // build a sql statement to stash some session information in
                        // the database so that the crystal reports server can find it
                        String sql = "INSERT INTO str9.crystal_session_info(id, sessionid, session_app_time, reportid, report_param) VALUES (?, ?, ?, ?, ?)";
                        // get the requested report id from the request
                        String id = request.getParameter("id");
                        // The report request map must already be in the session and must contain
                        // the requested id. Otherwise hm or cr is null and the action throws.
                        HashMap hm = (HashMap)session.getAttribute("reportrequests");
                        CrystalRequest cr = (CrystalRequest)hm.get(id);
                            
                        Connection con = null;
                        try {
                            con = ConnectionFactory.getConnection();
                             PreparedStatement pstmt = con.prepareStatement(sql);
                             // The session id is written as both the row id and the session id.
                             // The crystal page finds the row through the sessionhandoff value in
                             // the redirect.
                             pstmt.setInt(1, sessionId);
                             pstmt.setInt(2, sessionId);
                             pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                             pstmt.setString(4, cr.getReportID());
                             pstmt.setString(5, cr.getParamString());
                             
                             pstmt.executeUpdate();
                             // The redirect is sent only after the insert succeeds. If an
                             // SQLException occurs, it is printed and the action falls through to
                             // "failure".
                             response.sendRedirect(application.getInitParameter("crystalpage") + "?sessionhandoff=" + sessionId);
                             con.close();
                            } catch (SQLException sqle) {
                            	sqle.printStackTrace();
                            } finally {
                            	try{
									// The connection can be closed twice on success, and it is
									// still null here if getConnection threw. Either exception is
									// caught and printed.
									con.close();
                            	}catch (Exception e) {
									e.printStackTrace();
								}
                            }
                            
                } else {
                        // can't build a handoff without a session id (or can't get one)
                        return mapping.findForward("failure");
                    }
                } else {
                    // can't build a handoff without a session (or can't get one)
                    return mapping.findForward("no-user-session");
                }
            } else {
                    // can't build a handoff without a user (or can't get one)
                    return mapping.findForward("no-user");
            }
                
            // This is reached after a successful redirect as well, so a forward is returned even
            // though the response has already been committed.
            return mapping.findForward("failure");
            
        }
}
