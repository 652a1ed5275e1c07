/*
 * Defines a Struts action whose execute does no work.
 */
package edu.renvedex.saa.portal.faculty.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TermFacultyAction extends Action 
{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
            throws Exception 
    {
        // A null ActionForward tells Struts the response is already handled, so no page is
        // forwarded to.
        return null;
    }   // end of execute()

}   // end of TermFacultyAction{}
