package edu.renvedex.saa.portal.generic;

/**
 * Interface to allow for interceptors.
 *
 */
public interface PortalListener {

	/**
	 * This will process an event.
	 * @param action
	 * @param o
	 */
	public void processEvent(String action, Object o);
}
