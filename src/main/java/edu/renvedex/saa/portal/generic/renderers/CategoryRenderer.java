/*
 * Renders one navigation level as a full-width coloured table holding a span per child, or nothing
 * when there are no children. getFragment decides each child: invisible gives an empty string,
 * selected gives plain text, selectable gives a Navigate.do link, and any other child gives an
 * empty span.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryRenderer implements LevelRenderer {
	private NavigationItem item;
	private HashMap parameters;
	
    public CategoryRenderer()
	{
		;
	}
    
    public void setProperties( HashMap properties )
    {
        this.parameters = properties;
    }
	
	public NavigationItem getNextLevelRoot() {
		return item;
	}
	public String getFragment( NavigationItem ni, int level ) {
		if ( ! ni.isVisible() )
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<span class='portal-nav-level-").append(level).append("'>");
	    if ( ni.isSelected() )
	    {
		    // Any selected visible child becomes the next level root, even one without children;
		    // getLevel clears it first, so the last selected child wins.
		    item = ni;
		    sb.append(ni.getName());
	    }
		else if ( ni.isSelectable() )
		{
		    sb.append("<a href='Navigate.do?tab="+ni.getName()+"'>").append(ni.getName()).append("</a>");
		}
		sb.append ("</span>&nbsp;&nbsp;");
		return sb.toString();
	}
	
	public String getLevel( NavigationItem ni, int level ) {
		item = null;
		ArrayList children = ni.getChildren();
		if ( children.size() > 0 )
        {
			StringBuffer sb = new StringBuffer();
			sb.append("<table cellspacing='0' cellpadding='0' width='100%' bgcolor='#5A738C'>");
			sb.append("<tr><td>");
			for ( int i=0; i< children.size(); i++)
			{
				NavigationItem child = (NavigationItem)children.get(i);				
				sb.append(getFragment(child,level));
			}
			sb.append("</td></tr></table>");
			return sb.toString();
        }
		
		return "";
	}
}
