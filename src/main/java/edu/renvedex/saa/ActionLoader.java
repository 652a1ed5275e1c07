/*
 * When the web application starts, reads every row of portal.actions into Action beans and
 * publishes them as a name-keyed map under the servlet context attribute "actions".
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ActionLoader implements ServletContextListener {
	public void contextDestroyed(ServletContextEvent sce) {
		ServletContext app = sce.getServletContext();
	}

	public void contextInitialized(ServletContextEvent sce) {
		HashMap actions = new HashMap();
		try {
			String sql
				= "SELECT name, resource, tab FROM portal.actions";
			ServletContext app = sce.getServletContext();
			Connection con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next()) {
				Action action = new Action();
				action.setName(rs.getString(1));
				action.setResource(rs.getString(2));
				action.setTab(rs.getString(3));
				// The map is keyed by name, so a later row with the same name replaces an earlier
				// one.
				actions.put(action.getName(), action);
			}
			app.setAttribute("actions", actions);
		}
		catch (SQLException sqle) {
			// On a SQL failure the attribute is never set, so code reading "actions" finds it
			// absent.
			sqle.printStackTrace();
		}
	}
}
