/*
 * Builds one SQL statement that returns the people found by every query in an include list, minus
 * those found by any query in an exclude list. Saved sets are fetched from portal.sets by
 * "owner.name" keys; each stored query is cut at ORDER BY, optionally trimmed to its idnum column,
 * and has access.vstudent rewritten to reginfo.tstudent before it joins one of the two lists.
 * getCombinationQuery wraps each include query as a WITH entry named set1, set2 and so on,
 * inner-joins them on idnum, adds person and account columns, and filters out the union of the
 * exclude queries. Lists are filled first, the combined query is built last.
 */
package edu.renvedex.saa.sets;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Converts multiple sets into a single combination query.
 * The SQL statement of each set has its ORDER BY clause removed, if any,
 * and is stored in a list of queries; getCombinationQuery combines the
 * queries in the list using a WITH clause and adds an ORDER BY.
 */



public class SetCombiner {
  /**
   * Queries whose idnum results are intersected; list position gives the WITH name, so the first
   * entry becomes set1. Entries are only appended.
   */
  private ArrayList alQueries = new ArrayList();
  /**
   * Queries whose idnums are excluded; each must return one column to fit inside NOT IN, which
   * removeExtraColumns provides when enabled.
   */
  private ArrayList alQueriesRemove = new ArrayList();

  public static void main(String[] args) {
    ArrayList al = new ArrayList();
    al.add("MedXR2002");
    al.add("AcademicJeopardy");
  }

  public void loadSavedSets(Collection setNames, ArrayList listToUse) {
    loadSavedSets(setNames, listToUse, true);
  }

