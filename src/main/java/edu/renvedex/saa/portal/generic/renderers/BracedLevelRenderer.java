/*
 * Renders one navigation level like the basic renderer but wraps every name in square brackets and
 * does not check visibility, so every child is printed.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BracedLevelRenderer implements LevelRenderer {
	private NavigationItem item;
	private HashMap parameters;
	
    public BracedLevelRenderer()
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
		item = null;
		StringBuffer sb = new StringBuffer();
		ArrayList children = ni.getChildren();
		NavigationItem niSelected = null;
		
		for ( int i=0; i< children.size(); i++)
		{
			NavigationItem child = (NavigationItem)children.get(i);				

			sb.append ("<span class='portal-navigation-level-"+level+"'>");
			if ( ! child.isSelected() )
			{
				sb.append("[<a href='Navigate.do?tab="+child.getName()+"'>"+child.getName()+"</a>]");
			} else {
				// Only a selected child that has children becomes the next level root; getLevel
				// resets it first, so a leaf selection leaves it null.
				if ( child.getChildren().size() > 0 ) {
					item = child;
				}
				sb.append("[").append(child.getName()).append("]");
			}
			sb.append ("</span>&nbsp;&nbsp;");
        }
		return sb.toString();
	}
}
