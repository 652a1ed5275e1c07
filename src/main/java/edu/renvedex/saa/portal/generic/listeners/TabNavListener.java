/*
 * Handles the navigation-item event, ignoring case, by casting its data to NavigationItem; other
 * data types throw ClassCastException.
 */
package edu.renvedex.saa.portal.generic.listeners;

import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.PortalListener;

public class TabNavListener implements PortalListener {

	public void processEvent( String eventName, Object data ) {
		if ( "navigation-item".equalsIgnoreCase( eventName )) {
			NavigationItem ni = (NavigationItem)data;
		}
	}
}
