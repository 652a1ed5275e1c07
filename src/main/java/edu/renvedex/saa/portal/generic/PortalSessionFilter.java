/*
 * Servlet filter that starts or refreshes the database-backed portal session of the logged-in user
 * stored under the "activeUser" attribute, and then passes the request down the chain. Requests
 * with no HTTP session or no such user pass through unchanged.
 */
package edu.renvedex.saa.portal.generic;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** This Servlet Filter class is used to maintain the session information for the
    portal.
  */

public class PortalSessionFilter implements Filter
{
  String loginURL = null;
  FilterConfig filterConfig = null;

  public PortalSessionFilter() { }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
  {
    HttpServletRequest hsr=(HttpServletRequest)request;
    // With false, the filter never creates an HTTP session itself.
    HttpSession session=hsr.getSession(false);
    ServletContext servletContext = filterConfig.getServletContext();
    PortalUser user = (session==null) ? null : (PortalUser)session.getAttribute("activeUser");
    if (user!=null) {
        PortalSession ps = user.getPortalSession();
        // The first request with no PortalSession inserts a new one keyed by the client address.
        // Later requests take the time-throttled update instead.
        if (ps==null) { PortalSession.getNewSession(user, request.getRemoteAddr()); }
        else { PortalSession.updateSession(user); }

    }
    // Checked exceptions from the chain are wrapped, because this doFilter declares none.
    try { chain.doFilter(request, response); }
    catch (Exception e) { e.printStackTrace(); throw new RuntimeException(e); }
  }

  public FilterConfig getFilterConfig() { return filterConfig; }
  public void setFilterConfig(FilterConfig filterConfig) { this.filterConfig = filterConfig; }
  /**
   * This must run before doFilter, which reads filterConfig.
   */
  public void init(FilterConfig filterConfig)
  { setFilterConfig(filterConfig); }
  public void destroy()
  {

  }
}
