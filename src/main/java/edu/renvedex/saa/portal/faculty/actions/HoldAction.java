/*
 * Routes hold requests on the actionType parameter, putting lists from HoldTypeFactory in the
 * request as active.holds. "edit" looks holds up by the code parameter and forwards to
 * maintainhold. "viewall" and "viewbycurric" query by administrator or by curriculum, set a
 * holds.message value, and end at viewholds.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HoldTypeFactory;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HoldAction
extends Action
{
	public HoldAction()
	{
		super();
	}

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{		
		String actionType = request.getParameter( "actionType" );
		
		if(actionType != null) {
			if("edit".equals(actionType)) {
				// get the hold factory and find the requested hold type
				HoldTypeFactory factory = 
					(HoldTypeFactory) 
						FactoryManager.getFactory( "edu.renvedex.saa.factory.HoldTypeFactory" );
				String hold = request.getParameter("code");
				ArrayList activeHolds = 
					factory.getByHoldType(hold);
				request.setAttribute("active.holds", activeHolds);
				return actionMapping.findForward("maintainhold");
			}
			else if("viewall".equals(actionType)) {
				// get the hold factory and find all holds
				HoldTypeFactory factory = 
					(HoldTypeFactory) 
					FactoryManager.getFactory( "edu.renvedex.saa.factory.HoldTypeFactory" );
				ArrayList activeHolds = 
					factory.getByAdministrator(null);
				request.setAttribute("active.holds", activeHolds);
				request.setAttribute("holds.message", "view.all.holds.message");

			}
			else if("viewbycurric".equals(actionType)) {
				String curric = request.getParameter("curriculum");
				// get the hold factory and find the holds for the curriculum
				HoldTypeFactory factory = 
					(HoldTypeFactory) 
					FactoryManager.getFactory( "edu.renvedex.saa.factory.HoldTypeFactory" );
				ArrayList activeHolds = 
					factory.getByCurriculum(curric,null,null);
				request.setAttribute("active.holds", activeHolds);
				request.setAttribute("holds.message", "view.holds.bycurric.message");
				return actionMapping.findForward("viewholds");
			}
					
		}			
		// Reached by "viewall" after it sets its attributes, since that branch has no return of
		// its own, and by a null or unrecognised actionType with no attributes set.
		return actionMapping.findForward("viewholds");
	}
}
