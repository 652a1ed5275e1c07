/*
 * Stores the form's new term in the session as "active.term", then forwards to whatever forward
 * name the form supplies. This lets one action switch the term and return the user to any
 * configured page. A name with no matching forward gives Struts a null forward.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.portal.faculty.forms.ChangeTermForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeTermAction extends Action
{
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
		HttpServletRequest request, HttpServletResponse response)
			throws Exception 
	{
		//forward to target path
		ChangeTermForm ctf = (ChangeTermForm)form;
		HttpSession session = request.getSession();

		session.setAttribute("active.term",ctf.getNewTerm());
		
		return mapping.findForward(ctf.getAction());
	}

}
