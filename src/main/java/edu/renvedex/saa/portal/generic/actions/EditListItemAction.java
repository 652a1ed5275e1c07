/*
 * Takes the element a user picked from a displayed list and stores it in the session's
 * "active_objects" map under its class name. It then forwards to a forward named after that class.
 * The list comes from the session attribute named by "coll", which may be a SelectorConfig (its
 * elements) or a plain ArrayList. Otherwise the "selectorconfig" attribute supplies it.
 * PortalAction.getActiveObject reads the stored object back by the same class-name key.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Specialized action for selecting a single record from a list
 * displayed by the SelectorConfig display control and redirecting
 * to the appropriate edit form for that record.
 */
public class EditListItemAction extends Action {

    public EditListItemAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        ArrayList elements = null;
        SelectorConfig config = null;

        HttpSession session = httpServletRequest.getSession();

        // The "coll" parameter names the session attribute holding the list; otherwise the default selector config is used
        String collectionName = httpServletRequest.getParameter("coll");
        if (collectionName != null) {
            Object o = session.getAttribute(collectionName);
            if (o instanceof SelectorConfig) {
                config = (SelectorConfig)session.getAttribute(collectionName);
                elements = config.getElements();
            } else if (o instanceof ArrayList) {
                elements = (ArrayList)o;
            }
        }
        // Also reached when "coll" is given but names neither a SelectorConfig nor an ArrayList.
        if (config == null && elements == null) {
            config = (SelectorConfig)session.getAttribute("selectorconfig");
            elements = config.getElements();
        }

        String sIndex = httpServletRequest.getParameter("item");
        int idx = Integer.parseInt(sIndex);

        // The "item" parameter is 1-based: item=3 selects element 2.
        Object o = elements.get(idx - 1);

        HashMap hmActiveObjects = (HashMap)session.getAttribute("active_objects");
        
        // Created on first use with the same attribute name and key scheme that PortalAction uses.
        if (hmActiveObjects == null) {
            hmActiveObjects = new HashMap();
            session.setAttribute("active_objects", hmActiveObjects);
        }
        
        hmActiveObjects.put(o.getClass().getName(), o);
        
        // The mapping needs a forward named after the fully qualified class name of each kind of
        // element it can receive.
        return actionMapping.findForward( o.getClass().getName() );
    }
}
