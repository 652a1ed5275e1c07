/*
 * Declares what each factory provides: building an object from a result-set row, binding an
 * object's values to prepared insert, update and delete statements, supplying the matching SQL,
 * and saving or deleting objects one at a time or as a collection.
 */
package edu.renvedex.saa.factory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public interface Factory
{

  /**
   * Implementations in this package read columns by position, so the query behind rs must select
   * them in the order the implementation expects.
   */
  public Object   constitute(         ResultSet                rs )            throws SQLException ;
  public void     updateInsertParams( Object                   o,
                                      PreparedStatement        ps )            throws SQLException ;
  public void     updateUpdateParams( Object                   o,
                                      PreparedStatement        ps )            throws SQLException ;
  public void     updateDeleteParams( Object                   o,
                                      PreparedStatement        ps )            throws SQLException ;
  public void     delete(             Object                   o )              throws SQLException ;
  /**
   * Both save overloads take the save flag: FactoryManager.INSERT, UPDATE or DELETE.
   */
  public int      save(               Object                   o,
                                      int                      flag )          throws SQLException ;
  public int      save(               Collection               o,
                                      int                      flag )          throws SQLException ;
  /**
   * Each update*Params method must bind placeholders in the order its matching SQL string declares
   * them.
   */
  public String   getInsertSQL(       ) ;
  public String   getUpdateSQL(       ) ;
  public String   getDeleteSQL(       ) ;

}
