/*
 * Renders one navigation level as a row of tab images and remembers which selected tab has
 * children. The caller can then ask for that tab through getNextLevelRoot as the next level's
 * root. The two calls share the item field and must be made in that order on the same instance.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TabbedLevelRenderer implements LevelRenderer {

  
  /**
   * Root of the next level, set by getLevel; null after a level with no visible selected tab that
   * has children.
   */
  NavigationItem item;
  
  private HashMap parameters;
  
  
  public TabbedLevelRenderer() {
  }
  
  public void setProperties(HashMap properties){
    this.parameters = properties;
  }
  
  
  public NavigationItem getNextLevelRoot(){
    return this.item;
  }
  
  /**
   * Selection falls back in order: a tab already selected, then the root's default child, then the
   * first tab if it is selectable. A root with no children yields a row with no tabs.
   */
  public String getLevel(NavigationItem root, int level) {
    item = null;
    ArrayList tabs = root.getChildren();
    
    boolean blnIncludeChildTable = false;
    StringBuffer sb = new StringBuffer();
   
   
    String sChildTable = null;
   
    sb.append("<table cellspacing='0' cellpadding='0'  width='100%' background='site/images/bar.gif' class='tabbednavbar'>\n"); 
    
      sb.append("<tr><td align='left'>"); 
      sb.append("\n<table cellspacing='0' cellpadding='0'>\n"); 
      sb.append("<tr>"); 

      boolean blnTabSelected = false;
      for(int i=0;i<tabs.size();i++){
        NavigationItem ni = (NavigationItem)tabs.get(i);
        if(ni.isSelected()){
          blnTabSelected = true;
        }
      }
      
      // The root's default child is marked selected only when no other tab is already
      // selected.
      NavigationItem oDefault = root.getDefaultChild();
      if(oDefault!=null && !blnTabSelected){
        oDefault.setSelected(true);
        blnTabSelected = true;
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
        
        if(ni.isVisible()){
          ni.getAction();
          // Image names match TabRenderer's files, so a selected "Fees" tab shows
          // site/tabs/Fees_on.gif.
          String suffix = ni.isSelected() ? "on" : "off";
          if(ni.isClickable()){ 
            String link = new StringBuffer().append("Navigate.do?tab=").append(ni.getName()).toString();
            sb.append("<td>");
            sb.append(" <a href='").append(link).append("'>");  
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
          
          // When several visible selected tabs have children, the last one becomes the next root.
          if(ni.isSelected() && ni.getChildren().size() > 0){
            item = ni;
          }
        }
      }
      

      // Levels 1 and 2 get the Log Out cell; deeper levels do not.
      if(level<=2){
        sb.append("<td valign='top' align='right' width='100'><a href='Logout.do'><font color='white'><b>Log Out</b></font></a></td>");
      }
      sb.append("</tr>\n"); 
      sb.append("</table>\n");
      
      sb.append("</td></tr></table>\n");
    
    
    return sb.toString();
  }
  
}
