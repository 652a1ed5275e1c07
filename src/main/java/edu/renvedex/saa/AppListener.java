/*
 * On web app startup, builds the two database configurations from context init parameters and
 * loads permissions. It then uses one connection to fill a WebSystem with lookup lists, public
 * sets and named queries, and stores a parameter map and the WebSystem as context attributes.
 * ConnectionFactory is configured before any connection is requested. A permission failure is
 * logged and startup goes on; any other exception skips the remaining steps and leaves appSystem
 * unset. The one-argument loadLists reloads lists later, using the stored context and its own
 * connection.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.portal.generic.servlet.ServletUtils;
import edu.renvedex.saa.web.KnownPermissions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

//The application listener connects to the database and loads data into the servletcontext object
public class AppListener implements ServletContextListener
{
	/**
	 * Set in contextInitialized; the one-argument loadLists reads it, so a reload only works after
	 * startup.
	 */
	private ServletContext app;

	public void contextDestroyed(ServletContextEvent sce)
	{
		ServletContext app = sce.getServletContext();
	}

	public void contextInitialized(ServletContextEvent sce)
	{
		try {
			app = sce.getServletContext();
			//set up connection to database
			ServletUtils.setWebappHome(app.getRealPath("") );
			DBConfig sisDB = new DBConfig(app.getInitParameter("sis_driver"),
											app.getInitParameter("sis_url"),
											app.getInitParameter("sis_username"),
											app.getInitParameter("sis_password"));
			ConnectionFactory.setSisDB(sisDB);
			
			DBConfig remedyDB = new DBConfig(app.getInitParameter("remedy_driver"),
				 								 app.getInitParameter("remedy_url"),
					 							 app.getInitParameter("remedy_username"),
						 						 app.getInitParameter("remedy_password"));
			ConnectionFactory.setRemedyDB(remedyDB);

			app.setAttribute("currentTerm", "FA03");

			// Kept in its own try block so a permission failure still lets the lists, sets,
			// queries and parameters load.
			try {
				KnownPermissions.setQuery(app.getInitParameter("permission-query"));
				KnownPermissions.loadPermissions();
			}
			catch (Exception e) {
				System.err.println(new StringBuffer()
										.append("(AppListener.java) There was an error initializing the KnownPermissions object.")
										.append(e.getMessage() ).toString() );
				e.printStackTrace();
			}

			// One connection serves all four loaders. Each loader that uses it catches its own
			// SQLException, so the close below is still reached when a single query fails.
			Connection con = ConnectionFactory.getConnection();
			
			//load system's lists and queries
			WebSystem ws = new WebSystem();
			ws.setListener(this);
			loadLists(ws, app, con);
			loadPublicSets(ws, app, con);
			loadQueries(ws, app, con);
			loadParms(app, con);
			con.close();

			//stash these lists and queries in the application object
			app.setAttribute("appSystem", ws);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows with a null key or value are skipped; for example, a key with a null value never enters
	 * the map. The attribute is set only after the whole loop, so a query failure leaves
	 * currentparams unset.
	 */
	public void loadParms(ServletContext app, Connection con)
	{
		HashMap hmParms = new HashMap();
		
		try
		{
			ResultSet rs = con.createStatement().executeQuery ("SELECT PARM_KEY, PARM_VALUE FROM UCSFREG.TPARMGENERAL");
			while (rs.next() )
			{
				String key = rs.getString(1);
				String val = rs.getString(2);
				if (key != null && val != null)
				{
					hmParms.put(key, val);
				}
			}
			app.setAttribute("currentparams", hmParms);
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}
	
	/**
	 * Builds the map from init parameters alone, without the database. For example,
	 * "query.studentLookup" is stored under "studentLookup", because substring(6) drops the
	 * six-character prefix.
	 */
	public void loadQueries(WebSystem ws, ServletContext app, Connection con)
	{
		Enumeration e = app.getInitParameterNames();
		HashMap queries = new HashMap();

		//populate a map with named queries from the deployment
		while (e.hasMoreElements())
		{
			String name = (String) e.nextElement();

			//find out if it's a query
			if (name.startsWith("query."))
			{
				String queryName = name.substring(6);
				String query = app.getInitParameter(name);
				queries.put(queryName, query);
			}
		}

		//store the map in the webSystem object
		ws.setQueries(queries);
	}

	/**
	 * Maps each public set's name to its SQL. A repeated name keeps the last row read. On failure
	 * setPublicSets is never called.
	 */
	public void loadPublicSets(WebSystem ws, ServletContext app, Connection con)
	{
		//load the public sets
		HashMap hmPublicSets = new HashMap();

		try
		{
			ResultSet rs = con.createStatement().executeQuery("SELECT name, sql FROM portal.sets where owner = 'public'");
			while (rs.next() )
			{
				hmPublicSets.put(rs.getString(1), rs.getString(2) );
			}

			ws.setPublicSets(hmPublicSets);
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}
	
	/**
	 * Reload variant: opens its own connection and always closes it in the finally block.
	 */
	public void loadLists(WebSystem ws)
	{
		Enumeration e = app.getInitParameterNames();
		Connection con = ConnectionFactory.getConnection();

		try
		{
			while (e.hasMoreElements())
			{
				String name = (String) e.nextElement();
	
				//is it a list - if it is, put it into the WebSystem
				if (name.startsWith("list."))
				{
					// Each list is rebuilt while holding the WebSystem's monitor, so other code
					// that synchronizes on ws waits for the whole list.
					synchronized (ws)
					{
						// "list.terms" becomes "terms": substring(5) drops the five-character
						// prefix.
						String listName = name.substring(5);
						
						// The list is expired before its query runs, so if the query fails
						// partway, the list keeps only the rows added before the failure.
						ws.expireList(listName); //lets WebSystem know to release the old list

						String query = app.getInitParameter(name);
						try
						{
							ResultSet rs = con.createStatement().executeQuery (query);
							while (rs.next() )
							{
								// Column 1 is the key and column 2 the value. The key must be
								// non-null, since toString on null throws out of the method.
								Object key = rs.getObject(1);
								Object value = rs.getObject(2);
								ws.addToList(listName, key.toString(), value);
							}
						}
						catch (SQLException sqle)
						{
							// A failing list query is only logged, and the loop goes on to the
							// remaining lists.
							System.err.println(new StringBuffer()
										.append("(AppListener.java) An error occurred running: ")
										.append(query).toString() );
						}
					}
				}
			}
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}
	
	/**
	 * Startup variant: uses the caller's connection and leaves closing it to the caller.
	 */
	public void loadLists(WebSystem ws, ServletContext app, Connection con)
	{
		Enumeration e = app.getInitParameterNames();

		while (e.hasMoreElements())
		{
			String name = (String) e.nextElement();

			//is it a list - if it is, put it into the WebSystem
			if (name.startsWith("list.") )
			{
				synchronized (ws)
				{
					String listName = name.substring(5);
					
					ws.expireList(listName); //lets WebSystem know to release the old list

					String query = app.getInitParameter(name);
					try
					{
						ResultSet rs = con.createStatement().executeQuery (query);
						while (rs.next() )
						{
							Object key = rs.getObject(1);
							Object value = rs.getObject(2);

							ws.addToList(listName, key.toString(), value);
						}
					}
					catch (SQLException sqle)
					{
						System.err.println(new StringBuffer()
										.append("(AppListener.java) An error occurred running: ")
										.append(query).toString() );
					}
				}
			}
		}
	}
}
