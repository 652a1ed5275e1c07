package edu.renvedex.saa.portal.generic;

/**
 * Holds a privilege type and whether it is granted.
 */

public class Privilege
{
  private String type=null;
  private boolean blnHasPriv;

  /**
   * False until setHasPrivilege is called.
   */
  public boolean hasPrivilege()
  { return blnHasPriv; }
  public void setHasPrivilege(boolean blnHasPriv)
  { this.blnHasPriv=blnHasPriv; }

  public void setType(String type)
  { this.type = type; }
}
