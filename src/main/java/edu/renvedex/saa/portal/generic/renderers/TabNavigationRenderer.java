/*
 * Builds the HTML for a tabbed portal navigation bar from the Navigation tree stored in the
 * session under "user.navigation". getHeader first evaluates each item's BeanShell script to set
 * its visibility, then calls pruneNavigation. After that, render walks down the tree one level at
 * a time: for each level, a LevelRenderer writes that level's HTML and names the selected item
 * whose children form the next level. Tab images for levels two and deeper are generated through
 * the shared TabRenderer before their HTML is written. The header ends inside an open table cell
 * that getFooter closes.
 */
package edu.renvedex.saa.portal.generic.renderers;

import bsh.EvalError;
import bsh.Interpreter;

import edu.renvedex.saa.portal.generic.Navigation;
import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TabNavigationRenderer extends BaseNavigationRenderer {
  
  /**
   * Size of the renderers array: levels 0 to 19 fit, and getLevelRenderer returns null for
   * anything higher.
   */
  private int MAX_LEVELS = 20;
  
  /**
   * Image generator that receives every parameter given to this renderer and draws the tab images
   * for rendered levels.
   */
  private TabRenderer trenderer = new TabRenderer();
  /**
   * Set true by renderOld after its first pass, so tab images are drawn there only once per
   * instance unless reset through setRenderComplete.
   */
  private boolean blnRenderingComplete = false;
  
  /**
   * Every configured parameter, handed to the default level renderer when it stands in for a level
   * that has no renderer of its own.
   */
  HashMap parameters = new HashMap();
  /**
   * Indexed by navigation level; slot 0 holds the renderer named by renderer-level-default.
   */
  LevelRenderer[] renderers = new LevelRenderer[MAX_LEVELS];
  public TabNavigationRenderer() {
    super();
    
  }
  
  
  public void setRenderComplete(boolean blnComplete){
    this.blnRenderingComplete = blnComplete;
  }
  
  
  /**
   * Every parameter is kept and forwarded to the TabRenderer. Names beginning "renderer-level-"
   * also create a LevelRenderer by reflection, using the class name given as the value.
   */
  public void setParameter(String name, String value) {
    parameters.put(name,value);
    trenderer.setParameter(name, value);
    if(name.startsWith("renderer-level-")){
      try {
        LevelRenderer lr = (LevelRenderer)Class.forName(value).newInstance();
        if(name.equals("renderer-level-default")){
          renderers[0] = lr;
        } else {
          // Strips the 15 characters of "renderer-level-", so "renderer-level-3" stores into slot
          // 3. A non-numeric suffix or a level past 19 throws, and the catch below prints it.
          int level = Integer.parseInt(name.substring(15));
          renderers[level] = lr;
        }
      } catch (ClassNotFoundException cnfe){
        //Ignored.
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an empty string when the session holds no navigation. Otherwise the visibility scripts
   * are evaluated before pruneNavigation is called and before rendering reads isVisible.
   */
  public String getHeader(ServletRequest request, ServletResponse response){
    HttpServletRequest hrequest = (HttpServletRequest)request;
    Navigation navigation = (Navigation)hrequest.getSession().getAttribute("user.navigation");
    if(navigation!=null){
      runTests(navigation.getRoot(),hrequest);
      navigation.pruneNavigation(hrequest);
      return (String)render(navigation.getRoot(),response);
    } else {
      return "";
    }
  }
  
  /**
   * Closes the table cell opened at the end of render, then the body and html elements.
   */
  public String getFooter(ServletRequest request, ServletResponse response){
    return "</td></tr></table></body></html>";
  }
  
  /**
   * Falls back to the default renderer in slot 0 when a level has none, and gives it the shared
   * parameter map. Levels 20 and up get null.
   */
  public LevelRenderer getLevelRenderer(int level){
    if(level < this.MAX_LEVELS){
      LevelRenderer lr = renderers[level];
      if(lr!=null){
        return lr;
      }else{
        lr = renderers[0];
        lr.setProperties(parameters);
        return lr;
      }  
    }
    return null;
  }
  
  /**
   * Depth-first walk that evaluates each item's script, if it has one, in a single shared
   * interpreter. The script must yield a Boolean; on an EvalError the item's visibility is left as
   * it was.
   */
  public void runTests(NavigationItem item, HttpServletRequest request, Interpreter i){
    if(item.getScript()!=null){
      try {
        Boolean bVisible = (Boolean)i.eval(item.getScript());
        item.setVisible(bVisible.booleanValue());
      } catch(EvalError ee){
        ee.printStackTrace();
      }
    }
    // Children are visited whether or not their parent turned out visible.
    ArrayList children = item.getChildren();
    if(children.size() > 0){
      for(int j=0;j < children.size();j++){
        this.runTests((NavigationItem)children.get(j),request,i);
      }
    }
    
  }
  
  /**
   * Exposes the request, session and servlet context to scripts under the names request, session
   * and application before walking the tree.
   */
  public void runTests(NavigationItem item, HttpServletRequest request){
    HttpSession session = request.getSession();
    ServletContext application = session.getServletContext();
    Interpreter i = new Interpreter();
    try {
      i.set("request", request );
      i.set("session",session);
      i.set("application",application);
      this.runTests(item,request,i);
    } catch (EvalError ee){
      ee.printStackTrace();
    }
  }
  
  /**
   * Starts at level 1 and keeps going until a level renderer reports no next root. For example, a
   * selected top tab with children makes level 2 render those children, and so on downward.
   */
  public Object render(NavigationItem root, ServletResponse response){
    StringBuffer sb = new StringBuffer();
    
    
    int level = 1;
    while(root!=null){
      //Get the rendering info for our level.
      LevelRenderer lr = getLevelRenderer(level);
      
      
      
      // Locked because getLevel stores state that getNextLevelRoot reads back, and one instance
      // can serve several levels (the default in slot 0) as well as several calls.
      synchronized(lr){
        if(lr!=null){
          // Only levels 2 and deeper have their tab images generated here.
          if(level>=2){
            renderImages(root);
          }
          String sLevelOutput = lr.getLevel(root,level);
          sb.append(sLevelOutput);
          root = lr.getNextLevelRoot();
          level++;
        }
      }
    }
    
    
    // Opens the content table and cell that getFooter later closes.
    sb.append("<table width='100%'><tr><td width='5'>&nbsp;</td><td>");
    
    
    return sb.toString();
  }

  /**
   * Asks the TabRenderer for the on and off images of each child of root; the TabRenderer skips
   * names it has already handled.
   */
  public void renderImages(NavigationItem root){
    ArrayList tabs = root.getChildren();
    for(int i=0;i < tabs.size();i++){
      NavigationItem ni = (NavigationItem)tabs.get(i);
      trenderer.render(ni);
    }
  }
  
  /**
   * Single-level variant that writes the top tabs plus a text list of the selected tab's
   * descendants. The first tab is marked selected when no tab is selected and the first one is
   * selectable.
   */
  public Object renderOld(NavigationItem root, ServletResponse response) {
    HttpServletResponse hresponse = (HttpServletResponse)response;
    ArrayList tabs = root.getChildren();
    boolean blnIncludeChildTable = false;
    StringBuffer sb = new StringBuffer();
    String sChildTable = null;
    
    sb.append("<table cellspacing='0' cellpadding='0'  width='100%' background='site/images/bar.gif'><tr><td align='left'>"); 
    sb.append("<table cellspacing='0' cellpadding='0'>"); 
    sb.append("<tr>"); 
    
    
    
    
    
    boolean blnTabSelected = false;
    for(int i=0;i<tabs.size();i++){
      NavigationItem ni = (NavigationItem)tabs.get(i);
      if(ni.isSelected()){
        blnTabSelected = true;
      }
    }
    
    if(!blnTabSelected){
      int i =0;
      if(i < tabs.size()){
        NavigationItem ni = (NavigationItem)tabs.get(i);
        if(ni.isSelectable()){
          ni.setSelected(true);
        }
      }
    }
    
    for(int i=0;i<tabs.size();i++){
      NavigationItem ni = (NavigationItem)tabs.get(i);
      if(!blnRenderingComplete){
        trenderer.render(ni);
      }
      
      
      if(ni.isVisible()){
        String action = ni.getAction();
        // A selected tab uses its "on" image only when it also has an action; otherwise it shows
        // "off".
        String suffix = ni.isSelected() && null != action? "on" : "off";
        if(ni.isClickable()){
          String link = new StringBuffer().append("Navigate.do?tab=").append(ni.getName()).toString();
          sb.append("<td>");
          // encodeURL lets the link carry the session id when cookies are not in use.
          sb.append(" <a href='").append(hresponse.encodeURL(link)).append("'>");  
          sb.append(" <img border='0' src='site/tabs/");
          sb.append(ni.getName());
          sb.append("_");
          sb.append(suffix);
          sb.append(".gif'>");
          sb.append("</a>");
          sb.append("</td>");
        } else {
          sb.append("<td>");
          sb.append(" <img border='0' src='site/tabs/");
          sb.append(ni.getName());
          sb.append("_");
          sb.append(suffix);
          sb.append(".gif'>");
          sb.append("</td>");
        }
        
        // If several visible tabs are selected, the child table of the last one is kept.
        if(ni.isSelected() && ni.getChildren().size()!=0){
          sChildTable = getChildTable(ni,i,2);
          blnIncludeChildTable = true;
        }
      }
    }
    
    blnRenderingComplete = true;
      
      
    sb.append("<td valign='top' align='right' width='100'><a href='Logout.do'><font color='white'><b>logout</b></font></a></td>");
    sb.append("</tr>"); 
    sb.append("</table>");
    
    sb.append("</td></tr>");
    
    
    sb.append("</table>");
    
    if(blnIncludeChildTable){
      sb.append(sChildTable);
    }
    
    sb.append("<table width='100%'><tr><td width='5'>&nbsp;</td><td>");
    
    
    return sb.toString();
  }
  
  /**
   * Lists the children of ni as spans styled portal-navigation-level-N. Unselected children are
   * links and the selected one is plain text; the method then recurses on the selected child at
   * level+1, below a line break.
   */
  public String getChildTable(NavigationItem ni, int j, int level){
     StringBuffer sb = new StringBuffer();
     ArrayList children = ni.getChildren();

    
     NavigationItem niSelected = null;
     for(int i=0;i<children.size();i++){
       NavigationItem child = (NavigationItem)children.get(i);
       sb.append("<span class='portal-navigation-level-").append(level).append("'>");
       if(!child.isSelected()){
         sb.append("<a href='Navigate.do?tab=").append(child.getName()).append("'>");
         sb.append(child.getName()).append("</a>");
       } else {
         niSelected = child;
         sb.append(child.getName());
       }
       sb.append("</span>&nbsp;&nbsp;");
    }
    
    // If more than one child is selected, only the last one is followed.
    if(niSelected!=null && niSelected.getChildren().size() > 0){
      sb.append("<br>");
      sb.append(getChildTable(niSelected,j,level+1).toString());
    }
      
    return sb.toString();
  }
  

  /**
   * Expects c to be a HashMap holding the root item under "rootNavigation" and writes one cell per
   * child. Three children give each cell 100/3 = 33% width, and the selected child is styled
   * navSelected.
   */
  public String render(Collection c, boolean blnAllSame) {
    HashMap h = (HashMap)c;
    
    NavigationItem root = (NavigationItem)h.get("rootNavigation");
    
    StringBuffer sb = new StringBuffer();
    sb.append("<table width='100%' class='navTable'>");
    sb.append("<tr>");
    
    ArrayList children = root.getChildren();
    int size = children.size();
    int percent = 100/size;
    
    for(int i=0;i<size;i++){
      NavigationItem ni = (NavigationItem)children.get(i);
      sb.append("<td width='");
      sb.append(percent).append("%");
      if(ni.isSelected()){
        sb.append("' class='navSelected");
      }
      sb.append("'>");
      sb.append(ni.getName());
      sb.append("</td>");
      
    }
    sb.append("</tr></table>");
    return sb.toString();
  }
}
