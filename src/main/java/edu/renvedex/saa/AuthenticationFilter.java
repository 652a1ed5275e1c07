package edu.renvedex.saa;

import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//AuthenticationFilter looks to see if there is a user attached to the session.
//If not, it takes their requested page and forwards them to the login page with the
//requested page as a parameter in the request.
public class AuthenticationFilter implements Filter
{
	String loginURL = null;
	FilterConfig filterConfig = null;

	/**
	 * A request passes only when a session already exists and holds activeUser. getSession(false)
	 * avoids creating sessions for anonymous requests.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	{
		try
		{
			HttpServletRequest hsr = (HttpServletRequest)request;
			HttpServletResponse hsresponse = (HttpServletResponse)response;
			HttpSession session = hsr.getSession(false);

			//retrieve the session's user object
			if (session != null && session.getAttribute("activeUser") != null)
				chain.doFilter(request, response);
			else
			{
				String requestedPage = "";
				// Only the servlet path is carried, so the query string and path info are dropped.
				// "/reports/view" becomes "%2Freports%2Fview".
				if (hsr.getServletPath() != null)
					requestedPage = URLEncoder.encode(hsr.getServletPath());

				try
				{
					// loginURL comes from the login-url init parameter read in init().
					hsresponse.sendRedirect(new StringBuffer()
							.append(loginURL)
							.append("?requestedpage=")
							.append(requestedPage)
							.toString());
				}
				catch (Exception e)
				{
					System.err.println("(AuthenticationFilter.java) Error forwarding to login page");
				}
			}
		}
		catch (ClassCastException cce)
		{
			cce.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public FilterConfig getFilterConfig()
	{
		return filterConfig;
	}

	public void setFilterConfig(FilterConfig filterConfig)
	{
		this.filterConfig = filterConfig;
		loginURL = filterConfig.getInitParameter("login-url");
	}

	public void init(FilterConfig filterConfig)
	{
		setFilterConfig(filterConfig);
	}

	public void destroy()
	{
	}
}
