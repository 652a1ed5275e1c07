/*
 * Maintains hold types by dispatching on the actionType parameter. "update" and "insert" copy
 * code, name and description from the submitted EditHoldTypeForm into a HoldType saved through
 * HoldTypeFactory. They also write the form's hard flag as 1 or 0 to portal.hardholds, then switch
 * actionType to "viewall" so the same request goes on to list hold types. "edit" and "add" put an
 * EditHoldTypeForm in the session as editHoldTypeForm, with form.actiontype set to the matching
 * "update" or "insert" value. "viewall" and "viewbycurric" hand a list-only SelectorConfig to the
 * shared portal.selector view.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.HoldType;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HoldTypeFactory;
import edu.renvedex.saa.portal.faculty.forms.EditHoldTypeForm;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HoldTypeAction
    extends Action
{
    public HoldTypeAction()
    {
        super();
    }

    public ActionForward execute(ActionMapping actionMapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception
    {
        String actionType = request.getParameter("actionType");

        if (actionType != null)
        {

            if ("update".equals(actionType) || "insert".equals(actionType))
            {
                HoldTypeFactory factory =
                    (HoldTypeFactory) FactoryManager.
                        getFactory("edu.renvedex.saa.factory.HoldTypeFactory");

                EditHoldTypeForm ehtf =
                    (EditHoldTypeForm) actionForm;
                HoldType ht = new HoldType();
                ht.setCode(ehtf.getCode());
                ht.setName(ehtf.getName());
                ht.setDescription(ehtf.getDescription());
                
                // Both checks run, but only one can match, so exactly one save mode is used per
                // request.
                if ("update".equals(actionType)) {
                	factory.save(ht, FactoryManager.UPDATE);
                }
                if ("insert".equals(actionType)) {
                    factory.save(ht, FactoryManager.INSERT);
                }
                
                // update the portal.hardholds table directly
                try {
                	// The hard flag is never set on the HoldType passed to save, so it is written
                	// here on its own connection. "update" changes the existing row for the hold
                	// code, and "insert" adds one: a hard flag of true on inserting code AB stores
                	// the row (AB, 1).
                	Connection con = ConnectionFactory.getConnection();
                	if ("update".equals(actionType)) {
                		PreparedStatement ps = con.prepareStatement(
                				"UPDATE portal.hardholds SET hard = ? WHERE hold = ?");
                		ps.setInt(1, ehtf.getHard() ? 1 : 0);
                		ps.setString(2, ht.getCode());
                		ps.executeUpdate();
                	} else if ("insert".equals(actionType)) {
                		PreparedStatement ps = con.prepareStatement(
                				"INSERT INTO portal.hardholds (hold, hard) VALUES (?, ?)");
                		ps.setString(1, ht.getCode());
                		ps.setInt(2, ehtf.getHard() ? 1 : 0);
                		ps.executeUpdate();
                	}
                	con.close();
                } catch (SQLException sqle) {
                	// errors are only logged
                	sqle.printStackTrace();
                }
                // Rewriting actionType lets the "viewall" branch below run in this same request,
                // so after a save the response is the full hold type list.
                actionType = "viewall";
            }
            if ("edit".equals(actionType))
            {
                HoldType ht = null;
                // A HoldType already in the session as active_object takes precedence over the
                // code parameter; any other object stored there is ignored.
                Object obj = request.getSession().getAttribute("active_object");
                if (obj instanceof HoldType)
                {
                    ht = (HoldType) obj;
                }
                if (ht == null)
                {

                    // get the hold factory and find the requested hold type
                    HoldTypeFactory factory =
                        (HoldTypeFactory) FactoryManager.
                            getFactory("edu.renvedex.saa.factory.HoldTypeFactory");
                    String hold = request.getParameter("code");
                    // Used only when no HoldType was in the session; get(0) needs this lookup to
                    // return at least one element.
                    ArrayList activeHolds =
                                factory.getByHoldType(hold);
                    // Need a way to validate this better
                    ht = (HoldType) activeHolds.get(0);
                }
                EditHoldTypeForm ehtf = new EditHoldTypeForm();

                ehtf.setCode(ht.getCode());
                ehtf.setDescription(ht.getDescription());
                ehtf.setName(ht.getName());
                ehtf.setHard(ht.getHard());

                // Marks the form so that its submission comes back here as an "update" of the
                // existing code.
                request.setAttribute("form.actiontype", "update");

                // Kept in the session rather than the request, so the form outlives this request.
                request.getSession().setAttribute("editHoldTypeForm", ehtf);
                return actionMapping.findForward("maintainhold");
            }
            else if("add".equals(actionType))
            {

                EditHoldTypeForm ehtf = new EditHoldTypeForm();

                // A new form starts with the code NEW and is submitted back as an "insert"; unlike
                // "edit", it forwards to administration.holdtype instead of maintainhold.
                ehtf.setCode("NEW");
                request.getSession().setAttribute("editHoldTypeForm", ehtf);
                request.setAttribute("form.actiontype", "insert");
                return actionMapping.
                    findForward("administration.holdtype");

            }
            else if ("viewall".equals(actionType))
            {
                // get the hold factory and find the holds for the administrator
                HoldTypeFactory factory =
                    (HoldTypeFactory) FactoryManager.
                        getFactory("edu.renvedex.saa.factory.HoldTypeFactory");
                ArrayList activeHolds = factory.getByAdministrator("ADMINUSER");

                ArrayList columns = new ArrayList();

                columns.add(new ColumnRequest("code", "Code", "true"));
                columns.add(new ColumnRequest("name", "Name", "true"));
                columns.add(new ColumnRequest("description", "Description",
                    "true"));
                SelectorConfig config = new SelectorConfig();
                config.setListOnly(true);
                config.setElements(activeHolds);
                config.setColumns(columns);
                config.setTitle("holdtypes.all.title");
                config.setText("holdtypes.all.text");
                // The config goes in the session, so portal.selector has to read it from there
                // rather than from the request.
                request.getSession().setAttribute("selectorconfig", config);
                return actionMapping.findForward("portal.selector");
            }
            else if ("viewbycurric".equals(actionType))
            {
                String curric = request.getParameter("curriculum");
                // get the hold factory and find the holds for the curriculum
                HoldTypeFactory factory =
                    (HoldTypeFactory) FactoryManager.
                        getFactory("edu.renvedex.saa.factory.HoldTypeFactory");
                // Only the curriculum filter is given; the other two arguments are null.
                ArrayList activeHolds = factory.getByCurriculum(curric,null,null);

                // Unlike "viewall", this branch sets its title and text as the request attributes
                // info.title and info.text instead of on the SelectorConfig.
                request.setAttribute("info.title", "holdtypes.bycurric.title");
                request.setAttribute("info.text", "holdtypes.bycurric.text");
                ArrayList columns = new ArrayList();

                columns.add(new ColumnRequest("code", "Code", "true"));
                columns.add(new ColumnRequest("name", "Name", "true"));
                columns.add(new ColumnRequest("description", "Description",
                    "true"));
                SelectorConfig config = new SelectorConfig();
                config.setListOnly(true);
                config.setElements(activeHolds);
                config.setColumns(columns);
                request.getSession().setAttribute("selectorconfig", config);
                return actionMapping.findForward("portal.selector");
            }
        }
        // Reached with a null actionType or with one that no branch above recognises.
        return actionMapping.findForward("holdtypes");
    }

}
