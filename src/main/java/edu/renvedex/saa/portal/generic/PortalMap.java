/*
 * HashMap that refetches a Portal's option list on every String key lookup.
 */
package edu.renvedex.saa.portal.generic;

import java.util.ArrayList;
import java.util.HashMap;

public class PortalMap extends HashMap {

  Portal portal;

  public PortalMap() { }

  public Portal getPortal()
  { return portal; }

  public void setPortal(Portal portal)
  { this.portal=portal; }

  public Object get(Object o)
  {
    if (o instanceof String)
    {
      // setPortal must run first. Non-String keys read only the entries already stored.
      ArrayList list=portal.getListOptions(o.toString());
      this.put(o.toString(), list);
    }
    return super.get(o);
  }

}
