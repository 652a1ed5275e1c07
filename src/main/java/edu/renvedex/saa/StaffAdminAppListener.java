/*
 * Sets up the web app at start-up from context init parameters. It records the webapp home,
 * configures two database connection sources, loads known permissions, builds cached option lists
 * and a WebSystem, then loads general parameters from a table. The results are stored as context
 * attributes for later requests.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.portal.generic.servlet.ServletUtils;
import edu.renvedex.saa.web.CachedOptionList;
import edu.renvedex.saa.web.CachedOptionListLoader;
import edu.renvedex.saa.web.KnownPermissions;
import edu.renvedex.saa.web.OptionElement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StaffAdminAppListener implements ServletContextListener {

    public StaffAdminAppListener() {
    }

    public void contextDestroyed(ServletContextEvent sce) {
        ServletContext app = sce.getServletContext();
    }

    /**
     * Steps run in order, and any exception is only printed. A failure skips every later step, so
     * the option lists or the parameters may then be missing from the context.
     */
    public void contextInitialized(ServletContextEvent sce) {
        try {
            ServletContext app = sce.getServletContext();

//          set the web app home
            ServletUtils.setWebappHome(app.getRealPath(""));

//          define our connection factories
            DBConfig sisDB =
                new DBConfig(
                    app.getInitParameter("sis_driver"),
                    app.getInitParameter("sis_url"),
                    app.getInitParameter("sis_username"),
                    app.getInitParameter("sis_password"));
            ConnectionFactory.setSisDB(sisDB);
            DBConfig remedyDB =
                new DBConfig(
                    app.getInitParameter("remedy_driver"),
                    app.getInitParameter("remedy_url"),
                    app.getInitParameter("remedy_username"),
                    app.getInitParameter("remedy_password"));
            ConnectionFactory.setRemedyDB(remedyDB);

//          grab the known permissions
            KnownPermissions.setQuery(app.getInitParameter("permissionQuery"));
            // setQuery must come before loadPermissions, which runs the query set here.
            KnownPermissions.loadPermissions();

//          define option lists		
            CachedOptionListLoader loader = new CachedOptionListLoader();
            WebSystem ws = new WebSystem();
            loadLists(ws, loader, app);
            // Published as "optionloader" and "appSystem" only after all lists load.
            app.setAttribute("optionloader", loader);
            app.setAttribute("appSystem", ws);

//          load params

            loadParms(app);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores key to value pairs as "currentparams". Rows with a null key or value are skipped, and
     * a repeated key keeps the value read last.
     */
    public void loadParms(ServletContext app) {
        HashMap hmParms = new HashMap();
        try {
            Connection con = ConnectionFactory.getConnection();
            ResultSet rs =
                con.createStatement().executeQuery(
                    "SELECT PARM_KEY, PARM_VALUE FROM UCSFREG.TPARMGENERAL");
            while (rs.next()) {
                String key = rs.getString(1);
                String val = rs.getString(2);
                if (key != null && val != null) {
                    hmParms.put(key, val);
                }
            }
            app.setAttribute("currentparams", hmParms);
            con.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public void loadLists(
        WebSystem ws,
        CachedOptionListLoader loader,
        ServletContext app) {
        Enumeration e = app.getInitParameterNames();
        HashMap hm = new HashMap();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            // parameters named list.<queryName>.<cacheTime>
            if (name.startsWith("list.")) {
                // Example: "list.fees.3600" leaves "fees.3600", giving queryName "fees" and cache
                // time 3600. A name with no second dot, or with a non-numeric time such as
                // "list.a.b.60", throws and ends contextInitialized's setup.
                String sRemainder = name.substring(5);
                int idxDot = sRemainder.indexOf(".");
                String queryName = sRemainder.substring(0,idxDot);
                long lTime = Long.parseLong(sRemainder.substring(idxDot + 1));
                String query = app.getInitParameter(name);
                loader.addList(queryName, query, lTime);
                // The fees list is also copied into the WebSystem, using each element's first
                // object as text and its second object as the value.
                if (queryName.equals("fees")) {
                    CachedOptionList col = loader.getList("fees");
                    ArrayList values = col.getValues();
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        OptionElement oe = (OptionElement) it.next();
                        ws.addToList("fees", oe.getObject1().toString(), oe.getObject2());
                    }
                }
            }
        }
    }
}
