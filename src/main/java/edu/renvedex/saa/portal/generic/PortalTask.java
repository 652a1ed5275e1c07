/*
 * Describes a task by name, description and target URL, plus regular-expression patterns that
 * decide which servlet paths the task permits.
 */
package edu.renvedex.saa.portal.generic;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Represents a portal task and the URLs it allows.
 */

public class PortalTask
{
  boolean blnCompleted = false;
  String url = null;
  ArrayList urls = new ArrayList();
  String description = null;
  String name = null;
  String link = null;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description=description; }
  public void addURL(String url) { this.urls.add(url); }
  /**
   * setLink and setURL write the same field, so getLink and getURL return the same value.
   */
  public void setLink(String url) { this.url = url; }
  public String getLink() { return url; }
  public void setURL(String url) { this.url=url; }
  public String getURL() { return url; }
  public boolean isComplete() { return blnCompleted; }

  public boolean allowsRequest(HttpServletRequest request)
  {
    Iterator it = urls.iterator();
    String servletPath = request.getServletPath();
    while (it.hasNext())
    {
      String url = (String)it.next();
      // matches needs the whole path to fit the pattern. For example, "/task/.*" accepts
      // "/task/edit", but "/task" does not. With no patterns, the method returns false.
      if (servletPath.matches(url)) { return true; }
    }
    return false;
  }
}
