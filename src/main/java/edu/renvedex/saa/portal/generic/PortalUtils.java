/*
 * Role filtering for batch actions and HTML option rendering for portal lists. Roles come from the
 * "dbroles" hash of the application-scoped Portal, keyed by upper-cased principal name.
 * removeSecuredActions uses them to drop actions whose role the user lacks.
 */
package edu.renvedex.saa.portal.generic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class PortalUtils {


    /**
     * Filters a list of actions, removing the secured actions based on the roles
     * the user has been granted.
     */
    public static List removeSecuredActions(List actions, HttpServletRequest httpServletRequest){


        List roles = getDBRoleList(httpServletRequest);

        System.out.println(httpServletRequest.getUserPrincipal().getName() + " has roles "+roles);

        // The caller's list is modified in place and then returned. Actions with a null role are
        // always kept.
        for(Iterator iterator = actions.iterator();iterator.hasNext();){
            BatchAction batchAction = (BatchAction)iterator.next();
            if(batchAction.getRole()!=null){
                if(!roles.contains(batchAction.getRole())){
                    iterator.remove();
                }
            }
        }
        return actions;
    }




    /**
     * Gets the list of roles associated with the user.
     */
    public static List getDBRoleList(HttpServletRequest httpServletRequest){
        Portal portal = (Portal)httpServletRequest.getSession().getServletContext().getAttribute("portal");

        Map dbroles = portal.getHash("dbroles");

        // Return an empty list if there is no role hash.
        if(dbroles==null){
            return new ArrayList();
        }

        // Hash keys must be upper case. For example, principal "jdoe" looks up "JDOE".
        Object o = dbroles.get(httpServletRequest.getUserPrincipal().getName().toUpperCase());

        List roleList = null;
        if(o==null){
            return new ArrayList();
        }else if (o instanceof String){
            roleList = new ArrayList();
            roleList.add((String)o);
        }else if (o instanceof List){
            roleList = (List)o;
        }

        return roleList;

    }



  public static String renderDropDown(ServletContext application, String portal, String list)
  {
    StringBuffer sb = new StringBuffer();
    PortalLoad loader=(PortalLoad)application.getAttribute("loader");
    Portal p = loader.getPortal(portal);
    ResultSet rs = p.getList(list).getResultSet();
    try
    {
      // Locking the shared ResultSet keeps concurrent renders from interleaving cursor moves.
      synchronized (rs)
      {
        while (rs.next())
        {
          // Column 1 becomes the value and column 2 the label. For example, row (3, "Math") gives
          // <html:option value='3'>Math</html:option>.
          sb.append("<html:option value='");
          sb.append(rs.getString(1));
          sb.append("'>");
          sb.append(rs.getString(2));
          sb.append("</html:option>");
        }
        // Rewinding lets the next caller read from the first row. This needs a scrollable
        // ResultSet.
        rs.beforeFirst();
      }
    } catch (SQLException sqle) { sqle.printStackTrace(); }
    return sb.toString();
  }
}
