/*
 * Portal listener that matches faculty-login events case-insensitively, yet does nothing for any
 * event.
 */
package edu.renvedex.saa.portal.faculty.listeners;

import edu.renvedex.saa.portal.generic.PortalListener;

public class FacultyLoginListener implements PortalListener {
	public void processEvent(String eventType, Object objEventData) {
		if("faculty-login".equalsIgnoreCase(eventType)) {
		}
		return;
	}
}
