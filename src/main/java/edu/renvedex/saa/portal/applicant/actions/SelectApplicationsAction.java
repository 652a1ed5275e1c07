/*
 * Builds the selector screen for the applications of the applicants already selected in the
 * session. It loads the batch actions registered for ApplicantTerm and removes those that
 * PortalUtils filters out for this request. It then fetches the applications for the selection and
 * wraps them, together with column definitions, in a SelectorConfig. The config is stored in the
 * session under its key and on the request as selectorconfig before the results forward.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.PortalUtils;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectApplicationsAction extends PortalAction
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception
	{
		ApplicantTermFactory factory = (ApplicantTermFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantTermFactory");

		ArrayList selectedApplicants = (ArrayList)req.getSession().getAttribute("active_applicant_subset");
		// Without a prior applicant selection the error forward is used and nothing is stored in
		// the session.
		if (null != selectedApplicants)
		{
			BatchActionFactory batchFactory = (BatchActionFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
			ArrayList actions = batchFactory.getByClass(ApplicantTerm.class);

			PortalUtils.removeSecuredActions(actions, req);

			ArrayList applications = factory.getByApplicants(selectedApplicants);

			SelectorConfig config = new SelectorConfig();
			ArrayList columns = new ArrayList();
			columns.add(new ColumnRequest("idnum", "SSN", "false"));
			columns.add(new ColumnRequest("firstName", "First", "false"));
			columns.add(new ColumnRequest("lastName", "Last", "true"));
			columns.add(new ColumnRequest("term", "Term", "true"));
			columns.add(new ColumnRequest("curric", "Curriculum", "true"));
			columns.add(new ColumnRequest("admitStatName", "Admission Status", "true"));
			// The applications are kept in the session under application_set, the same name given
			// as the config source below.
			req.getSession().setAttribute("application_set", applications);
			config.setElements(applications);
			config.setSource("application_set");
			config.setTarget("application_subset");
			config.setGuid("application_subset_guid");
			config.setColumns(columns);
			config.setActions(actions);
			config.setFormAction("SelectSubset.do");
			// The key matches the session attribute name the config is stored under on the next
			// line.
			config.setKey("selectorconfig_applications");
			req.getSession().setAttribute("selectorconfig_applications", config);
			req.setAttribute("selectorconfig", config);
			return mapping.findForward("results");
		} else
		{
			return mapping.findForward("error");
		}
	}
}
