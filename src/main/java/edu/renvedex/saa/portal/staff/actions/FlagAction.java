/*
 * Lets staff view and change the active student's benefit, release and disability flags. An "edit"
 * request copies the flags currently set on the session's "activeStudent" into a new FlagForm kept
 * in the session. A submitted form whose action is "update" saves its three arrays through the
 * info classes, then reloads them onto the student.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.BenefitFlag;
import edu.renvedex.saa.BenefitsInfo;
import edu.renvedex.saa.DisabilitiesInfo;
import edu.renvedex.saa.Flag;
import edu.renvedex.saa.FlagSet;
import edu.renvedex.saa.ReleaseInfo;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.staff.forms.FlagForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FlagAction extends PortalAction 
{

	
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String actionType = request.getParameter("actionType");
		Student student = (Student) request.getSession().getAttribute("activeStudent");
		// Only this branch reads actionType from the request; any other value falls through to the
		// submitted form, whose own action field must be "update" for anything to be saved.
		if ("edit".equals(actionType))
		{
			// get the set flags
			FlagSet fsBenefits = student.getBenefitsInfo();
			FlagSet fsReleases = student.getReleaseInfo();
			FlagSet fsDisabilities = student.getDisabilitiesInfo();
			// Boolean.TRUE asks each set only for flags that are switched on, so the form
			// pre-selects just those.
			Collection clBenefits = fsBenefits.getFlags(Boolean.TRUE);
			Collection clReleases = fsReleases.getFlags(Boolean.TRUE);
			Collection clDisabilities = fsDisabilities.getFlags(Boolean.TRUE);
			
			// build the codes into separate lists
			ArrayList alBenefits = new ArrayList();
			ArrayList alReleases = new ArrayList();
			ArrayList alDisabilities = new ArrayList();
			Iterator it = clBenefits.iterator();
			while (it.hasNext())
			{
				// Benefits are keyed by BenefitFlag code, while releases and disabilities below
				// are keyed by flag name.
				BenefitFlag f = (BenefitFlag) it.next();
				alBenefits.add(f.getCode());
			}
			it = clReleases.iterator();
			while (it.hasNext())
			{
				Flag f = (Flag) it.next();
				alReleases.add(f.getName());
			}
			it = clDisabilities.iterator();
			while (it.hasNext())
			{
				Flag f = (Flag) it.next();
				alDisabilities.add(f.getName());
			}
			
			// load the codes into the FlagForm
			FlagForm ff = new FlagForm();
			// For an empty list, toArray reuses the one-slot array and sets its slot to null, so
			// the form gets a single null element rather than an empty array.
			ff.setReleases((String[]) alReleases.toArray(new String[1]));
			ff.setBenefits((String[]) alBenefits.toArray(new String[1]));
			ff.setDisabilities((String[]) alDisabilities.toArray(new String[1]));
			
			// put the FlagForm in the session
			request.getSession().setAttribute("flagForm", ff);
			
		}
		else if (form != null)
		{
			FlagForm ff = (FlagForm) form;
			if ("update".equals(ff.getAction()))
			{
				// get the new lists
				String[] arrBenefits = ff.getBenefits();
				String[] arrDisabilities = ff.getDisabilities();
				String[] arrReleases = ff.getReleases();
				//save them
				BenefitsInfo.save(arrBenefits, student);
				DisabilitiesInfo.save(arrDisabilities, student);
				ReleaseInfo.save(arrReleases, student);
				// load them back into student
				student.loadBenefitsInfo();
				student.loadDisabilitiesInfo();
				student.loadReleaseInfo();
			}
		}
		
		// Every path, including a null form or an action other than "update", returns the "edit"
		// forward.
		return mapping.findForward("edit");
	}

	
}
