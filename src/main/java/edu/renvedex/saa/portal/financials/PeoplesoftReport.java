/*
 * Builds and runs SQL over the fee views for one paged report, using the rollup view when
 * consolidate is set. getWhereAndTermFilterClauses produces the view name plus every filter, and
 * getList, getFullList and getFullListSize each put their own select before it, so a page, the
 * full export and the row count all see the same rows. Filters combine a term match, a substring
 * search over ten columns, an inclusive date range, a paid flag and membership in the set of ssns
 * whose feebook amounts don't net to zero. The page and the count are kept in fields once fetched.
 * Sort columns must be plain identifiers, and string values have their quotes doubled before being
 * embedded.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Report over the Peoplesoft fee views
 */
public class PeoplesoftReport extends FinancialReport {
    private static final String COUNT_SQL = "select count(*) from ";
    /**
     * Together with DISCREPANCY_SQL_2, this selects each ssn whose feebook amounts don't net to
     * zero; getDiscrepancy may insert a term filter between the two parts.
     */
    private static final String DISCREPANCY_SQL_1 = 
        "select ssn from financials.feebook ";
    private static final String DISCREPANCY_SQL_2 = 
        "group by ssn having sum(amount)<>0";
    /**
     * The inner select numbers the rows in sort order with rownumber(), and the outer select keeps
     * only the numbered window, so paging happens in the database.
     */
    private static final String PAGINATED_LIST_SQL_1 = 
        "select * from (select nca, fund, dpa, progcode, fundyear, amount, openitem, reference, description, ssn, name, date, rownumber() over (";
    private static final String PAGINATED_LIST_SQL_2 = ") as rownum from ";
    private static final String PAGINATED_LIST_SQL_3 = 
        ") as feebook_temp where rownum between ";
    private static final String FULL_LIST_SQL = "select * from ";
    /**
     * The trailing space lets a where clause follow the view name directly.
     */
    private static final String REGULAR_VIEW = "financials.peoplesoft ";
    private static final String ROLLUP_VIEW = "financials.peoplesoftrollup ";
    private static final Log LOG = LogFactory.getLog(PeoplesoftReport.class);
    /**
     * Cached page. An empty list means it hasn't been fetched, so an empty result is queried again
     * on every call.
     */
    private List list = new ArrayList();
    /**
     * -1 means the count hasn't been taken. It stays -1 after a failed query, so the next call
     * retries.
     */
    private int fullListSize = -1;
    private int dataSlice = ALL_DATA;
    private int balanceType = ALL_DISCREPANCIES;
    private boolean consolidate = false;

    /**
     * Full constructor
     * @param pageSize Integer
     * @param pageNum Integer
     * @param sortCriterion String
     * @param descending boolean true for descending
     * @param startDate Date
     * @param endDate Date
     * @param searchTerm String
     */
    public PeoplesoftReport(int pageSize, int pageNum, String sortCriterion, 
                            boolean descending, Date startDate, Date endDate, 
                            String schoolTerm, String searchTerm, int dataSlice, 
                            int balanceType, boolean consolidate) {
        super(pageSize, pageNum, sortCriterion, descending, startDate, endDate, 
              schoolTerm, searchTerm);
        // This only sets the stored default; getSortClause separately maps a null or
        // non-identifier term to name.
        if (sortCriterion == null)
            this.sortCriterion = "name";
        this.dataSlice = dataSlice;
        this.balanceType = balanceType;
        this.consolidate = consolidate;
    }

    /**
     * Return the list - one "page"
     * @return List
     */
    public List getList() {
        LOG.debug("getList()");
        if (list.size() == 0) {
            // Row numbers start at 1 and the window is inclusive: pageNum 3 with pageSize 10 gives
            // last 30 and first 21.
            int last = pageNum * pageSize;
            int first = last - (pageSize - 1);

            StringBuffer sqlStrBuf = new StringBuffer(PAGINATED_LIST_SQL_1);
            // The order by goes inside over(...), so the row numbers follow the chosen sort.
            sqlStrBuf.append(getSortClause(sortCriterion, descending));
            sqlStrBuf.append(PAGINATED_LIST_SQL_2);
            sqlStrBuf.append(getWhereAndTermFilterClauses(consolidate,
                                                          searchTerm, startDate, 
                                                          endDate, 
                                                          schoolTerm, 
                                                          dataSlice, 
                                                          balanceType));
            sqlStrBuf.append(PAGINATED_LIST_SQL_3);
            sqlStrBuf.append(first);
            sqlStrBuf.append(" and ");
            sqlStrBuf.append(last);
            try {
                String query = sqlStrBuf.toString();
                LOG.debug("PeoplesoftReport, getList(): " + query);
                // On FinancialReportException the error is only logged, and the previous, empty
                // list is returned.
                list = populateList(query);
            } catch (FinancialReportException fre) {
                LOG.error(fre);
            }
        }
        return list;
    }

