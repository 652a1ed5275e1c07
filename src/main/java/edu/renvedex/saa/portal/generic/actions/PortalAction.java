/*
 * Base class for portal actions, giving them helpers over three stores: session attributes, the
 * "faculty" portal held by the "loader" servlet context attribute, and FactoryManager. The results
 * list sits in the session under both "action.results" and "messages". Actions therefore append to
 * one list that lasts for the session, and pages read it under either name. Active objects live in
 * a session HashMap keyed by class name, which the get and set methods create on first use. The
 * list-option, hash and lookup helpers each fetch the faculty portal from the loader.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.factory.Factory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.ListOption;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;
import edu.renvedex.saa.web.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;

/** 
 * Base class for Portal-based actions.
 */
public class PortalAction extends Action {

    public PortalAction() {
        super();
    }

    public User getActiveUser(HttpServletRequest request) {
        return (User)request.getSession().getAttribute("activeUser");
    }

    /**
     * Same behaviour as getActionResults, returned as a List.
     */
    public List getResultMessages(HttpServletRequest request) {
        ArrayList actionResults = (ArrayList) request.getSession().getAttribute("action.results");
        if (actionResults == null)
            actionResults = new ArrayList();
        // Both attributes are re-set on every call, so "messages" always refers to the same list
        // as "action.results", including a newly created one.
        request.getSession().setAttribute("action.results", actionResults);
        request.getSession().setAttribute("messages", actionResults);
        return actionResults;
    }

    /**
     * A String value becomes one option built from that string twice. An ArrayList of Strings
     * becomes one option per element. Any other value, including null, gives an empty list.
     */
    public ArrayList getListOptionsFromHash(Object o) {
        ArrayList temp = new ArrayList();
        if (o instanceof String) {
            temp.add(new ListOption((String)o, (String)o));
        } else if (o instanceof ArrayList) {
            ArrayList arrSubspecs = (ArrayList)o;
            for (int j=0; j<arrSubspecs.size(); j++) {
                String s = (String)arrSubspecs.get(j);
                temp.add(new ListOption(s, s));
            }
        }
        return temp;
    }

    /**
     * Needs the "loader" context attribute and a "faculty" portal to exist. The list comes from
     * that portal's named lists.
     */
    public ArrayList getListOptions(String listName) {
        PortalLoad pl = (PortalLoad)getServlet().getServletContext().getAttribute("loader");
        Portal p = pl.getPortal("faculty");
        return p.getListOptions(listName);
    }

    public HashMap getHash(String hashName) {
        PortalLoad pl = (PortalLoad)getServlet().getServletContext().getAttribute("loader");
        Portal p = pl.getPortal("faculty");
        return p.getHash(hashName);
    }

    /**
     * Returns null when the hash is absent or has no entry for the key.
     */
    public Object getLookupValue(String hashName, String key) {
        PortalLoad pl = (PortalLoad)getServlet().getServletContext().getAttribute("loader");
        Portal p = pl.getPortal("faculty");
        HashMap hm = p.getHash(hashName);
        if (hm != null)
            return hm.get(key);
        else
            return null;
    }

    public Factory getFactory(String className) {
        return FactoryManager.getFactory(className);
    }

    /**
     * Returns null when nothing is stored for the class name. The map is still created and
     * registered on that first call.
     */
    public Object getActiveObject(String className, HttpServletRequest request) {
        HttpSession session = request.getSession();
        HashMap hmActiveObjects = (HashMap)session.getAttribute("active_objects");
        if (hmActiveObjects == null) {
            HashMap hm = new HashMap();
            session.setAttribute("active_objects", hm);
            hmActiveObjects = hm;
        }
        return hmActiveObjects.get(className);
    }


    /**
     * Actions add their messages to the returned list. Because it is the session's own list,
     * messages from earlier requests remain in it.
     */
    public ArrayList getActionResults(HttpServletRequest request) {
        HttpSession session = request.getSession();
        ArrayList actionResults = (ArrayList)session.getAttribute("action.results");
        if (actionResults == null)
            actionResults = new ArrayList();
        session.setAttribute("action.results", actionResults);
        request.getSession().setAttribute("messages", actionResults);
        return actionResults;
    }

    public void setActiveObject(String className, Object o, HttpServletRequest request) {
        HttpSession session = request.getSession();
        HashMap hmActiveObjects = (HashMap)session.getAttribute("active_objects");
        if (hmActiveObjects == null) {
            HashMap hm = new HashMap();
            session.setAttribute("active_objects", hm);
            hmActiveObjects = hm;
        }
        // A second put for the same class name replaces the earlier object. EditListItemAction
        // writes into this same map.
        hmActiveObjects.put(className, o);
    }
}
