/*
 * Copies named option lists from the application-scoped "portal" attribute into request
 * attributes, one attribute per comma-separated name.
 */
package edu.renvedex.saa.portal.generic;

import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class PortalUtility
{
  public static void load(String optionLists, ServletContext application, HttpServletRequest request)
  {
    Portal portal = (Portal)application.getAttribute("portal");
    StringTokenizer st = new StringTokenizer(optionLists, ",", false);
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      // Trimming lets "a, b" yield the keys "a" and "b".
      token = token.trim();
      request.setAttribute(token, portal.getListOptions(token));
    }
  }
}
