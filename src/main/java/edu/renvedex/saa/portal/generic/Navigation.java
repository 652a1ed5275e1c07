package edu.renvedex.saa.portal.generic;

import bsh.EvalError;
import bsh.Interpreter;

import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wraps a NavigationItem tree and resolves a name to an item with an action.
 */
public class Navigation {
  private NavigationItem root = new NavigationItem();
  /**
   * Set once prune has run, so pruning happens only once per instance.
   */
  private boolean blnPruned;

  public Navigation() {
  }
  
  public void setRoot(NavigationItem ni) {
    root = ni;
  }
  
  public NavigationItem getRoot() {
    return root;
  }
  
  public void addChild(NavigationItem ni) {
    root.addChild(ni);
  }
  
  public void renderChildren() {
  }
  
  public NavigationItem findNavigationItem(String name) {
    return checkChildren(root,name);  
  }
  
  /**
   * Resolves an item without an action to a descendant that has one. A visible default child is
   * tried first; otherwise the first visible child is marked selected, along with all its ancestors, and
   * followed. Returns null for a leaf with no action.
   */
  public NavigationItem delegate(NavigationItem ni) {
    boolean blnDefaultFound = false;
    //look for default
    NavigationItem defaultChild = ni.getDefaultChild();
    
    if (defaultChild != null && defaultChild.isVisible()) {
      if (defaultChild.getAction() != null) {
        blnDefaultFound = true;
        return defaultChild;
      } else {
        NavigationItem niTemp = delegate(defaultChild);
        if (niTemp != null && niTemp.isVisible()) {
          blnDefaultFound = true;
          return niTemp;
        }
        
      }
    }
    
    //pick first visible child
    for (int i=0;!blnDefaultFound && i<ni.getChildren().size();i++) {
      NavigationItem niDelegate = (NavigationItem) ni.getChildren().get(i);
      if (!niDelegate.isVisible()) {
        continue;
      }
      niDelegate.setSelected(true);
      if (niDelegate.getAction() != null) {
        return niDelegate;
      }
      return delegate(niDelegate);
    }
    return null;
  }
  
  /**
   * Depth-first search, case-insensitive, that returns the first match in child order. A matched
   * item without an action resolves through delegate and may still return null. Throws if any item
   * on the path has a null name.
   */
  public NavigationItem checkChildren(NavigationItem ni, String name) {
    ArrayList children = ni.getChildren();
    for (int i=0;i<children.size();i++) {
      NavigationItem o = (NavigationItem) children.get(i);
      if (o.getName().equalsIgnoreCase(name)) {
        if (o.getAction() != null) {
          return o;
        }
        return delegate(o);
      }
      NavigationItem childCheck = checkChildren(o,name);
      if (childCheck != null) {
        return childCheck;
      }
    }
    return null;
  }
  
  /**
   * Method getTree.  Returns a copy of the tree under root, keeping only
   * the items that pass the given flag checks
   * @param root - the root you want to copy
   * @param flags - NavigationItem flags an item must satisfy to be copied
   * @return NavigationItem - a copy of the tree
   */
  public static NavigationItem getTree(NavigationItem root, int flags) {
    // The copy has a fresh root; root's own attributes are not copied.
    NavigationItem ni = new NavigationItem();
    
    //now that we have the NavigationItem, copy the children
    copyChildren(root,ni,flags);
    return ni;
  }
  
  /**
   * Method update.  Runs script tests to see if menu items should be visible
   * @param request - made available to the scripts
   */
  public void update(HttpServletRequest request) {
    HttpSession session = request.getSession();
    ServletContext application = session.getServletContext();
    Interpreter i = new Interpreter();
    try {
      i.set("request",request);
      i.set("session",session);
      i.set("application",application);
      runTests(root,request,i);
    } catch (EvalError ee) {
      ee.printStackTrace();
    }
  }
  
  public void runTests(NavigationItem item, HttpServletRequest request, Interpreter i) {
    if (item.getScript() != null) {
      try {
        // The script must return a Boolean; null or another type throws outside the EvalError
        // handler.
        Boolean bVisible = (Boolean) i.eval(item.getScript());
        item.setVisible(bVisible.booleanValue());
        item.setSelectable(bVisible.booleanValue());
      } catch (EvalError ee) {
        ee.printStackTrace();
      }
    }
    
    //run for children
    ArrayList children = item.getChildren();
    if (children.size() > 0) {
      for (int j=0;j<children.size();j++) {
        runTests((NavigationItem) children.get(j),request,i);
      }
    }
  }
  
