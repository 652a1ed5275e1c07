/*
 * Looks up a hold type by the "holdtype" request parameter and copies its code, name and
 * description into an EditHoldTypeForm kept in the session, then forwards to "viewhold".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.HoldType;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HoldTypeFactory;
import edu.renvedex.saa.portal.faculty.forms.EditHoldTypeForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewHoldAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {        
        String holdtype = request.getParameter("holdtype");
        HoldTypeFactory htfactory = (HoldTypeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.HoldTypeFactory");
        ArrayList holds = htfactory.getByHoldType(holdtype);
              
        EditHoldTypeForm ehtf = new EditHoldTypeForm();
        // Only the first match is used. An unknown hold type gives an empty list and get(0)
        // throws, so the parameter must name an existing type.
        HoldType ht = (HoldType)holds.get(0);
        ehtf.setCode(ht.getCode());
        ehtf.setName(ht.getName());
        ehtf.setDescription(ht.getDescription());
        request.getSession().setAttribute("editHoldTypeForm", ehtf);
        
        return (mapping.findForward("viewhold"));
    }
}
