package edu.renvedex.saa.portal.struts.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action explicitly marks the action to be performed as Withdraw.
 * @output  request attribute  'admission-action'  set to 'withdraw'
 */
public class AdmissionWithdrawAdmittedApplicants extends Action
{
	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Only sets the marker. No applicant is changed here, and the forward is always 'next'.
		request.setAttribute("admission-action", "withdraw");
		return actionMapping.findForward("next");
	}

}