  /**
   * Each name must be "owner.name" and is split at the first dot, so "reg.Honors" binds owner
   * "reg" and name "Honors"; a name without a dot makes substring throw. An empty collection runs
   * no query and leaves listToUse unchanged.
   */
  public void loadSavedSets(Collection setNames, ArrayList listToUse, boolean blnRemoveExtraColumns) {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT distinct setid, owner, name, sql from portal.sets WHERE ");
    Iterator it = setNames.iterator();
    // owner/name values, bound in the order their placeholders appear
    ArrayList params = new ArrayList();
    boolean blnFirst = true;
    while (it.hasNext()) {
      if (!blnFirst) {
        sb.append(" OR ");
      }
      blnFirst = false;
      String setName = (String) it.next();
      sb.append("(owner = ?");
      int idxDot = setName.indexOf(".");
      params.add(setName.substring(0, idxDot));
      sb.append(" AND name = ?");
      params.add(setName.substring(idxDot + 1));
      sb.append(")");
    }
    // blnFirst still true means no names were given, so the WHERE with no conditions is never run.
    if (!blnFirst) {
      Connection con = null;
      try {
        con = ConnectionFactory.getConnection();
        if (con != null) {
          PreparedStatement pstmt = con.prepareStatement(sb.toString());
          for (int i = 0; i < params.size(); i++) {
            // Placeholders alternate owner, name for each set, matching the order params was
            // filled.
            pstmt.setString(i + 1, (String) params.get(i));
          }
          ResultSet rs = pstmt.executeQuery();
          while (rs.next()) {
            // Column 4 is the stored SQL text; one entry is appended per returned row.
            String newSQL = removeOrderBy(rs.getString(4));
            if(blnRemoveExtraColumns) {
              newSQL = removeExtraColumns(newSQL);
            }
            newSQL = replace("access.vstudent", "reginfo.tstudent", newSQL);
            newSQL = replace("ACCESS.VSTUDENT", "reginfo.tstudent", newSQL);
            listToUse.add(newSQL);
          }
          con.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        // Database failures are rethrown unchecked, so callers see them instead of a short list.
        throw new RuntimeException(e);
      }
      finally{
    		ConnectionFactory.closeConnection(con);
    	}
    }
  }

  public void removeSavedSets(Collection setNames, boolean blnRemoveExtraColumns) {
    loadSavedSets(setNames, alQueriesRemove, blnRemoveExtraColumns);
  }

  public void removeSavedSets(Collection setNames) {
    loadSavedSets(setNames, alQueriesRemove);
  }

  public void addSavedSets(Collection setNames) {
  	addSavedSets(setNames, true);
  }

  /**
   * Same lookup and rewriting as loadSavedSets, but results go to the include list.
   */
  public void addSavedSets(Collection setNames, boolean blnRemoveExtraColumns) {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT distinct setid, owner, name, sql from portal.sets WHERE ");
    Iterator it = setNames.iterator();
    // owner/name values, bound in the order their placeholders appear
    ArrayList params = new ArrayList();
    boolean blnFirst = true;
    while (it.hasNext()) {
      if (!blnFirst) {
        sb.append(" OR ");
      }
      blnFirst = false;
      String setName = (String) it.next();
      sb.append("(owner = ?");
      int idxDot = setName.indexOf(".");
      params.add(setName.substring(0, idxDot));
      sb.append(" AND name = ?");
      params.add(setName.substring(idxDot + 1));
      sb.append(")");
    }
    if (!blnFirst) {
      Connection con = null;
      try {
        con = ConnectionFactory.getConnection();
        if (con != null) {
          PreparedStatement pstmt = con.prepareStatement(sb.toString());
          for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, (String) params.get(i));
          }
          ResultSet rs = pstmt.executeQuery();
          while (rs.next()) {
          	String newSQL = removeOrderBy(rs.getString(4));
            if(blnRemoveExtraColumns) {
              newSQL = removeExtraColumns(newSQL);
            }
            newSQL = replace("access.vstudent", "reginfo.tstudent", newSQL);
            newSQL = replace("ACCESS.VSTUDENT", "reginfo.tstudent", newSQL);
          	
            alQueries.add(newSQL);
          }
          con.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
      finally{
    		ConnectionFactory.closeConnection(con);
      }
    }
  }

  public String replace(String search, String replacement, String text) {
    if (search == null || replacement == null || text == null) {
      return text;
    }
    // Replaces from the last occurrence backward by recursion, so every occurrence is replaced;
    // matching is case-sensitive, which is why callers call it once per spelling. Example:
    // replace("a", "b", "xaya") finds index 3, recurses on "xay" to get "xby", and returns "xbyb".
    int idxString = text.lastIndexOf(search);
    if (idxString > -1) {
      return replace(search, replacement, text.substring(0, idxString)) + replacement
          + text.substring(idxString + search.length());
    }
    else {
      return text;
    }
  }

  public void addQuery(String sql) {
    addQuery(sql, true);
  }

  /**
   * With blnRemove true, ORDER BY and every column but idnum are stripped; false keeps the query
   * as given apart from the table-name rewrite.
   */
  public void addQuery(String sql, boolean blnRemove) {
    String newSQL = replace("access.vstudent", "reginfo.tstudent", sql);
    newSQL = replace("ACCESS.VSTUDENT", "reginfo.tstudent", newSQL);
    if (blnRemove) {
      alQueries.add(removeExtraColumns(removeOrderBy(newSQL)));
    }
    else {
      alQueries.add(newSQL);
    }
  }

  /**
   * Keeps the text up to and including the first IDNUM and resumes one character before the first
   * FROM, both found case-insensitively, so IDNUM must come before FROM. Example: "SELECT idnum,
   * name FROM t" gives "SELECT idnum" plus " FROM t", which is "SELECT idnum FROM t".
   */
  public static String removeExtraColumns(String sql) {
    String sqlUpper = sql.toUpperCase();
    int idxFrom = sqlUpper.indexOf("FROM");
    int idxIdnum = sqlUpper.indexOf("IDNUM");
    return sql.substring(0, idxIdnum + 5) + sql.substring(idxFrom - 1);
  }

  /**
   * Cuts at the first ORDER BY in any case and drops everything after it, so "SELECT idnum FROM t
   * ORDER BY idnum" becomes "SELECT idnum FROM t ".
   */
  public static String removeOrderBy(String sql) {
    String sqlUpper = sql.toUpperCase();
    int idx = sqlUpper.indexOf("ORDER BY");
    if (idx != -1) {
      return sql.substring(0, idx);
    }
    else {
      return sql;
    }
  }

  /**
   * Needs at least one include query, since the outer SELECT always reads from set1.
   */
  public String getCombinationQuery() {
    StringBuffer sb = new StringBuffer();
    int tbCount = 1;
    sb.append("WITH ");
    boolean blnFirst = true;
    Iterator it = alQueries.iterator();
    while (it.hasNext()) {
      String queryText = "";
      if (!blnFirst) {
        sb.append(", ");
      }
      sb.append("set");
      sb.append(tbCount++);
      sb.append(" AS (");
      queryText = (String) it.next();
      sb.append(queryText);
      sb.append(")");
      blnFirst = false;
    }
    sb.append("SELECT DISTINCT set1.idnum, b.firstname, b.lastname, b.suffix, c.userid, c.pwd, b.ssn, b.emailaddr, CAST(NULL AS VARCHAR(20)), c.empno ");
    sb.append("FROM set1 ");
    // Each setN joins setN-1 on idnum, so with three queries only ids present in set1, set2 and
    // set3 remain.
    for (int i = 2; i < tbCount; i++) {
      sb.append(" INNER JOIN set");
      sb.append(i);
      sb.append(" ON set");
      sb.append(i);
      sb.append(".idnum = ");
      sb.append("set");
      sb.append(i-1);
      sb.append(".idnum");
    }
    // Names and the userid, pwd and empno columns come from these joins; the table rewrite applied
    // to the set queries does not touch this outer join.
    sb.append(" INNER JOIN access.vstudent b ON set1.idnum = b.idnum ");
    sb.append(" INNER JOIN ucsfreg.user c ON b.idnum = c.idnum");
    // The exclude queries are combined with UNION, so an id found by any of them is dropped.
    if (alQueriesRemove.size() > 0) {
      sb.append(" WHERE set1.idnum NOT IN (");
      for (int i = 0; i < alQueriesRemove.size(); i++) {
        if (i > 0) {
          sb.append(" UNION ");
        }
        sb.append(alQueriesRemove.get(i));
      }
      sb.append(")");
    }
    // The check scans the whole statement, embedded queries included, so a query added with
    // addQuery(sql, false) that keeps its ORDER BY suppresses this default ordering.
    if(sb.toString().toUpperCase().indexOf("ORDER BY") == -1) {
      sb.append(" ORDER BY b.lastname, b.firstname");
    }
    return sb.toString();
  }
}
