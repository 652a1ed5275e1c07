/*
 * Caches the result of a two-column SQL query as a map from column 1 to column 2, reloading it
 * once the cached copy is older than the timeout. A key seen on more than one row maps to an
 * ArrayList of its values in row order. setDataSource, setSQL and setTimeOut must be called before
 * getMap.
 */
package edu.renvedex.saa.portal.generic.servlet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.sql.DataSource;

public class PortalHash
{
  private HashMap hash;
  private String sql;
  private DataSource ds;
  private long seconds;
  private long lastLoaded = 0;

  public void setDataSource(DataSource ds)
  {
    this.ds = ds;
  }

  public void setSQL(String sql)
  {
    this.sql = sql;

  }

  public void setTimeOut(long seconds)
  {
    this.seconds = seconds;
  }


  public HashMap  getMap()
  {
    long now = System.currentTimeMillis();

    // pull out of cache if possible
    if (lastLoaded != 0 && (now - lastLoaded)/1000 <= seconds) {
      return hash;
    }

    try {
      // A fresh map replaces the old one, so a caller still holding the previous map keeps that
      // object.
      this.hash = new HashMap();
      Connection con = ds.getConnection();
      Statement stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        Object obj1 = rs.getObject(1);
        Object obj2 = rs.getObject(2);
        Object o = hash.get(obj1);
        if (o == null) {
          hash.put(obj1, obj2);
        }
        else {
          if (o instanceof Collection ) {
            Collection c = (Collection) o;
            c.add(obj2);
          }
          else {
            // On the second value for a key, the single value and the new one are wrapped into a
            // list; e.g. rows (A,1),(A,2),(A,3) give A→[1,2,3].
            ArrayList al = new ArrayList();
            al.add(o);
            al.add(obj2);
            hash.put(obj1,al);
          }
        }
      }
      con.close();
      lastLoaded = System.currentTimeMillis();
      return hash;
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
    }
    // On a database error null is returned and lastLoaded is unchanged, so the next call queries
    // again.
    return null;
  }
}
