/*
 * Node of a navigation tree. addChild sets the parent back-link, and a child whose select string
 * is "true" becomes its parent's default child. Each node has visible, selectable, selected and
 * clickable flags; the bit constants let Navigation.copyChildren filter copies by these flags.
 * Navigation.update evaluates each node's script to set visibility, and Navigation.prune matches
 * the roles list against the request. setSelected also changes every ancestor, so a selection
 * always marks a full path up to the root.
 */
package edu.renvedex.saa.portal.generic;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NavigationItem  {
  /**
   * Bit values combine as masks, e.g. VISIBLE | SELECTABLE is 3, and copyChildren then keeps only
   * items that pass both checks.
   */
  public static final int VISIBLE = 1;
  public static final int SELECTABLE = 2;
  public static final int SELECTED = 4;
  public static final int CLICKABLE = 8;
  private NavigationItem parent;
  private String name;
  private String action;
  private ArrayList children = new ArrayList();
  private boolean isSelected = false;
  private boolean isClickable = true;
  private boolean isVisible = true;
  private boolean isSelectable = true;
  private boolean isDefault = false;
  private NavigationItem target;
  private ArrayList roles = new ArrayList();
  private String script;
  private NavigationItem defaultChild = null;
  private String sSelect; //"true" makes this node its parent's default child
  private String sDefault; //defines whether the current node is the default
  
  public NavigationItem() {
  }
  
  public void setDefaultChild(NavigationItem item) {
    defaultChild = item;
  }
  
  public NavigationItem getDefaultChild() {
    return defaultChild;
  }
  
  public void setSelect(String value) {
    sSelect = value;
  }
  
  public String getSelect() {
    return sSelect;
  }
  
  /**
   * The raw string is kept, and isDefault is true only for exactly "true". "TRUE" or null gives
   * false.
   */
  public void setDefault(String value) {
    sDefault = value;
    isDefault = "true".equals(value);
  }
  
  public String getDefault() {
    return sDefault;
  }
  
  public String getScript() {
    return script;
  }
  
  public void setScript(String script) {
    this.script = script;
  }
  
  /**
   * Removal matches by equals, which this class does not override, so only the same instance is
   * removed. The removed child keeps its parent reference.
   */
  public void removeChild(NavigationItem child) {
    children.remove(child);
  }
  
  public void setParent(NavigationItem parent) {
    this.parent = parent;
  }
  
  public NavigationItem getParent() {
    return parent;
  }
  
  public NavigationItem getTarget() {
    return target;
  }
  
  public boolean isReference() {
    return target != null;
  }
  
  /**
   * The select value must be set before this call, because setting it later does not change the
   * default. If several children are added with select "true", the last one becomes the default.
   */
  public void addChild(NavigationItem child) {
    if ("true".equals(child.getSelect())) {
      setDefaultChild(child);
    }
    child.setParent(this);
    children.add(child);
  }
  
  public String getName() {
    return name;
  }
  
  public String getAction() {
    return action;
  }
  
  public ArrayList getRolesList() {
    return roles;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setAction(String action) {
    this.action = action;
  }
  
  public void setRolesList(ArrayList roles) {
    this.roles = roles;
  }
  
  /**
   * The current list is cleared in place. copyChildren shares role lists between nodes, so this
   * can change another node's roles too. Tokens are not trimmed: "admin, user" yields "admin" and
   * " user". An empty string leaves the list empty.
   */
  public void setRoles(String roles) {
    synchronized (this.roles) {
      this.roles.clear();
      StringTokenizer st = new StringTokenizer(roles,",");
      while (st.hasMoreElements()) {
        String s = (String) st.nextElement();
        this.roles.add(s);
      }
    }
  }
  
  public void setSelectable(boolean blnSelectable) {
    isSelectable = blnSelectable;
  }
  
  /**
   * The value is passed to each ancestor, so clearing a child's selection also clears it on the
   * whole path to the root.
   */
  public void setSelected(boolean blnSelected) {
    isSelected = blnSelected;
    if (parent != null) {
      parent.setSelected(blnSelected);
    }
  }
  
  public void setVisible(boolean blnVisible) {
    isVisible = blnVisible;
  }
  
  public void setClickable(boolean blnClickable) {
    isClickable = blnClickable;
  }
  
  public boolean isVisible() {
    return isVisible;
  }
  
  public boolean isClickable() {
    return isClickable;
  }
  
  /**
   * An invisible item is never selectable, whatever its own flag says.
   */
  public boolean isSelectable() {
    return isSelectable && this.isVisible;
  }
  
  public boolean isSelected() {
    return isSelected;
  }
  
  public ArrayList getChildren() {
    return children;
  }
  
  public boolean isDefault() {
    return isDefault;
  }
}
