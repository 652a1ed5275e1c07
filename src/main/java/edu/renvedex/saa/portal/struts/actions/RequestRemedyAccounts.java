/*
 * Issues a new campus account request for each student in the session's subset_students list. The
 * target system comes from the system parameter and defaults to AD when that is absent. An
 * IDSystemConnector over a Remedy connection with autocommit off sends each request, and each
 * student's request is committed or rolled back on its own. Per-student and overall outcomes are
 * appended to the results messages, and the connector's connection is closed in finally.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.sis.admit.IDSystemConnector;
import edu.renvedex.sis.admit.JCrypt;
import edu.renvedex.sis.admit.StudentRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RequestRemedyAccounts extends PortalAction {

    public ActionForward execute
        (ActionMapping actionMapping, 
         ActionForm actionForm,
         HttpServletRequest httpServletRequest,
         HttpServletResponse httpServletResponse)
        throws Exception
    {

        ArrayList messages = getActionResults(httpServletRequest);
        List students = (List) httpServletRequest.getSession().getAttribute("subset_students");
        String requestSystem = httpServletRequest.getParameter("system");

        if (requestSystem == null) {
            requestSystem = "AD";
        }
        
        IDSystemConnector idsc = null;

        if (requestSystem != null) {

            try {
                
                // Returns null on connection failure; the doNewTX call then throws and the outer
                // catch reports the error on the results page.
                idsc = getConnector(getActionResults(httpServletRequest));
                
                Connection db2_connection = (Connection)httpServletRequest.getAttribute("db2-connection");
                if (db2_connection == null) {
                    db2_connection = ConnectionFactory.retrieveConnection("jdbc/SISDB");
                    // back to the pool at once: nothing below uses it
                    ConnectionFactory.closeConnection(db2_connection);
                }
				
				// If the subset_students attribute is missing, students.size() throws and the
				// outer catch reports the error.
				for (int i = 0; i < students.size(); i++) {
 					Student student = (Student)students.get(i);
 					
                        // The same ucid request attribute is used for every student in the loop.
                        String ucid = (String) httpServletRequest.getAttribute("ucid");

						// The record carries the plain password and also its JCrypt.crypt form.
						StudentRecord srAdd = new StudentRecord(student.getUserID(), student.getPassword(), JCrypt.crypt(student.getPassword()), student.getFirstName(), null, student.getLastName(), null, student.getEmailAddress(), ucid);
                        try {
                            idsc.doNewTX(srAdd, requestSystem);
							messages.add("[" + student.getSSN() + "] A request for a new account for " + student.getFirstName() + " " + student.getLastName() + " in campus system " + requestSystem + " was issued.");
                            // The commit is per student, so a later failure and rollback leaves
                            // the earlier requests in place.
                            idsc.commit();
                        }
                        catch (SQLException sqle) {
							messages.add("[" + student.getSSN() + "] The account generation request for " + student.getFirstName() + " " + student.getLastName() + "for campus system " + requestSystem + " was not successful.  The error was : " + sqle.getMessage());
                            idsc.rollback();
                        }
						
				}
                            

            }
            catch (Exception e) {
                e.printStackTrace();
                messages.add("[XXXXXXXXX] The account generation request(s) could not be completed.  The error was : " + e);
            }
            finally {
                // The connection is closed only when a connector was created and its connection is
                // still open.
                if (idsc != null && idsc.getConnection() != null && !idsc.getConnection().isClosed()) {
                    idsc.getConnection().close();
                }
            }
        
        }
        else {
            messages.add("[XXXXXXXXX] The account generation request(s) failed because no campus system was specified.");
        }

        return actionMapping.findForward("results");

    }


    /**
     * Autocommit is turned off so doNewTX work waits for the caller's commit or rollback. On any
     * exception a message is added and null is returned.
     */
    public IDSystemConnector getConnector(ArrayList messages) {

        try {
        Connection con = ConnectionFactory.getRemedyConnection();
        con.setAutoCommit(false);
        return new IDSystemConnector(con);
        }
        catch (Exception e) {
            messages.add("There was an error creating a connection to the Oracle system.  The error was: " + e.getMessage());
        }
        return null;
        
    }
    
}
