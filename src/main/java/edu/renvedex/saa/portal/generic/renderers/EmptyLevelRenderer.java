package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Printing out an empty level can cause problems in table based layouts.
 * 
 */
public class EmptyLevelRenderer implements LevelRenderer {
	/**
	 * Renders no markup at all; it only works out where the next level starts.
	 */
	private NavigationItem nextLevel;
	
    public EmptyLevelRenderer()
	{
		;
	}
    
    public void setProperties( HashMap properties )
    {
        ;
    }
	
	public NavigationItem getNextLevelRoot() {
		return nextLevel;
	}
	public String getLevel( NavigationItem ni, int level )
    {
        String retval = "";
        nextLevel = null;
        
        ArrayList children = ni.getChildren();
		
		for ( int i=0; i< children.size(); i++)
		{
			NavigationItem child = (NavigationItem)children.get(i);
            
            // The first selected child that has children wins, and the search stops there.
            if ( child.isSelected() && child.getChildren().size() > 0 )
            {
                // Defer printing this level til next time around!
                nextLevel = child;
                return retval;
            }
        }
        
       return retval;
    }
}
