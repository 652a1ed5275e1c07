/*
 * Handles portal events matched by name ignoring case; on portal-loaded it keeps the event data,
 * cast to Portal, in field p.
 */
package edu.renvedex.saa.portal.generic.listeners;

import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalListener;

public class FacultyLoginListener implements PortalListener {

	Portal p = null;

	public void processEvent( String eventName, Object data ) {
		if ( "faculty-login".equalsIgnoreCase( eventName )) {
		}
		if ( "portal-loaded".equalsIgnoreCase( eventName )) {
			p = (Portal)data;
		}
	}
	
}