  /**
   * Runs only on the first call, so the roles of the first request decide what is kept for every
   * later request on this instance.
   */
  public void pruneNavigation(HttpServletRequest request) {
    if (!blnPruned) {    
      prune(root,request);
      blnPruned = true;
    }
  }
  
  /**
   * Method prune.  Gets rid of unwanted branches
   * @param item - the item you want to go through
   * @param request - so we can check the user's role
   * @return boolean - true if an item was pruned, false if not
   */
  public boolean prune(NavigationItem item, HttpServletRequest request) {
    boolean blnKeepItem = false;

    //check the list of roles for the current item. If a role matches
    //whatever the request is, keep the item
    ArrayList roles = item.getRolesList();
    for (int i=0;i<roles.size();i++) {
      String role = (String) roles.get(i);
      if (request.isUserInRole(role)) {
        blnKeepItem = true;
      }
    }
    
    //an empty role list means the item is kept
    if (roles.size() == 0) {
      blnKeepItem = true;
    }
    if (blnKeepItem) {
      //check the children for permissions
      ArrayList children = item.getChildren();
      
      for (int i=0;i<children.size();i++) {
        //run prune for all the children
        boolean blnPrunedItem = prune((NavigationItem) children.get(i),request);
        if (blnPrunedItem) {
          //if we pruned one, it has already been removed from the list.
          //current position then contains the next item.
          i--;
        }
      }
      //remove if this branch has no children and no action
      if (children.size() == 0 && item.getAction() == null && item.getParent() != null) {
        item.getParent().removeChild(item);
        return true;
      }
    } else {
      //remove the current item
      item.getParent().removeChild(item);
    }
    // A kept branch that was emptied already returned true above.
    return !blnKeepItem;
  }
  
  /**
   * Copy children from src into dest, recursively.
   * Items that fail any of the checks selected by flags are skipped along
   * with their subtrees.
   * @param src - the item whose children are copied
   * @param dest - the item receiving the copies
   * @param flags - NavigationItem flags an item must satisfy to be copied
   */
  public static void copyChildren(NavigationItem src, NavigationItem dest, int flags) {
    boolean blnSkip = false;
    ArrayList children = src.getChildren();
    for (int i=0;i<children.size();i++) {
      //skip the item if it fails any of the requested checks
      blnSkip = false;
      NavigationItem niSrc = (NavigationItem) children.get(i);
      // Flags are bits: 1 visible, 2 selectable, 4 selected, 8 clickable. For example, flags 5
      // keeps only items that are both visible and selected.
      if ((flags & NavigationItem.VISIBLE) == NavigationItem.VISIBLE && !niSrc.isVisible()) {
        blnSkip = true;
      }
      if ((flags & NavigationItem.SELECTABLE) == NavigationItem.SELECTABLE && !niSrc.isSelectable()) {
        blnSkip = true;
      }
      if ((flags & NavigationItem.SELECTED) == NavigationItem.SELECTED && !niSrc.isSelected()) {
        blnSkip = true;
      }
      if ((flags & NavigationItem.CLICKABLE) == NavigationItem.CLICKABLE && !niSrc.isClickable()) {
        blnSkip = true;
      }

      if (!blnSkip) {
        NavigationItem niDst = new NavigationItem();
        
        //copy attributes
        niDst.setName(niSrc.getName());
        niDst.setAction(niSrc.getAction());
        niDst.setRolesList(niSrc.getRolesList());
        niDst.setClickable(niSrc.isClickable());
        niDst.setVisible(niSrc.isVisible());
        niDst.setSelectable(niSrc.isSelectable());
        niDst.setSelected(niSrc.isSelected());
        niDst.setScript(niSrc.getScript());
        niDst.setDefault(niSrc.isDefault()?"true":"false");
        
        //copy children recursively
        copyChildren(niSrc,niDst,flags);
        
        //attach the copy to the destination
        dest.addChild(niDst);
      }
    }
  }
}
