/*
 * Plain bean holding a name and a class name. Only the class name has a getter.
 */
package edu.renvedex.saa.portal.generic;

public class PortalObject
{
  private String name;
  private String classname;
  public PortalObject() { }

  public void setName(String name)
  { this.name=name; }

  public void setClassName(String className)
  { this.classname=className; }

  public String getClassName()
  { return this.classname; }
}