    /**
     * Returns every matching row unpaged, in the same order a page would use. Unlike getList, this
     * lets a FinancialReportException reach the caller.
     */
    public static List getFullList(Date from, Date to, String schoolTerm, 
                                   String searchTerm, String sortTerm, 
                                   boolean descending, int dataSlice, 
                                   int balanceType, boolean consolidate) throws FinancialReportException {
        LOG.debug("getFullList()");
        StringBuffer sqlStrBuf = new StringBuffer(FULL_LIST_SQL);
        sqlStrBuf.append(getWhereAndTermFilterClauses(consolidate, searchTerm, 
                                                      from, to, schoolTerm, 
                                                      dataSlice, balanceType));
        // Without this space the last filter would run into the order by, as in "paid = 1order
        // by".
        sqlStrBuf.append(" ");
        sqlStrBuf.append(getSortClause(sortTerm, descending));
        String query = sqlStrBuf.toString();
        LOG.debug("PeoplesoftReport, getFullList(): " + query);
        return populateList(query);
    }

    /**
     * Example: ("amount", true) gives "order by amount desc", and ("name", true) gives "order by
     * name desc, ssn"; the ssn tie-breaker stays ascending, so rows with equal names keep a fixed
     * order across pages.
     */
    public static String getSortClause(String sortTerm, boolean descending) {
        StringBuffer sqlStrBuf = new StringBuffer("order by ");
        // A term that isn't a plain identifier is replaced by name rather than embedded in the
        // SQL.
        if (sortTerm == null || !isColumnName(sortTerm))
            sortTerm = "name";
        sqlStrBuf.append(sortTerm);
        if (descending)
            sqlStrBuf.append(" desc");
        if (sortTerm.equals("name")) {
            sqlStrBuf.append(", ");
            sqlStrBuf.append("ssn");
        }
        return sqlStrBuf.toString();
    }
    
    /**
     * Starts with the view name, so the result can directly follow "from". A term filter or an
     * always-true "where" follows the view, so the other filters can start with "and".
     */
    public static String getWhereAndTermFilterClauses(boolean consolidate, String searchTerm, Date from, Date to, String schoolTerm, int dataSlice, int balanceType) {
        StringBuffer sql = new StringBuffer();
        sql.append(consolidate ? ROLLUP_VIEW : REGULAR_VIEW);
        // The escaped term and the term column both pass through translate() before they are
        // compared.
        if (schoolTerm != null && schoolTerm.length() > 0) {
            StringBuffer sqlStrBuf =    new StringBuffer(2);
            sqlStrBuf.append("where ");
            sqlStrBuf.append("translate(term)=translate('");
            sqlStrBuf.append(escapeSql(schoolTerm));
            sqlStrBuf.append("') ");
            sql.append(sqlStrBuf); 
        } else {
            sql.append("where 1=1 ");
        }
        // The escaped, upper-cased term is matched as a substring in ten columns joined by or. The
        // whole group is in parentheses so it acts as one condition beside the ands. A % or _ in
        // the term still works as a like wildcard.
        if (searchTerm != null && !searchTerm.equals("")) {
            searchTerm = escapeSql(searchTerm);
            sql.append(" and (translate(ssn) like '%").append(searchTerm.toUpperCase()).append("%' or translate(name) like '%");
            sql.append(searchTerm.toUpperCase()).append("%' or translate(nca) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(fund) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(dpa) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(progcode) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(fundyear) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(openitem) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(reference) like '%").append(searchTerm.toUpperCase());
            sql.append("%' or translate(description) like '%").append(searchTerm.toUpperCase()).append("%')");
        }
        // Both ends are needed; with either one null, no date filter is added. The comparison is
        // by day and includes both ends. The shared formatter is locked while it formats.
        if (from != null && to != null) synchronized (SQL_DAY_FORMAT) {        
            sql.append(" and (date(date) between date('").append(SQL_DAY_FORMAT.format(from)).append("') and date('");
            sql.append(SQL_DAY_FORMAT.format(to));
            sql.append("'))");        
        }
        // Any value other than ALL_DATA and PAID_FEES_DATA, ZERO_FEES_DATA included, selects
        // unpaid rows.
        if(dataSlice != ALL_DATA){
            if(dataSlice == PAID_FEES_DATA){
                sql.append(" and paid = 1");
            }
            else{
                sql.append(" and paid = 0");
            }
        }
        // NO_DISCREPANCIES keeps the ssns whose feebook total is zero, and any other non-ALL value
        // keeps only those with a non-zero total. The subquery uses the same term but none of the
        // other filters.
        if(balanceType != ALL_DISCREPANCIES){
            if(balanceType == NO_DISCREPANCIES){
                sql.append(" and ssn not in (").append(getDiscrepancy(schoolTerm)).append(")");
            }
            else{
                sql.append(" and ssn in (").append(getDiscrepancy(schoolTerm)).append(")");
            }
        }
        return sql.toString();
    }

