/*
 * Supplies a fixed navigation header for task pages: a background bar with a Log Out link. There
 * is no per-item rendering, parameters are ignored, and the footer closes the body and html
 * elements.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TaskRenderer extends BaseNavigationRenderer {

  /**
   * Don't perform any rendering on the object as it comes in.
   * 
   * @param ni The NavigationItem
   * @return An empty string
   */
  public Object render(NavigationItem ni){
    return "";
  }
  

  
  /**
   * The header does not read the request or response; the 38-pixel spacer image sets the bar's
   * minimum height.
   */
  public String getHeader(ServletRequest request, ServletResponse response){
    StringBuffer sb = new StringBuffer();
    sb.append("<table cellspacing='0' cellpadding='0' width='100%' background='site/images/bar.gif'>");
    sb.append("<tr>");
    sb.append("<tr><td><img src='clear.gif' height='38' width='1'></td><td colspan='3' valign='top'><img src='clear.gif' height='15' width='1'><font color='white'><b>&nbsp;</b></font></td>");
    sb.append("<td valign='top'><center>");
    sb.append("<b><a href='../logout.jsp'><font color='white'>Log Out</font></a></b>&nbsp;&nbsp;");
    sb.append("</center>");
    sb.append("</td>");
    sb.append("</tr>");
    sb.append("</table>");
    return sb.toString();
  }
  
  /**
   * Parameters are accepted and discarded.
   */
  public void setParameter(String key, String value){
    
  }
  
  public String getFooter(ServletRequest request, ServletResponse response){
    return "</body></html>";
  }
  
  
  
}
