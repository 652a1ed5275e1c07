/*
 * Checked exception that holds a database name; its message reports the named database as
 * undefined and the list as not added.
 */
package edu.renvedex.saa.portal.generic;

public class DBNotConfiguredException extends Exception {
  private String name;
  
  public DBNotConfiguredException(String name) {
    this.name = name;
  }
  
  public String getMessage() {
    return "The database [" + name + "] you have specified has not been defined.  List not added.";
  }
}
