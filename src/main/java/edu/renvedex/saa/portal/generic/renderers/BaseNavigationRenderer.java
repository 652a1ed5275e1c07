package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.Portal;

/**
 * Keeps the name a navigation renderer is registered under and the portal it belongs to; the
 * subclasses draw the header and footer.
 */
public abstract class BaseNavigationRenderer implements NavigationRenderer {

  /**
   * Name the renderer is registered under in the portal, which modes use to look it up.
   */
  private String name;
  private Portal portal;

  /**
   * Empty constructor; name and portal are filled in afterwards through the setters.
   */
  public BaseNavigationRenderer() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setPortal(Portal p) {
    this.portal = p;
  }

  public Portal getPortal() {
    return portal;
  }
}
