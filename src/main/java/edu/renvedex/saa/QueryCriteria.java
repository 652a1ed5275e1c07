/*
 * Builds SQL SELECT text from parts gathered by the add methods: tables in a map, and criteria,
 * columns and order clauses in lists. getQuery and getCountQuery read the same shared state and
 * can be called any number of times, each returning a fresh string without changing it. Criteria
 * are joined with AND, and tables, columns and order clauses with commas.
 */
package edu.renvedex.saa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QueryCriteria {
    /**
     * Keyed and valued by the upper-cased table name, so adding "stu" and "STU" keeps one entry;
     * FROM order follows HashMap iteration, not the order tables were added.
     */
    HashMap tables = new HashMap();
    ArrayList criteria = new ArrayList();
    ArrayList columns = new ArrayList();
    ArrayList orderClauses = new ArrayList();

    public int getCriteriaCount() {
        return criteria.size();
    }

    public void addCriterion(String criterion) {
        if (criterion != null) {
            criteria.add(criterion);
        }
    }

    /**
     * Example: addCriterion("stu", "stu.id = x.id", "x.term = 'F'") puts STU in the table map and
     * appends both conditions, in that order, to the criteria list.
     */
    public void addCriterion(String table, String match, String criterion) {
        this.addTableMatch(table, match);
        this.addCriterion(criterion);
    }

    public void addOrderClause(String order){
        orderClauses.add(order);
    }

    public void addColumn(String column) {
        columns.add(column);
    }

    /**
     * Uses only tables and criteria, ignoring columns and order clauses. With no tables added, the
     * text ends in " FROM " with nothing after it.
     */
    public String getCountQuery() {
        boolean blnFirstTable = true;
        boolean blnFirstCriterion = true;
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("SELECT COUNT(*) ");
        sbQuery.append(" FROM ");
        Iterator it = tables.values().iterator();
        while (it.hasNext()) {
            String table = (String) it.next();
            if (!blnFirstTable) {
                sbQuery.append(", ");
            }
            sbQuery.append(table);
            blnFirstTable = false;
        }
        // The WHERE keyword is added only when there is at least one criterion, so an empty list
        // yields a query with no filter.
        if ( criteria.size() > 0 ) {
            sbQuery.append(" WHERE ");
            it = criteria.iterator();
            while (it.hasNext()) {
                String criterion = (String) it.next();
                if (!blnFirstCriterion) {
                    sbQuery.append(" AND ");
                }
                sbQuery.append(criterion);
                blnFirstCriterion = false;
            }
        }
        return sbQuery.toString();
    }

    /**
     * Example: with column "a.id", table STU and criteria c1 and c2, the result is "SELECT
     * DISTINCT a.id FROM STU WHERE c1 AND c2".
     */
    public String getQuery() {
       boolean blnFirstTable = true;
       boolean blnFirstColumn = true;
       boolean blnFirstCriterion = true;
       boolean blnFirstOrderBy = true;
       StringBuffer sbQuery = new StringBuffer();
       sbQuery.append("SELECT DISTINCT ");
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            String column = (String) it.next();
            if (!blnFirstColumn) {
                sbQuery.append(", ");
            }
            sbQuery.append(column);
            blnFirstColumn = false;
        }
       sbQuery.append(" FROM ");
       it = tables.values().iterator();
       while (it.hasNext()) {
           String table = (String)it.next();
           if (!blnFirstTable) {
               sbQuery.append(", ");
           }
           sbQuery.append(table);
           blnFirstTable = false;
       }
       if ( criteria.size() > 0 ) {
           sbQuery.append(" WHERE ");
           it = criteria.iterator();
           while (it.hasNext()) {
               String criterion = (String) it.next();
               if (!blnFirstCriterion) {
                   sbQuery.append(" AND ");
               }
               sbQuery.append(criterion);
               blnFirstCriterion = false;
           }
       }
       if ( orderClauses.size() > 0 ) {
           sbQuery.append(" ORDER BY ");
           it = orderClauses.iterator();
           while (it.hasNext()) {
               String orderBy = (String) it.next();
               if (!blnFirstOrderBy) {
                   sbQuery.append(", ");
               }
               sbQuery.append(orderBy);
               blnFirstOrderBy = false;
           }
       }
       return sbQuery.toString();

    }

    /**
     * The table must not be null, because toUpperCase is called on it. A null match adds only the
     * table; otherwise the match becomes one more ANDed criterion.
     */
    public void addTableMatch(String table, String match) {
       tables.put(table.toUpperCase(), table.toUpperCase());
       if ( match != null) {
         this.addCriterion(match);
       }
    }

    public int getTableCount() {
       return tables.size();
    }
}
