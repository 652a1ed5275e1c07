/*
 * Keeps tab selection in a Navigation tree in step with TabNav requests: dispatch marks the
 * requested tab selected and clears the one chosen before it. The previous tab's name is held in
 * lastTab, so one Dispatcher instance tracks a single sequence of clicks, and setNavigation must
 * run before dispatch.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.portal.generic.Navigation;
import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.Portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Dispatcher
{
  private Navigation navigation;
  private String lastTab;
  private Portal p;

  public Dispatcher()
  {

  }

  public void setNavigation(Navigation n)
  {
    navigation = n;
  }

  public void setPortal(Portal p)
  {
    this.p = p;
  }

  public void dispatch(HttpServletRequest request,HttpServletResponse response)
  {
    String action = request.getParameter("action");

    if ("TabNav".equalsIgnoreCase(action)) {
      String tab = request.getParameter("tab");
      NavigationItem ni = navigation.findNavigationItem(tab);
      if (ni.isSelectable()) {
        ni.setSelected(true);
      }

      ni.getAction();

      // Clicking the same tab again skips the deselect; a non-selectable tab still clears the
      // previous one and becomes lastTab.
      if (lastTab != null && !lastTab.equals(ni.getName())) {
        NavigationItem last = navigation.findNavigationItem(lastTab);
        last.setSelected(false);
      }

      lastTab = ni.getName();

    }
  }


}
