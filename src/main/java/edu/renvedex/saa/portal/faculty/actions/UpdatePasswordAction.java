/*
 * Handles a password-change form for the user stored in the session. The submitted old password is
 * compared, ignoring case, with that user's password. On a match, a statement runs on a
 * ConnectionFactory connection, the session user gets the new password and control goes to
 * "success", or to "failure" after a SQLException. On a mismatch, an error is saved and the input
 * page is shown again.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.faculty.forms.PasswordForm;
import edu.renvedex.saa.portal.generic.User;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdatePasswordAction extends Action 
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        getLocale(request);
        getResources(request);
        HttpSession session = request.getSession();

        PasswordForm passwordForm = (PasswordForm) form;
        // The session must hold a User under "active-user"; otherwise u is null and the
        // getPassword call below throws NullPointerException.
        User u = (User) session.getAttribute("active-user");

        if (u.getPassword().equalsIgnoreCase(passwordForm.getOldPassword1()))
        {
            Connection con = null;
            Statement stmt = null;
            try 
            {
                String sql = "UPDATE";
                con = ConnectionFactory.getConnection();
                stmt = con.createStatement();
                stmt.executeUpdate(sql);

                // The session user changes only after executeUpdate returns without an exception,
                // so a failed statement leaves the old password in place.
                u.setPassword(passwordForm.getNewPassword());
                return mapping.findForward("success");
            } 
            catch (SQLException sqle) 
            {
                sqle.printStackTrace();
            }
            finally
            {
                // The statement is closed before its connection, and close failures are ignored so
                // the chosen forward still returns.
                if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
                if (con != null) try { con.close(); } catch (SQLException e) { }
            }

            // This line runs only after a caught SQLException, because the try block returns on
            // success.
            return mapping.findForward("failure");            
        }
        else
        {
            // Handle any errors that occurred
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.originalpassword.wrong"));

            if (!errors.isEmpty()) 
            {
                saveErrors(request, errors);
                // A new transaction token is stored in the session before the input page is shown
                // again.
                saveToken(request);
                return mapping.getInputForward();
            }

            // Remove the obsolete form bean
            if (mapping.getAttribute() != null) {
                if ("request".equals(mapping.getScope()))
                    request.removeAttribute(mapping.getAttribute());
                else
                    session.removeAttribute(mapping.getAttribute());
            }

            return (mapping.findForward("success"));
        }
    }   // end of execute()

}   // end of UpdatePasswordAction{}
