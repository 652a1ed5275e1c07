/*
 * Gives each new session its own navigation state from the faculty portal. On creation it stores a
 * Navigation built from the tree that Navigation.getTree returns for the portal's root, the
 * portal's default mode, and the current term from the currentparams hash under STUDENT_SDV_TERM.
 * It depends on PortalListener having stored the PortalLoad under loader, which happens at context
 * start before any session exists.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.portal.generic.IMode;
import edu.renvedex.saa.portal.generic.Navigation;
import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class LoginListener implements HttpSessionListener
{
  public void sessionCreated(HttpSessionEvent event) {
    HttpSession session = event.getSession();
    ServletContext application = session.getServletContext();

    PortalLoad pl = (PortalLoad)application.getAttribute("loader");
    Portal p = pl.getPortal("faculty");

    HashMap currentParams = p.getHash("currentparams");
    String currentTerm = (String)currentParams.get("STUDENT_SDV_TERM");

    NavigationItem copy = Navigation.getTree(p.getNavigation().getRoot(), 1);
    IMode mode = p.findMode("default");
    Navigation navigation = new Navigation();
    navigation.setRoot(copy);

    session.setAttribute("user.navigation", navigation);
    session.setAttribute("active.mode", mode);
    session.setAttribute("active.term", currentTerm);
  }

  public void sessionDestroyed(HttpSessionEvent event) {

  }
}
