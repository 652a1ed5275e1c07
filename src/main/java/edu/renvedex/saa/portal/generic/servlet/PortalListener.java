/*
 * Loads the portal configuration once when the web application starts and publishes it in the
 * application context. The resource path comes from the portal-config init parameter. The parsed
 * PortalLoad is stored under loader and its faculty portal under portal, where LoginListener and
 * others read them later.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.portal.generic.PortalLoad;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PortalListener implements ServletContextListener
{
  public PortalListener()
  {
  }

  public void contextDestroyed(ServletContextEvent sce)
  {
    ServletContext application = sce.getServletContext();
  }

  public void contextInitialized(ServletContextEvent sce)
  {
    try {
      ServletContext application = sce.getServletContext();
      // Records the real path of the webapp root in ServletUtils before the configuration is
      // parsed.
      ServletUtils.setWebappHome(application.getRealPath(""));
      String filePath = application.getInitParameter("portal-config");
      InputStream is = application.getResourceAsStream(filePath);
      PortalLoad pl = new PortalLoad();
      pl.setInputFile(filePath);
      pl.parseInputStream(is);
      application.setAttribute("loader", pl);
      application.setAttribute("portal", pl.getPortal("faculty"));
    }
    catch (Exception e) {
       // On any failure the stack trace is printed and neither attribute is set.
       e.printStackTrace();
    }
  }


}
