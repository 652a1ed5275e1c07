/*
 * Struts Tiles request processor that leaves mapping and processing to its parent but keeps any
 * exception from escaping process.
 */
package edu.renvedex.saa.portal.generic;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.TilesRequestProcessor;

public class PortalRequestProcessor extends TilesRequestProcessor
{
  protected ActionMapping processMapping(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse, String s)
    throws IOException
  {
    // getSession() with no argument creates an HTTP session when the request has none, so a
    // session exists once mapping runs.
    HttpSession hs=httpservletrequest.getSession();
    return super.processMapping(httpservletrequest, httpservletresponse, s);
  }

  public void process(HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      // Any exception from the parent is printed and swallowed, so the container sees a normal
      // return.
      super.process(request, response);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