    /**
     * Builds the same search, date, paid and discrepancy filters without a view or term filter.
     * The first filter is prefixed with " where " and the rest with " and ", and the result is
     * empty when nothing applies. For example, no search, both dates and PAID_FEES_DATA give "
     * where (date(date) between ...) and paid = 1". The term reaches only the discrepancy
     * subquery.
     */
    public static String getWhereClause(String searchTerm, Date from, Date to, String schoolTerm, int dataSlice, int balanceType) {
        String sql = "";
        if (searchTerm != null && !searchTerm.equals("")) {
            searchTerm = escapeSql(searchTerm);
            sql += " where (translate(ssn) like '%" + searchTerm.toUpperCase() + "%' or translate(name) like '%" + 
                searchTerm.toUpperCase() + "%' or translate(nca) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(fund) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(dpa) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(progcode) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(fundyear) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(openitem) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(reference) like '%" + searchTerm.toUpperCase() + "%' " +
                "or translate(description) like '%" + searchTerm.toUpperCase() + "%')";
        }
        if (from != null && to != null) synchronized (SQL_DAY_FORMAT) {        
            if (sql.equals(""))
                sql = " where ";
            else
                sql += " and ";
            sql += "(date(date) between date('" + SQL_DAY_FORMAT.format(from) + "') and date('" + 
                SQL_DAY_FORMAT.format(to) + "'))";        
        }
        if(dataSlice != ALL_DATA){
            if (sql.equals(""))
                sql = " where ";
            else
                sql += " and ";
            if(dataSlice == PAID_FEES_DATA){
                sql += "paid = 1";
            }
            else{
                sql += "paid = 0";
            }
        }
        if(balanceType != ALL_DISCREPANCIES){
            if (sql.equals(""))
                sql = " where ";
            else
                sql += " and ";
            if(balanceType == NO_DISCREPANCIES){
                sql += "ssn not in (" + getDiscrepancy(schoolTerm) + ")";
            }
            else{
                sql += "ssn in (" + getDiscrepancy(schoolTerm) + ")";
            }
        }
        return sql;
    }
    
    /**
     * Example: an ssn with entries of 100 and -100 in the term sums to 0 and is left out, while
     * one with 100 and -40 sums to 60 and is listed.
     */
    protected static String getDiscrepancy(String schoolTerm){
        StringBuffer sqlStrBuf = new StringBuffer(DISCREPANCY_SQL_1); // select ssn from financials.feebook 
        // As in the other term checks, a null or empty term adds no filter.
        if (schoolTerm != null && schoolTerm.length() > 0) {
            StringBuffer whereClause =    new StringBuffer(2);
            whereClause.append("where ");
            whereClause.append("translate(term)=translate('");
            whereClause.append(escapeSql(schoolTerm));
            whereClause.append("') ");
            sqlStrBuf.append(whereClause); 
        }
        sqlStrBuf.append(DISCREPANCY_SQL_2); // group by ssn having sum(amount)<>0
        return sqlStrBuf.toString();
    }

    public int getFullListSize() {
        LOG.debug("getFullListSize()");
        // The filters come from the same builder as getList, so the total counts the same rows
        // that pages are drawn from.
        if (fullListSize < 0) {
            Connection con = null;
            StringBuffer sqlStrBuf = new StringBuffer(COUNT_SQL);
            sqlStrBuf.append(getWhereAndTermFilterClauses(consolidate, searchTerm, 
                    startDate, endDate, schoolTerm, dataSlice, balanceType)); // where clause and term filter
            String query = sqlStrBuf.toString();
            LOG.debug("PeoplesoftReport, getFullListSize(): " + query);
            LOG.debug("Executing query: " + query);
            try {
                con = ConnectionFactory.getConnection();
                ResultSet rs = con.createStatement().executeQuery(query);
                // count(*) returns exactly one row, even when nothing matches.
                rs.next();
                fullListSize = rs.getInt(1);
                rs.close();
            } catch (SQLException sqle) {
                LOG.error(sqle);
            } finally {
                // Done in finally so the connection is released whether or not the query failed.
                try {
                    if (con != null)
                        con.close();
                } catch (SQLException sqle) {
                    LOG.error(sqle);
                }
            }
        }
        return fullListSize;
    }
    
    /**
     * Gives the view name, followed by a term filter only when the term is non-empty. Unlike
     * getWhereAndTermFilterClauses, it has no "where 1=1" fallback, so the text may or may not
     * already contain a where.
     */
    protected static String getViewByTerm(boolean consolidate, String schoolTerm){
        StringBuffer viewByTerm = new StringBuffer(consolidate ? ROLLUP_VIEW : REGULAR_VIEW);
        if (schoolTerm != null && schoolTerm.length() > 0) {
            StringBuffer whereClause =    new StringBuffer(2);
            whereClause.append("where ");
            whereClause.append("translate(term)=translate('");
            whereClause.append(escapeSql(schoolTerm));
            whereClause.append("') ");
            viewByTerm.append(whereClause); 
        }
        return viewByTerm.toString();
    }

    // Accepts only plain (optionally qualified) column identifiers
    private static boolean isColumnName(String value) {
        // Dots are allowed after the first character, so "f.amount" passes, while "1name" or "name
        // desc" fail and fall back to name.
        return value.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    // Doubles single quotes so a value cannot end its SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }
    
}
