/*
 * Per-session holder pairing one Dispatcher with a growing list of Privilege entries.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.portal.generic.servlet.Dispatcher;

import java.util.ArrayList;

/**
 * Holds a session's dispatcher and privileges.
 */
public class Session
{
  private ArrayList privileges=new ArrayList();
  /**
   * Stays null until setDispatcher is called.
   */
  private Dispatcher dispatcher=null;

  public void setDispatcher(Dispatcher d)
  { dispatcher=d; }

  public Dispatcher getDispatcher()
  { return dispatcher; }

  public void addPrivilege(Privilege p)
  { privileges.add(p); }
}
