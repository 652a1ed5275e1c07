/*
 * Builds a subset of a list from numbered "selection" request parameters and stores it under the
 * name given by "target". The source list is read from a request attribute, or from the session
 * when the request has none. The subset goes into the session and is also exposed on the request
 * as "collection" with its key "collectionKey". When "target-guid" is present, the serialized
 * subset is also stored in the session under that name. The next page is chosen by the "action"
 * parameter, defaulting to "success".
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.SubsetSerializer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Copies the selected elements of the source collection into the target collection.
 */
public class SelectSubsetAction extends Action
{


    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        Enumeration e = httpServletRequest.getParameterNames();
        ArrayList subsetElements = new ArrayList();

        String source = httpServletRequest.getParameter("source");
        String subset = httpServletRequest.getParameter("target");
        String targetGUID = httpServletRequest.getParameter("target-guid");
        List list = (List)httpServletRequest.getAttribute(source);
        if (list == null) {
            list = (List)httpServletRequest.getSession().getAttribute(source);
        }
        // Elements are added in the order the parameter names are enumerated.
        while (e.hasMoreElements()) {
            String paramName = (String)e.nextElement();
            if (paramName.startsWith("selection")) {
                // the parameter name carries the 1-based index of the element
                String elementIndex = paramName.substring(9);
                // For "selection3" the suffix "3" selects list.get(2). A non-numeric suffix throws
                // NumberFormatException, which propagates out of execute.
                int idxElement = Integer.parseInt(elementIndex);
                subsetElements.add(list.get(idxElement - 1));
            }
        }
        HttpSession session = httpServletRequest.getSession();
        session.setAttribute(subset, subsetElements);
        httpServletRequest.setAttribute("collection", subsetElements);
        httpServletRequest.setAttribute("collectionKey", subset);

        // The serialized form is stored only when the caller names a session key for it.
        if (targetGUID != null) {
            String guid = SubsetSerializer.serialize(subsetElements);
            session.setAttribute(targetGUID, guid);
        }

        // Just looking for where to go next
        String action = httpServletRequest.getParameter("action");
        // The "action" parameter, when present, names the forward to use.
        if (action != null) {
            return actionMapping.findForward(action);
        }
        return actionMapping.findForward("success");
    }//end ActionFoward 
}
