/*
 * Builds and runs SQL against the FINANCIALS.FEEBOOK_CHANGELOG table to report fee changes for one
 * school term and date range. It can return one page at a time, a full list with grouping-set
 * subtotal rows, or per-group sums and counts. Each query path first turns either the month and
 * year or the start and end dates into MM-dd-yyyy strings. It then calls
 * ChangeLogBuilder.buildChangeLog for that term and range, and gives up with an empty result if
 * that returns false. getFullListSize fills grandTotal, subtotals and subtotalBoundaries, which
 * getSubtotal, isBoundary and getGrandTotal read, so those return defaults until it has run.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChangeLogReport extends FinancialReport  {

    /**
     * Selects SUM(AMOUNT) so that the grouping sets in FULL_LIST_SQL_2 can add subtotal and
     * grand-total rows; the table name and WHERE clause are appended right after FROM.
     */
    private static final String FULL_LIST_SQL_1 =
        "SELECT SSN, NAME, REFNUM, TYPE, DESCRIPTION, SORTORDER, SUM(AMOUNT) AS AMOUNT, DATE, STATUS, ACADSORT, REGSTAT FROM  ";

    /**
     * MessageFormat fills {0} with the grouping column, so the result has one row per detail key,
     * one subtotal row per value of that column with the other columns null, and one grand-total
     * row with every grouped column null.
     */
    private static final String FULL_LIST_SQL_2 = 
        " GROUP BY GROUPING SETS ((SSN, NAME, REFNUM, TYPE, DESCRIPTION, SORTORDER, DATE, STATUS, ACADSORT, REGSTAT), ({0}), ()) ";
    
    /**
     * Numbers rows with ROWNUMBER() OVER (ORDER BY ...); getList inserts the sort clause straight
     * after this open parenthesis.
     */
    private static final String PAGINATED_LIST_SQL_1 =
        "SELECT * FROM (SELECT SSN, NAME, REFNUM, TYPE, DESCRIPTION, SORTORDER, AMOUNT, DATE, STATUS, ACADSORT, REGSTAT, ROWNUMBER() OVER (";
    
    private static final String PAGINATED_LIST_SQL_2 =
        ") AS ROWNUM FROM ";
        
    /**
     * Closes the derived table; getList appends "first AND last" so only the requested page is
     * kept, inclusive at both ends.
     */
    private static final String PAGINATED_LIST_SQL_3 = 
        ") AS TEMPC_TEMP WHERE ROWNUM BETWEEN ";  

    /**
     * {0} becomes the grouping column, so each result row carries one group key, the sum of its
     * amounts and its row count.
     */
    private static final String SUMMARY_SQL_1 =
        "SELECT {0}, SUM(AMOUNT) AS AMOUNT, COUNT(AMOUNT) AS COUNT FROM ";

    /**
     * The empty grouping set adds a grand-total row whose key column is null, which is how
     * getFullListSize tells it apart from group rows.
     */
    private static final String SUMMARY_SQL_2 = 
        " GROUP BY GROUPING SETS (({0}),()) ";
    
    private static final Log LOG = 
        LogFactory.getLog(ChangeLogReport.class);
    
    public static final String CHANGE_LOG_TABLE_FINAL = "FINANCIALS.FEEBOOK_CHANGELOG";
    public static final String CHANGE_LOG_TABLE_START = "FINANCIALS.FEEBOOK_CHANGELOG_START";
    public static final String CHANGE_LOG_TABLE_END = "FINANCIALS.FEEBOOK_CHANGELOG_END";
    
    /**
     * Page of rows cached by getList; while it is empty, the next call queries again.
     */
    private List list = new ArrayList();

    /**
     * Running row counts, one per group in query order, giving the 1-based full-list position of
     * each group's last row.
     */
    private List subtotalBoundaries = new ArrayList();
    
    private double grandTotal = 0.0d;
    
    /**
     * Group key mapped to the sum of its amounts, filled by getFullListSize.
     */
    private Map subtotals = new HashMap();
    
    /**
     * -1 means not yet computed; getFullListSize sets it from the grand-total row's count.
     */
    protected int fullListSize = -1;
    
    private int tableType = CHANGE_LOG_REPORT;
    
    private String month = null;

    private String year = null;

    private String username = null;
    
    /**
     * When true, the date range is the whole month given by month and year instead of startDate
     * and endDate.
     */
    private boolean useMonth = false;
    
    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance sits inside
     * synchronized (DAY_FORMAT).
     */
    private static final DateFormat DAY_FORMAT
        = new SimpleDateFormat("MM-dd-yyyy");

    private static final String SEPERATOR = "-";

    /**
     * Last day of each month indexed by month number 1 to 12; index 0 is a placeholder so the
     * month number can be used directly.
     */
    private static final String[] endMonthDates 
        = {"", "31", "28", "31", "30", "31", "30", "31", "31", "30", "31", "30", "31"};

    /**
     * Lower-case report columns; groupingColumn only lets one of these names into generated SQL.
     */
    private static final String[] REPORT_COLUMNS
        = {"ssn", "name", "refnum", "type", "description", "sortorder", "amount", "date", "status", "acadsort", "regstat"};

    /**
     * Matches case-insensitively against REPORT_COLUMNS and returns the lower-case name, or "ssn"
     * for no match or null; "Amount" gives "amount", "foo" gives "ssn".
     */
    private static String groupingColumn(String sortCriterion) {
        for (int i = 0; i < REPORT_COLUMNS.length; i++) {
            if (REPORT_COLUMNS[i].equalsIgnoreCase(sortCriterion)) {
                return REPORT_COLUMNS[i];
            }
        }
        return "ssn";
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, so O'Neil becomes
     * O''Neil; null is returned as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replaceAll("'", "''");
    }
    
    /**
     * Passes paging, sort and date settings to the superclass and keeps the month-mode settings
     * and the other arguments here.
     */
    public ChangeLogReport(String username, boolean useMonth, int pageSize,
        int pageNum, Date startDate, Date endDate, String month, String year, String schoolTerm,
        int tableType, String sortParam, boolean descending) {
        
        super(pageSize, pageNum, sortParam, descending, startDate, endDate, schoolTerm, null);
        this.tableType = tableType;
        this.month = month;
        this.year = year;
        this.username = username;
        this.useMonth = useMonth;
    }

    /**
     * Treats a year as leap when it is divisible by 4, so "2024" gives true and "2023" gives
     * false.
     */
    protected static boolean isLeapYear(String year) {
        boolean isLeapYear = false;
        int yearNumber = 0;
        try {
            yearNumber = Integer.parseInt(year);           
        } catch (NumberFormatException e) {
            //ignore;
        }
        isLeapYear = (yearNumber % 4 == 0);
        return isLeapYear;
    }
    
    /**
     * Builds the first or last day of a month in the month-day-year layout: ("02", "2024") gives
     * 02-01-2024 as start and 02-29-2024 as end, and end for ("04", "2023") gives 04-30-2023. The
     * month text is copied as given, so it needs two digits to match MM-dd-yyyy.
     */
    protected static String getDateForMonth(boolean startOfMonth, String month, String year) {
        StringBuffer dateStart = new StringBuffer(month);
        dateStart.append("-");
        // Defaults to 1 when month does not parse; this number only picks the last day, while the
        // month text itself still goes into the string.
        int monthNumber = 1;
        try {
            monthNumber = Integer.parseInt(month);           
        } catch (NumberFormatException e) {
            //ignore;
        }
        if (startOfMonth) {
            dateStart.append("01");
        }
        else if (monthNumber == 2 && isLeapYear(year)) {
            dateStart.append("29");
        }
        else {
            dateStart.append(endMonthDates[monthNumber]);
        }
        dateStart.append("-");
        dateStart.append(year);
        return dateStart.toString();
    }
    
    /**
     * Returns the cached page if there is one; otherwise it works out the date range, rebuilds the
     * change log and runs the paginated query for rows first to last. A query failure is logged
     * and leaves the list empty, so the next call tries again.
     */
    public List getList() {
        LOG.debug("getList()");
        
        if (list.size() == 0) {
            // For page 3 with page size 20, last is 60 and first is 41, matching the inclusive
            // BETWEEN.
            int last = pageNum * pageSize; 
            int first = last - (pageSize - 1); 

            StringBuffer query = new StringBuffer(PAGINATED_LIST_SQL_1);
            query.append(getSortClause(sortCriterion, descending));
            query.append(PAGINATED_LIST_SQL_2);
            String startDateString = null;
            String endDateString = null;
            if (useMonth) {
                startDateString = getDateForMonth(true, month, year);
                endDateString = getDateForMonth(false, month, year);
            } else synchronized (DAY_FORMAT) {
                startDateString = DAY_FORMAT.format(startDate);
                endDateString = DAY_FORMAT.format(endDate);
            }
            // The change log has to be built for this term and range before the table is read; on
            // failure an empty list is returned and nothing is cached.
            boolean successful = 
                ChangeLogBuilder.buildChangeLog(schoolTerm, startDateString, endDateString);
            if (!successful) {
                return Collections.EMPTY_LIST;
            }
            query.append(CHANGE_LOG_TABLE_FINAL);
            query.append(getWhereClause(startDateString, endDateString, schoolTerm));
            query.append(PAGINATED_LIST_SQL_3);
            query.append(first);
            query.append(" AND ");
            query.append(last);
            LOG.debug("getList(): " + query.toString());
            try {
                list = populateList(query.toString());                
            }
            catch (FinancialReportException fre) {
                LOG.error(fre);                
            }
        }
        return list;
    }
    
    /**
     * Static counterpart of getList that fetches every row in the range, plus subtotal and
     * grand-total rows, ordered by the sort column and then REFNUM. It caches nothing, and
     * failures come back as the declared FinancialReportException.
     */
    public static List getFullList(String username, boolean useMonth, Date startDate, Date endDate,
             String month, String year, String schoolTerm,
             int tableType, String sortCriterion, boolean descending)
             throws FinancialReportException {
        LOG.debug("getFullList()");
        
        sortCriterion = sortCriterion == null ? "ssn" : sortCriterion;
        // Only a known column name, never the raw criterion, fills the {0} placeholder.
        String[] arguments = {groupingColumn(sortCriterion)};
        String fullListSql2 = MessageFormat.format(FULL_LIST_SQL_2, arguments);

        StringBuffer query = new StringBuffer(FULL_LIST_SQL_1);
        String startDateString = null;
        String endDateString = null;
        if (useMonth) {
            startDateString = getDateForMonth(true, month, year);
            endDateString = getDateForMonth(false, month, year);
        } else synchronized (DAY_FORMAT) {
            startDateString = DAY_FORMAT.format(startDate);
            endDateString = DAY_FORMAT.format(endDate);
        }
        boolean successful = 
            ChangeLogBuilder.buildChangeLog(schoolTerm, startDateString, endDateString);
        if (!successful) {
            return Collections.EMPTY_LIST;
        }
        query.append(CHANGE_LOG_TABLE_FINAL);
        query.append(getWhereClause(startDateString, endDateString, schoolTerm));
        query.append(fullListSql2);
        query.append(getSortClause(sortCriterion, descending, true));
        LOG.debug("getFullList(): " + query.toString());
        
        return populateList(query.toString());
    }
    
    /**
     * Builds an ORDER BY on SSN, NAME or another REPORT_COLUMNS column, with null or unknown terms
     * falling back to SSN, then adds desc and, if asked, REFNUM as a second key. ("amount", true,
     * true) gives "ORDER BY AMOUNT desc , REFNUM ".
     */
    public static String getSortClause(String sortTerm, boolean descending, boolean includeRefnum) {
        StringBuffer clause = new StringBuffer("ORDER BY ");
        
        if (sortTerm == null) {
            clause.append("SSN ");
        } 
        else if (sortTerm.equals("name")) {
            clause.append("NAME ");
        } 
        else if (sortTerm.equals("ssn")) {
            clause.append("SSN ");
        }
        else {
            clause.append(groupingColumn(sortTerm).toUpperCase()).append(" ");
        }
        if (descending)
            clause.append("desc ");
        
        if (includeRefnum) clause.append(", REFNUM ");
        LOG.debug("getSortClause: " + clause.toString());
        return clause.toString();
    }
    
    /**
     * Form without the REFNUM key, used inside OVER() and in the summary query.
     */
    public static String getSortClause(String sortTerm, boolean descending) {
        return getSortClause(sortTerm, descending, false);
    }
    
    /**
     * Keeps only rows whose FROM, TO and TERM text equals the given values; each caller passes the
     * same strings it gave buildChangeLog.
     */
    public static String getWhereClause(String fromDate, String toDate, String schoolTerm) {
        StringBuffer clause = new StringBuffer(" WHERE ");
        
        clause.append("FROM = '");
        clause.append(quoteLiteral(fromDate));
        clause.append("' AND ");
        clause.append("TO = '");
        clause.append(quoteLiteral(toDate));
        clause.append("' AND ");
        clause.append("TERM = '");         
        clause.append(quoteLiteral(schoolTerm));
        clause.append("' ");            
        
        return clause.toString();
    }
    
    /**
     * Runs the summary query once per instance and caches the total row count, filling grandTotal,
     * subtotals and subtotalBoundaries along the way. Returns 0 if the change log cannot be built;
     * if the query fails, the count stays -1 and the next call runs it again.
     */
    public int getFullListSize() {
        LOG.debug("getFullListSize()");
        
        if (fullListSize < 0) {
    		Connection con = null;
            // Writes the default back into the inherited sortCriterion field.
            sortCriterion = sortCriterion == null ? "ssn" : sortCriterion;
            
            String [] arguments = 
            {groupingColumn(sortCriterion)};
            
            String summarySql1 = MessageFormat.format(SUMMARY_SQL_1, arguments);
            String summarySql2 = MessageFormat.format(SUMMARY_SQL_2, arguments);
            
            StringBuffer query = new StringBuffer(summarySql1);
            
            String startDateString = null;
            String endDateString = null;
            if (useMonth) {
                startDateString = getDateForMonth(true, month, year);
                endDateString = getDateForMonth(false, month, year);
            } else synchronized (DAY_FORMAT) {
                startDateString = DAY_FORMAT.format(startDate);
                endDateString = DAY_FORMAT.format(endDate);
            }
            boolean successful = 
                ChangeLogBuilder.buildChangeLog(schoolTerm, startDateString, endDateString);
            if (!successful) {
                return 0;
            }
            query.append(CHANGE_LOG_TABLE_FINAL);
            query.append(getWhereClause(startDateString, endDateString, schoolTerm));
            query.append(summarySql2);
            // Groups come back in the same column order the page query sorts by, so the running
            // counts below line up with row positions in the full list.
            query.append(getSortClause(sortCriterion, descending));
            LOG.debug("else getFullListSize(): " + query.toString());
            try {
            	con = ConnectionFactory.getConnection();
                ResultSet rs = con.createStatement().executeQuery(query.toString());
                // Groups with counts 3, 2 and 4 store boundaries 3, 5 and 9.
                int boundaryMarker = 0;
                while (rs.next()) {
                    String key = rs.getString(1);
                    
                    // the row without a key is the grand total
                    if (key == null) {
                        grandTotal = rs.getDouble(2);
                        fullListSize = rs.getInt(3);
                    } 
                    else {
                        subtotals.put(key, new Double(rs.getDouble(2)));
                        boundaryMarker += rs.getInt(3);
                        LOG.debug("boundaryMarker: " + boundaryMarker);
                        subtotalBoundaries.add(new Integer(boundaryMarker));
                    }
                }
                rs.close();
            } 
            catch (SQLException sqle) {                
                LOG.error(sqle);
            }
            finally {
            	// The connection is closed whether or not the query worked; a failed close is only
            	// logged.
            	try { if (con != null) con.close(); } catch (SQLException e) { LOG.error(e); }
            }
            LOG.debug("BOUNDARIES: " + subtotalBoundaries);
        }
        return fullListSize;
    }
    
    /**
     * Returns -1.0 when the key has no stored subtotal, including before getFullListSize has run.
     */
    public double getSubtotal(String key) {
        double retval = -1.0d;
        Double subtotal = (Double)subtotals.get(key);
        
        if (subtotal != null) {
            retval = subtotal.doubleValue();
        }
        
        return retval;
    }
    
    /**
     * True when the 1-based position across all pages is the last row of a group; always false
     * before getFullListSize has filled the boundaries.
     */
    public boolean isBoundary(int fullRowNum) {
    	LOG.debug("fullRowNum Before: " + fullRowNum);
    	LOG.debug("fullRowNum After: " + fullRowNum);
    	LOG.debug("isBoundary: " + subtotalBoundaries.contains(new Integer(fullRowNum)));
            
        return subtotalBoundaries.contains(new Integer(fullRowNum));
    }
    
    /**
     * Amount from the grand-total row; 0.0 until getFullListSize has read it.
     */
    public double getGrandTotal() {
        return grandTotal;
    }


}
