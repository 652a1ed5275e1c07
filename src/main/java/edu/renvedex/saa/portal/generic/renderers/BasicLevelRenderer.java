/*
 * Renders the children of one navigation item as a single row of spans, skipping invisible ones:
 * unselected children become links to Navigate.do with the child's name as tab, and a selected one
 * is plain text.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicLevelRenderer implements LevelRenderer {
	private NavigationItem item;
	private HashMap parameters;
	
    public BasicLevelRenderer()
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
	public String getLevel( NavigationItem ni, int level ) {
		// Reset on each call, so getNextLevelRoot reports only the level just rendered; it stays
		// null when no selected child has children, and if several do, the last one wins.
		item = null;
		StringBuffer sb = new StringBuffer();
		ArrayList children = ni.getChildren();
		NavigationItem niSelected = null;
		
		for ( int i=0; i< children.size(); i++)
		{
			NavigationItem child = (NavigationItem)children.get(i);				
			if ( ! child.isVisible() )
			{
				continue;
			}

			sb.append ("<span class='portal-navigation-level-"+level+"'>");
			if ( ! child.isSelected() )
			{
				sb.append("<a href='Navigate.do?tab="+child.getName()+"'>"+child.getName()+"</a>");
			} else {
				if ( child.getChildren().size() > 0 ) {
					item = child;
				}
				sb.append(child.getName());
			}
			sb.append ("</span>&nbsp;&nbsp;");
        }
		return sb.toString();
	}
}
