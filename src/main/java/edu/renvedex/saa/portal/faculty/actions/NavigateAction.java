/*
 * Selects a faculty portal tab and forwards to its action. On a session's first visit it copies
 * the faculty portal's navigation tree from the application-scoped loader into a per-user
 * Navigation and stores it with the default mode. On every request it updates that navigation from
 * the request and clears the previously selected item. It then selects the tab named by the tab
 * parameter or, failing that, the context's defaultTab init parameter.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.portal.generic.IMode;
import edu.renvedex.saa.portal.generic.Navigation;
import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NavigateAction
    extends Action
{
    public NavigateAction()
    {
        super();
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception
    {
        HttpSession session = request.getSession();
        ServletContext application = session.getServletContext();
        
        Navigation navigation = (Navigation) session.getAttribute("user.navigation");

        if ( navigation == null )
        {
            //get the loader
            PortalLoad pl =
                (PortalLoad) application.getAttribute("loader");

            Portal p = pl.getPortal("faculty");

            // build a per-user copy of the portal's navigation tree
            NavigationItem copy = Navigation.getTree( p.getNavigation().getRoot(), 1);
            IMode mode = p.findMode("default");
            navigation = new Navigation();
            navigation.setRoot( copy );
            

            session.setAttribute("user.navigation", navigation);
            session.setAttribute("active.mode", mode);
        }

        if (navigation != null)
        {
            navigation.update(request);
        }

        String tab = request.getParameter("tab");
        String lastTab =
            (String) session.getAttribute("portal.last.selected.navigation.item");
        
        // Only the last selected item's name is kept in the session, so it is found again in the
        // current tree before being deselected.
        if(lastTab != null)
        {
	        NavigationItem last =
	            navigation.findNavigationItem(lastTab);
	        
	        if(last != null)
	        {
	            last.setSelected(false);
	        }
        }

        NavigationItem ni =
            navigation.findNavigationItem(tab);

        // A missing or unknown tab parameter falls back to the item named by the defaultTab init
        // parameter.
        if(ni == null)
        {
            String defaultTab = application.getInitParameter("defaultTab");
            ni = navigation.findNavigationItem(defaultTab);
        }

        if(ni != null)
        {
            // An item that is not selectable still forwards to its action, but it is neither
            // marked selected nor remembered as the last tab.
            if(ni.isSelectable())
            {
                ni.setSelected(true);

                session.setAttribute("portal.last.selected.navigation.item",
                                     ni.getName());
            }

            String actionName = ni.getAction();

            if(actionName != null)
            {
                ActionForward forward = mapping.findForward(actionName);

                return forward;
            }
        }

        // Reached when neither the tab nor the default tab resolves to an item, or when the chosen
        // item has no action name.
        return mapping.findForward("default");
    }
}
