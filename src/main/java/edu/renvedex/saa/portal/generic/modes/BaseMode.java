package edu.renvedex.saa.portal.generic.modes;

import edu.renvedex.saa.portal.generic.IMode;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.renderers.NavigationRenderer;

/**
 * A named portal mode. The portals XML names its navigation renderer; the renderer is looked up
 * in the portal when first asked for, since renderers may be declared after the mode.
 */
public class BaseMode implements IMode {

	/**
	 * Name only; the renderer itself is resolved later from the portal.
	 */
	private String name;
	private String prefix;
	private String rendererName;
	private NavigationRenderer navigationRenderer;
	private Portal portal;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Looked up once and cached. Until both a renderer name and a portal are set, this returns
	 * null, or a renderer set directly. A failed lookup is retried on the next call.
	 */
	public NavigationRenderer getNavigationRenderer() {
		if (navigationRenderer == null && rendererName != null && portal != null) {
			navigationRenderer = portal.getNavigationRenderer(rendererName);
		}
		return navigationRenderer;
	}

	/**
	 * Only stores the name; the lookup waits until getNavigationRenderer is first called.
	 */
	public void setRenderer(String name) {
		this.rendererName = name;
	}

	/**
	 * A renderer set here wins over the name, since the lookup runs only while the field is null.
	 */
	public void setNavigationRenderer(NavigationRenderer renderer) {
		this.navigationRenderer = renderer;
	}

	public void setPortal(Portal portal) {
		this.portal = portal;
	}

	public Portal getPortal() {
		return portal;
	}
}
