/*
 * Supplies header and footer strings for each request and response pair, and carries a name, a
 * Portal reference and named string parameters.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.Portal;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface NavigationRenderer {
	public void setParameter(String name, String value);
	public String getHeader(ServletRequest request, ServletResponse response);
	public String getFooter(ServletRequest request, ServletResponse response);
	public void setPortal(Portal p);
    public Portal getPortal();
	public void setName(String name);
	public String getName();
}
