/*
 * Shows a student's history items. For "viewbystudent" it queries HistoryItemFactory with the
 * idnum and columns of the submitted HistoryItemForm and puts the results in the request as
 * history_items.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HistoryItemFactory;
import edu.renvedex.saa.portal.faculty.forms.HistoryItemForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HistoryItemAction extends Action
{
	public HistoryItemAction()
	{
		super();
	}

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
		throws Exception
	{
		String actionType = request.getParameter( "actionType" );

		if ( "viewbystudent".equalsIgnoreCase(actionType) )
		{
			HistoryItemForm hform = (HistoryItemForm) actionForm;
			HistoryItemFactory factory = (HistoryItemFactory) FactoryManager.getFactory( "edu.renvedex.saa.factory.HistoryItemFactory" );
			// The form's columns are passed as the types argument, so they choose which history
			// items come back for that student.
			Collection c = factory.getByStudentAndTypes( hform.getIdnum(), hform.getColumns() );

			request.setAttribute( "history_items", c );
			return actionMapping.findForward( "view" );
		}
		else if("view".equals(actionType)){
			// "view" runs no query: it needs an activeStudent in the session, stores a fresh form
			// holding that student's ID as historyItemForm, then falls through to the same "view"
			// forward.
			Student student = (Student)  request.getSession().getAttribute("activeStudent");
			HistoryItemForm hform = new HistoryItemForm();
			hform.setIdnum(student.getId());
			request.getSession().setAttribute("historyItemForm", hform);

		}

		return actionMapping.findForward("view");
	}
}
