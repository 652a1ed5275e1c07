/*
 * Shows the search results stored in the session as activeSet in a selectable list. It builds a
 * SelectorConfig from that list, the columns requested on the search form, and the batch actions
 * defined for students that this request may use. Selections post to SelectSubset.do and are kept
 * under the subset_students target. The config goes in the session under its own key and in the
 * request for the page.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.PortalUtils;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.staff.forms.StudentSearchForm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewActiveStudentSetAction extends Action {
    
	public ActionForward execute(ActionMapping mapping, ActionForm aform,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		BatchActionFactory af = (BatchActionFactory)
		      FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
		
	    // activeSet is the list that StudentSearchAction leaves in the session after running a
	    // search.
	    ArrayList al = (ArrayList)request.getSession().getAttribute("activeSet");
	    List batchactions = af.getByClass(Student.class);
	    // Batch actions for the Student class are filtered per request before being offered in the
	    // list.
	    batchactions = PortalUtils.removeSecuredActions(batchactions, request);
	    SelectorConfig config = new SelectorConfig();
	    
	    config.setElements(al);
	    config.setColumns(getColumns(aform,request));
	    config.setListOnly(false);
	    config.setKey("selectorconfig_students");
	    config.setSource("activeSet");
	    config.setTarget("subset_students");
	    config.setGuid("subset_students_guid");
	    config.setActions(batchactions);
	    config.setFormAction("SelectSubset.do");
	    
	    request.getSession().setAttribute("selectorconfig_students", config);
	    request.setAttribute("selectorconfig", config);
	    
		return mapping.findForward("results");
	}

	/**
	 * Turns each form column entry of the form "property:title:sort" into a ColumnRequest, keeping
	 * the form's order. For example, "lastName:Last Name:asc" gives property lastName, title "Last
	 * Name" and sort asc.
	 */
	public ArrayList getColumns(ActionForm af,HttpServletRequest request) {
	    ArrayList al = new ArrayList();

	    StudentSearchForm ssf = (StudentSearchForm)af;
	    String arrColumns[] = ssf.getColumns();
	    for (int i=0;i<arrColumns.length;i++) {
	      String sColumn = arrColumns[i];
	      // StringTokenizer skips empty tokens, so each entry needs three non-empty parts. With
	      // fewer, a nextToken call throws NoSuchElementException.
	      StringTokenizer st = new StringTokenizer(sColumn,":");
	      String sProperty = st.nextToken();
	      String sTitle = st.nextToken();
	      String sSort = st.nextToken();
	      
	      ColumnRequest cr = new ColumnRequest();
	      cr.setProperty(sProperty);
	      cr.setTitle(sTitle);
	      cr.setSort(sSort);
	      
	      al.add(cr);
	    }
	    

	    return al;
	}

	
}
