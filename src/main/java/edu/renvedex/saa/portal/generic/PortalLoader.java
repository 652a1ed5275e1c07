/*
 * Reads an XML portal configuration file and builds Portal objects from it by walking the DOM one
 * level at a time. load finds the top-level "portals" element, and each "portal" child becomes a
 * Portal. Child elements are then handed to handlers for lists, listeners, list renderers,
 * navigation trees and managed objects. Portals are kept both in load order and by name. The mos
 * field must be assigned before load for list-config elements to register adapters, and
 * generateTab relies on renderer parameters that load has already passed to tr.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.portal.generic.adapters.MethodAdapter;
import edu.renvedex.saa.portal.generic.renderers.TabRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortalLoader
{
  String filename = null;
  /**
   * Holds portals in document order. Unlike the name map, it keeps every portal even when two
   * share a name.
   */
  private ArrayList arrPortals = new ArrayList();
  private MethodAdapter adapter;
  ManagedObjectSystem mos;
  /**
   * Maps each portal name to its Portal, so a later duplicate name replaces the earlier entry
   * here.
   */
  private HashMap portals = new HashMap();
  /**
   * Receives the navigation renderer parameters from every portal loaded, so values from a later
   * portal overwrite those from an earlier one with the same name.
   */
  private TabRenderer tr = new TabRenderer();

  public ArrayList getPortals()
  {
    return arrPortals;
  }

  public Portal getPortal(String portalName)
  {
    return (Portal)portals.get(portalName);
  }

  public void setFilename(String filename)
  {
    this.filename=filename;
  }

  /**
   * Every failure is caught and printed, so an unreadable file or a missing required attribute
   * ends parsing quietly. Portals added before the error stay in both collections.
   */
  public void load(String filename)
  {
    try
    {
      DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      // do not resolve external entities or external DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db=dbf.newDocumentBuilder();
      Document doc=db.parse(new File(filename));
      // Only direct children of the document are checked, so this matches the root element alone.
      // With namespace awareness on, getNodeName returns the prefixed name, so a prefixed root
      // such as "p:portals" would not match.
      NodeList nl=doc.getChildNodes();
      for (int i=0; i<nl.getLength();i++)
      {
        Node n=nl.item(i);
        if (n.getNodeName().equals("portals"))
        {
          processPortals(n);
        }
      }
    } catch (Exception e) { e.printStackTrace(); }
  }

  public void processPortals(Node n)
  {
    NodeList nl=n.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("portal"))
      {
        Portal portal=new Portal();
        processPortal(portal, temp);
        arrPortals.add(portal);
      }
    }
  } 

  /**
   * The name and friendly attributes are required, because a missing one makes getNamedItem return
   * null and the resulting NullPointerException aborts the whole load. The portal is registered by
   * name before its children are parsed.
   */
  public void processPortal(Portal p, Node n)
  {
    NamedNodeMap attrs = n.getAttributes();
    p.setName(attrs.getNamedItem("name").getNodeValue());
    p.setFriendlyName(attrs.getNamedItem("friendly").getNodeValue());
    portals.put(p.getName(), p);
    NodeList nl=n.getChildNodes();
    for (int i=0; i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("lists")) { processLists(p, temp); }
      else if  (temp.getNodeName().equals("listener")) { processListener(p, temp); }
      else if (temp.getNodeName().equals("controller")) { processController(p, temp); }
      else if (temp.getNodeName().equals("list-renderer")) { processListRenderer(p, temp); }
      else if (temp.getNodeName().equals("navigation")) { processNavigation(p, temp); }
      else if (temp.getNodeName().equals("managed-objects")) { processObjects(p, temp); }
    }
  }

  public void processListRenderer(Portal p, Node n)
  {
    NamedNodeMap attrs=n.getAttributes();
    String name=attrs.getNamedItem("name").getNodeValue();
    String clsname=attrs.getNamedItem("class").getNodeValue();
    p.addListRenderer(name,clsname);
  }

  public void log(String message)
  {
    System.out.println("(PortalLoader.java) "+message);
  }

  public void processObjects(Portal p, Node n)
  {
    log("processing objects");
    NodeList nl=n.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("object"))
      { processObject(p, temp); }
    }
  }

  public void processListener(Portal p, Node n)
  {
    log("processing listener");
    NamedNodeMap attrs=n.getAttributes();
    p.addListener(attrs.getNamedItem("class").getNodeValue());
  }

  public void processObject(Portal p, Node n)
  {
    log("processing object");
    NamedNodeMap attrs=n.getAttributes();
    String oclass=attrs.getNamedItem("class").getNodeValue();
    PortalObject po=new PortalObject();
    po.setClassName(oclass);
    // The object is registered under its class name, and its list-config children are parsed after
    // that.
    p.addPortalObject(oclass, po);
    NodeList nl=n.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("list-config"))
      { processListConfig(po, temp); }
    }
  }

  public void processListConfig(PortalObject po, Node n)
  {
    // Each list-config builds a fresh adapter in the shared field. The adapter is registered with
    // mos only after all its columns are set.
    log("processing list-config");
    NamedNodeMap attrs=n.getAttributes();
    try
    {
      adapter=new MethodAdapter();
      adapter.setClassName(po.getClassName());
      adapter.setName(attrs.getNamedItem("name").getNodeValue());
      // The adapter attribute is optional, and the wrapper is set only when that attribute is
      // present.
      if (attrs.getNamedItem("adapter")!=null)
      { adapter.setWrapper(attrs.getNamedItem("adapter").getNodeValue()); }
      NodeList nl=n.getChildNodes();
      for (int i=0;i<nl.getLength();i++)
      {
        Node temp=nl.item(i);
        if (temp.getNodeName().equals("column"))
        { processListColumn(temp, adapter); }
      }
      // If mos is null or any column has a missing attribute, the exception is caught below and
      // this adapter is never registered.
      mos.addAdapter(po.getClassName(), adapter.getName(), adapter);
    } catch (Exception e) { e.printStackTrace(); }

  }

  public void processListColumn(Node n, MethodAdapter adapter)
  {
    NamedNodeMap attrs=n.getAttributes();
    try
    {
      // A non-numeric index such as "a" is caught below, so only that column is skipped. A missing
      // index or method attribute throws a NullPointerException instead, which propagates to
      // processListConfig.
      int idx=Integer.parseInt(attrs.getNamedItem("index").getNodeValue());
      String method=attrs.getNamedItem("method").getNodeValue();
      log("associating column "+idx+" with method '"+method+"'");
      adapter.setMethod(idx, method);
    } catch (NumberFormatException nfe) { nfe.printStackTrace(); }
  }

  public void processLists(Portal p, Node n)
  {
    log("processing lists");
    NodeList nl=n.getChildNodes();
    for (int i=0; i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("list"))
      { processList(p, temp); }
    }
  }

  public void processList(Portal p, Node n)
  {
    log("processing list");
    NamedNodeMap attrs=n.getAttributes();
    String name=attrs.getNamedItem("name").getNodeValue();
    String ds=attrs.getNamedItem("datasource").getNodeValue();
    // The query text is taken from the first child node, so any comment or element placed before
    // the text would be read instead. An empty list element gives a null child and fails.
    String sql=n.getFirstChild().getNodeValue();
    try
    { p.addList(name, sql, ds,"0"); }
    catch (DBNotConfiguredException dbce) { dbce.printStackTrace(); }
  }

  public void processController(Portal p, Node n)
  {
    log("processing controller");
    NamedNodeMap attrs=n.getAttributes();
    String name=attrs.getNamedItem("name").getNodeValue();
    String classe=attrs.getNamedItem("class").getNodeValue();
    NodeList nl=n.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("action"))
      { processAction(p, name, temp); }
    }
  }

  public void processAction(Portal p, String controllerName, Node n)
  {
    log("processing action");
    NamedNodeMap attrs=n.getAttributes();
    String name=attrs.getNamedItem("name").getNodeValue();
  }

  public void processNavigation(Portal p, Node n)
  {
    log("processing navigation");
    // The root item gets no name or action and is attached to the portal before any items are
    // parsed. Nested items then hang off it as children.
    NavigationItem root=new NavigationItem();
    NodeList nl=n.getChildNodes();
    NamedNodeMap attrs=n.getAttributes();
    p.setNavigation(root);
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      // Renderer and item elements may appear in any order and any number of times, and each
      // renderer replaces the previous renderer class.
      if (temp.getNodeName().equals("renderer")) { processNavigationRenderer(p,temp); }
      if (temp.getNodeName().equals("item")) { processItem(p,temp,root); }
    }
  }

  public void processNavigationRenderer(Portal p, Node n)
  {
    NamedNodeMap attrs=n.getAttributes();
    p.setNavigationRenderer(attrs.getNamedItem("class").getNodeValue());
    NodeList nl=n.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("param")) { processParam(p, temp); }
    }
  }

  public void processParam(Portal p, Node n)
  {
    log("processing param");
    // The name and value come from the text of child elements rather than attributes. If one is
    // missing, null is passed on, and if one repeats, the last occurrence wins.
    NodeList nl=n.getChildNodes();
    String name=null;
    String value=null;
    for (int i=0;i<nl.getLength(); i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("name")) { name=temp.getFirstChild().getNodeValue(); }
      if (temp.getNodeName().equals("value")) { value=temp.getFirstChild().getNodeValue(); }
    }
    // The same pair goes both to the portal and to the shared tab renderer that generateTab uses.
    p.addNavigationRendererParam(name, value);
    tr.setParameter(name, value);
  }

  /**
   * This produces images only from parameters collected by earlier load calls, so it must be
   * called after load.
   */
  public void generateTab(String name)
  {
    tr.generateImages(name);
  }

  public void processItem(Portal p, Node n, NavigationItem parent)
  {
    log("processing item");
    NavigationItem ni=new NavigationItem();
    NamedNodeMap attrs=n.getAttributes();
    String name=attrs.getNamedItem("name").getNodeValue();
    ni.setName(name);
    ni.setAction(attrs.getNamedItem("action").getNodeValue());
    // The roles attribute is optional, so the item keeps whatever roles default NavigationItem has
    // when it is absent.
    Node ndRoles=attrs.getNamedItem("roles");
    if (ndRoles!=null)
    { ni.setRoles(attrs.getNamedItem("roles").getNodeValue()); }
    NodeList nl=n.getChildNodes();
    // Nested items are built depth first, so a whole subtree is complete before this item is
    // attached to its parent. For example, a child B inside A is added to A before A is added to
    // the root.
    for (int i=0; i<nl.getLength();i++)
    {
      Node temp=nl.item(i);
      if (temp.getNodeName().equals("item"))
      { processItem(p, temp, ni); }
    }
    parent.addChild(ni);
  }

  public static void main(String[] args)
  {
    PortalLoader pl=new PortalLoader();
    // The path is relative, so the file is resolved against the working directory of the JVM.
    pl.load("portals.xml");
    ArrayList portals=pl.getPortals();
    Iterator it=portals.iterator();
    while (it.hasNext())
    {
      Portal p=(Portal)it.next();
    }
  }
}
