/*
 * Contract for a portal mode: a name, a prefix, a navigation renderer given directly or by name,
 * and the owning Portal. Portal.addMode calls setPortal and then stores the mode under getName.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.portal.generic.renderers.NavigationRenderer;

public interface IMode {
  public String getName();
  public void setName(String name);
  public void setPrefix(String prefix);
  public String getPrefix();
  public NavigationRenderer getNavigationRenderer();
  public void setRenderer(String name);
  public void setNavigationRenderer(NavigationRenderer renderer);
  public void setPortal(Portal portal);
  public Portal getPortal();
}
