/*
 * Records a new fee against the student stored in the session under activeStudent, building it
 * from the submitted AddFeeForm and inserting it through the fee factory. The request forwards to
 * success after the save, or to failure when no student is in the session.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Fee;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.FeeFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.staff.forms.AddFeeForm;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddFeeAction extends PortalAction {	
	
	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse) throws Exception
	{				
		FeeFactory factory = (FeeFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.FeeFactory");
		// With no active student, the form is never read and nothing is saved.
		Student s = (Student)httpServletRequest.getSession().getAttribute("activeStudent");
		if(s != null)
		{
			AddFeeForm form = (AddFeeForm)actionForm;
			Fee fee = new Fee();
			fee.setType(form.getFeeType());
			fee.setAmount(form.getAmount());
			// The creation date is the server's time when the request is handled, not a value from
			// the form.
			fee.setCreateDate(new Date());
			fee.setNotes(form.getComments());
			fee.setStudent(s);
			factory.save(fee, FactoryManager.INSERT);
			return actionMapping.findForward("success");
		}
	    return actionMapping.findForward("failure");	    
	}
}
