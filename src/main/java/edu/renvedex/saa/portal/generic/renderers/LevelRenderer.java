/*
 * Renders one navigation level as HTML, then names the item whose children form the next level.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;

import java.util.HashMap;

public interface LevelRenderer {
	public void setProperties( HashMap properties );
	public String getLevel( NavigationItem ni, int level );
	public NavigationItem getNextLevelRoot();
}
