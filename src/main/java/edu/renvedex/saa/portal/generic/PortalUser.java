/*
 * User subclass carrying the PortalSession that PortalSessionFilter creates on the first request
 * and refreshes after that.
 */
package edu.renvedex.saa.portal.generic;

public class PortalUser extends edu.renvedex.saa.web.User
{
  PortalSession portalSession;
  public PortalUser(String user, String pass)
  {
    super(user, pass);
  }

  public PortalSession getPortalSession()
  {
    return portalSession;
  }

  public void setPortalSession(PortalSession portalSession)
  {
    this.portalSession = portalSession;
  }
}
