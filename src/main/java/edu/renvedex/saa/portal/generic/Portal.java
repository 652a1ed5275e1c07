/*
 * Central registry for one portal: modes, the navigation tree, renderers, listeners, portal
 * objects, tasks, and SQL-backed lists and hashes whose data sources come from ConnectionFactory.
 * The constructor creates the listener list, a Navigation and a PortalMap that points back to this
 * portal. Call order matters: setFriendlyName must run before addMode, which reads the friendly
 * name, and a navigation renderer must be set before addNavigationRendererParam. Events go to
 * listeners one at a time, in the order they were added.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.generic.renderers.NavigationRenderer;
import edu.renvedex.saa.portal.generic.renderers.Renderer;
import edu.renvedex.saa.portal.generic.servlet.PortalHash;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class Portal  {
  private String name;
  private String friendly;
  /**
   * Each map is keyed by name, so adding under a name already present replaces the earlier entry.
   */
  private HashMap lists = new HashMap();
  private HashMap tasks = new HashMap();
  private HashMap portalobjects = new HashMap();
  private HashMap listrenderers = new HashMap();
  private HashMap modes = new HashMap();
  private HashMap navRenderers = new HashMap();
  private HashMap hashes = new HashMap();
  private ArrayList listeners;
  private NavigationItem root;
  private String navigationRendererClassName;
  private String taskRendererClassName;
  private Renderer rndrNavigation;
  Context initCtx = null;
  Context envCtx = null;
  private Renderer taskRenderer = null;
  private NavigationRenderer navigationRenderer = null;
  private Navigation navigation;
  private IMode defaultMode;
  private PortalMap listMap;
  
  public Navigation getNavigation() {
    return navigation;
  }
  
  public Portal() {
    listeners = new ArrayList();
    navigation = new Navigation();
    listMap = new PortalMap();
    listMap.setPortal(this);
  }
  
  public void setDefaultMode(IMode mode) {
    this.defaultMode = mode;
  }

  /**
   * An unknown or null name returns defaultMode. That is null if neither setDefaultMode nor
   * addMode with a mode named "default" has run.
   */
  public IMode findMode(String modeName) {
    IMode mode = (IMode) modes.get(modeName);
    return mode == null ? defaultMode : mode;
  }
  
  public void addChild(NavigationItem ni) {
    navigation.addChild(ni);
  }
  
  /**
   * Any failure is printed and gives null, so callers must check the result.
   */
  public Connection getConnection(String jndiName) {
    Connection con = null;
    try {
      con = ConnectionFactory.retrieveConnection(jndiName);
    } catch (Exception e) { 
      e.printStackTrace();
    }
    return con;
  }
  
  /**
   * getNavigationRoot returns this field, which stays null until this call, even though the
   * Navigation already has its own initial root.
   */
  public void setNavigation(NavigationItem root) {
    this.root = root;
    navigation.setRoot(root);
  }
  
  public NavigationItem getNavigationRoot() {
    return root;
  }
  
  public NavigationRenderer getNavigationRenderer() {
    return navigationRenderer;
  }
  
  /**
   * Named renderers are kept apart from the single renderer returned by getNavigationRenderer();
   * addRenderer does not change that one.
   */
  public NavigationRenderer getNavigationRenderer(String name) {
    return (NavigationRenderer) (navRenderers.get(name));
  }
  
  public void addRenderer(NavigationRenderer nr) {
    nr.setPortal(this);
    navRenderers.put(nr.getName(),nr);
  }
  
  public void setNavigationRenderer(NavigationRenderer nr) {
    navigationRenderer = nr;
  }
  
  /**
   * The class is loaded and instantiated by name. If loading, construction or the cast fails, the
   * error is printed and the earlier renderer stays in place.
   */
  public void setNavigationRenderer(String className) {
    navigationRendererClassName = className;
    try {
      navigationRenderer = (NavigationRenderer) Class.forName(navigationRendererClassName).newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void log(String s) {
    System.out.println("(Portal.java) " + s);
  }
  
  public void addListener(PortalListener l) {
    listeners.add(l);
  }
  
  /**
   * The instance is stored without a type check, and dispatchEvent casts each entry to
   * PortalListener, so the named class must implement it.
   */
  public void addListener(String className) {
    try {
      listeners.add( Class.forName(className).newInstance() );
    } catch (Exception e) {
      log("listener class not loaded : " + e.getMessage());
    }
  }
  
  /**
   * Listeners run synchronously, in the order they were added. An exception from one stops
   * delivery to those after it.
   */
  public void dispatchEvent(String type, Object o) {
    for (int i=0; i<listeners.size(); i++) {
      PortalListener pl = (PortalListener) listeners.get(i);
      pl.processEvent(type,o);
    }
  }
  
  /**
   * A mode named "default", in any letter case, becomes the default and replaces the earlier one.
   * The friendly name must already be set, or indexOf throws NullPointerException. When it
   * contains "Automated Tasks", each call to addMode calls start on the shared
   * PortalAutomatedTasks instance.
   */
  public void addMode(IMode mode) {
    mode.setPortal(this);
    if ("default".equalsIgnoreCase(mode.getName())) {
      defaultMode = mode;
    }
    log("putting " + mode.getName());
    modes.put(mode.getName(), mode);
    if (friendly.indexOf("Automated Tasks") != -1) {
      PortalAutomatedTasks.getInstance().start();
    }
  }
  
  public void addPortalObject(String name, PortalObject po) {
    portalobjects.put(name,po);
  }
  
  public PortalObject getPortalObject(String name) {
    return (PortalObject) portalobjects.get(name);
  }
  
  /**
   * Returns the map's entry set, so each element is a Map.Entry of name and PortalObject, not a
   * PortalObject.
   */
  public Collection getPortalObjects() {
    return portalobjects.entrySet();
  }
  public void setName(String name) {
    this.name = name;
  }
  
  public void setFriendlyName(String friendly) {
    this.friendly = friendly;
  }
  
  /**
   * Only the class name is stored here; nothing is instantiated.
   */
  public void setTaskRenderer(String renderer) {
    taskRendererClassName = renderer;
  }
  
  
  //List methods
  public void addListRenderer(String name, String clsname) {
    // Stores the renderer class name as a string, not an instance.
    listrenderers.put(name,clsname);
  }
  
  /**
   * Method addList.  Adds list to the collection
   * @param name - name of the list
   * @param sql - sql query you want to run
   * @param db - name of database to use
   * @param expires - timeout for the list
   * @throws DBNotConfiguredException - if you specify a name we can't find
   */  
  public void addList(String name, String sql, String db, String expires) throws DBNotConfiguredException {
    // expires is parsed first, e.g. "300" becomes a timeout of 300; a non-numeric value throws
    // NumberFormatException before any lookup.
    PortalList pl = new PortalList();
    pl.setSQL(sql);
    pl.setDataSourceName(db);
    pl.setTimeOut(Long.parseLong(expires));
    DataSource ds = null;
    // Lookup errors are only printed, and a missing data source is then reported as
    // DBNotConfiguredException. The list is stored only once a data source is found.
    try {
      ds = ConnectionFactory.lookupDataSource(db);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    if (ds == null) {
      throw new DBNotConfiguredException(db);
    }
    
    pl.setDataSource(ds);
    lists.put(name,pl);
  }
  
  /**
   * Method addHash
   * @param name
   * @param sql
   * @param db
   * @param expires
   */
  public void addHash(String name, String sql, String db, String expires) throws DBNotConfiguredException {
    // Unlike addList, a NamingException here is only printed and the hash is not stored. A null
    // data source is not checked and is stored as is. A non-numeric expires value escapes as
    // NumberFormatException.
    try {
      PortalHash hash = new PortalHash();
      hash.setDataSource(ConnectionFactory.lookupDataSource(db));
      hash.setSQL(sql);
      hash.setTimeOut(Long.parseLong(expires));
      hashes.put(name,hash);
    } catch (NamingException ne) {
      ne.printStackTrace();
    }
  }
  
  /**
   * Method getHash.  Convenience method to get a map from PortalHash
   * @param name
   * @return HashMap
   */
  public HashMap getHash(String name) {
    // Returns null for an unknown name.
    PortalHash ph = (PortalHash) hashes.get(name);
    if (ph != null) {
      return ph.getMap();
    }
    return null;
  }
  
  public void addTask(Task task) {
    tasks.put(task.getName(), task);
  }
  
  public Task getTask(String name) {
    return (Task) tasks.get(name);
  }
  
  public PortalList getList(String name) {
    return (PortalList) lists.get(name);
  }
  
  public PortalMap getListMap() {
    return listMap;
  }
  
  /**
   * Builds one option per row from columns 1 and 2. An unknown list name gives an empty list, and
   * an SQLException is printed and returns the options read so far.
   */
  public ArrayList getListOptions(String name) {
    ArrayList options = new ArrayList();
    PortalList list = getList(name);
    if (list != null) {
      try {
        ResultSet rs = getList(name).getResultSet();
        // The result set is shared, so the lock keeps concurrent readers from moving one cursor at
        // once. beforeFirst rewinds it for the next reader, which needs a scrollable result set.
        synchronized (rs) {
          while (rs.next()) {
            ListOption li = new ListOption(rs.getString(1),rs.getString(2));
            options.add(li);
          }
          rs.beforeFirst();
        }
      } catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    }
    return options;
  }
  
  public String getName() {
    return name;
  }

  /**
   * Throws NullPointerException if no navigation renderer has been set.
   */
  public void addNavigationRendererParam(String name, String value) {
    navigationRenderer.setParameter(name,value);
  }  
}
