/*
 * Builds paged and full listings of cashier transactions from financials.cashier, filtered by
 * search text, fee type, time range and term, and fills in each row's term balance and late-fee
 * flags from reginfo.vsttermfees. getWhereClause and getSortClause supply the shared filter and
 * order fragments for the page, full, count and summary queries. getList caches its page in list,
 * and getFullListSize caches fullListSize; when sorting by day it also fills grandTotal, subtotals
 * and subtotalBoundaries. getSubtotalForDay, isBoundary and getGrandTotal only see data after
 * getFullListSize has run.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CashierReport extends FinancialReport{
	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by every report, so
	 * formatTimestamp locks on it before each use.
	 */
	protected static final SimpleDateFormat SQL_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static final int HAS_LATE_FEES = 1;
	/**
	 * These flags are written into a row's lfflag column, joined by single spaces in the order LF,
	 * LFR, LFS.
	 */
	public static final String LFFLAG = "LF";
	public static final String LFRFLAG = "LFR";
	public static final String LFSFLAG = "LFS";
	public static final String REPORT_KEY = "CASHIER_REPORT";
	private static final String COUNT_SQL = "select count(*) from financials.cashier";
	private static final String SUMMARY_SQL_1 = "select sum(amount), count(amount) from financials.cashier";
	private static final String SUMMARY_SQL_2 = "";
    /**
     * The inner select numbers the rows in sort order with rownumber() over (order by ...), and
     * the outer select keeps the rows numbered first..last. The balance and lfflag columns are
     * placeholders that setLfAndBalances overwrites.
     */
    private static final String PAGINATED_LIST_SQL_1 = 
    	"select * from (select day, ssn, name, feetype, amount, time, term, 0.0 as balance, '' as lfflag, rownumber() over (";
    private static final String PAGINATED_LIST_SQL_2 = ") as rownum from financials.cashier";
    private static final String PAGINATED_LIST_SQL_3 = ") as cashier_temp where rownum between ";
    private static final String FULL_LIST_SQL_1 = 
        "select day, ssn, name, feetype, sum(amount) as amount, time, term, 0.0 as balance, '' as lfflag from financials.cashier";
    /**
     * The empty grouping set () adds one extra row whose amount is the sum over all filtered rows
     * and whose other grouped columns are null; getFullList relabels that row as the grand total.
     */
    private static final String FULL_LIST_SQL_2 = " group by grouping sets ((day, ssn, name, feetype, time, term),()) ";
    
    /**
     * In MessageFormat a doubled quote prints one quote, so {0} lands inside an SQL string
     * literal; callers pass the term through escapeSql first.
     */
    private static final String BALANCES = "select ssn, sum(amount) as amount from reginfo.vsttermfees where term = ''{0}'' group by ssn";
    private static final String HAS_LF = "select distinct(ssn) from reginfo.vsttermfees where term = ''{0}'' and type = ''LF''";
    private static final String HAS_LFR = "select distinct(ssn) from reginfo.vsttermfees where term = ''{0}'' and type = ''LFR''";
    private static final String HAS_LFS = "select distinct(ssn) from reginfo.vsttermfees where term = ''{0}'' and type = ''LFS''";
    private static final Log LOG = LogFactory.getLog(CashierReport.class);
    /**
     * Whitelist for getSortClause, since the sort name is pasted into SQL; entries are lowercase
     * and are compared against the lowercased input.
     */
    private static final List SORT_COLUMNS = Arrays.asList(new String[] {
        "day", "ssn", "name", "feetype", "amount", "time", "term", "balance", "lfflag"});
    
    /**
     * Holds the cached page; while it is empty, getList queries again on each call, including
     * after a failed or empty query.
     */
    private List list = new ArrayList();
    /**
     * Cumulative row counts at which a day's rows end, filled by getFullListSize on the day-sorted
     * path.
     */
    private List subtotalBoundaries = new ArrayList();
    private double grandTotal = 0.0;
    private Map subtotals = new HashMap();
    /**
     * Negative means not yet computed; getFullListSize computes the value once and then returns
     * the cached count.
     */
    protected int fullListSize = -1;
    /**
     * An empty string means no fee-type filter, since getWhereClause skips both null and empty
     * values.
     */
    private String feeType = "";
    
    /**
     * A null sort criterion becomes day, which also sends getFullListSize down its summary path.
     */
    public CashierReport(int pageSize, int pageNum, String sortCriterion, boolean descending,
            Date startDate, Date endDate, String schoolTerm, String searchTerm) {
        super(pageSize, pageNum, sortCriterion, descending, startDate, endDate, schoolTerm, searchTerm);
        if(sortCriterion == null) {
            this.sortCriterion = "day";
        }
    }
    
    public CashierReport(int pageSize, int pageNum, String sortCriterion, boolean descending,
            Date startDate, Date endDate, String schoolTerm, String searchTerm, String feeType) {
		super(pageSize, pageNum, sortCriterion, descending, startDate, endDate, schoolTerm, searchTerm);
        this.feeType = feeType;
        if(sortCriterion == null) {
            this.sortCriterion = "day";
        }
    }
    
    private static String formatTimestamp(Date date) {
        synchronized(SQL_TIMESTAMP_FORMAT) {
            return SQL_TIMESTAMP_FORMAT.format(date);
        }
    }
    
    //double single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(String value) {
        if(value == null) return null;
        return value.replace("'", "''");
    }
    
    public static List setLfAndBalances(List list, String schoolTerm) {
    	List listBalances = null;
    	List listLF = null;
    	List listLFR = null;
    	List listLFS = null;
    	
    	// A null term passes through escapeSql unchanged, and MessageFormat then prints it as the
    	// text null.
    	String[] args = {escapeSql(schoolTerm)};
    	String qBalances = MessageFormat.format(BALANCES, args);
    	String qLF = MessageFormat.format(HAS_LF, args);
    	String qLFR = MessageFormat.format(HAS_LFR, args);
    	String qLFS = MessageFormat.format(HAS_LFS, args);
    	
        // A failure in any of the four queries logs the error and returns the list with no balance
        // or flag changes.
        try {
            listBalances = populateList(qBalances);
            listLF = populateList(qLF);
            listLFR = populateList(qLFR);
            listLFS = populateList(qLFS);
        } catch (FinancialReportException fre) {
            LOG.error(fre);
            return list;
        }
        
        HashMap mapBalances = new HashMap(listBalances.size());
        HashMap mapLF = new HashMap(listLF.size());
        HashMap mapLFR = new HashMap(listLFR.size());
        HashMap mapLFS = new HashMap(listLFS.size());
        
        Iterator it = listBalances.iterator();
        while(it.hasNext()) {
            DynaBean row = (DynaBean) it.next();
            Object ssn = row.get("ssn");
            Object balance = row.get("amount");
            
            // Zero balances are left out of the map, so rows for those ssns get a null balance
            // rather than 0.0.
            if(((Number) balance).doubleValue() != 0.0) mapBalances.put(ssn, balance);
        }
        
        it = listLF.iterator();
        while(it.hasNext()) {
            DynaBean row = (DynaBean) it.next();
            Object ssn = row.get("ssn");
            
            // Only the key matters here; the map works as a set whose value is the flag text.
            mapLF.put(ssn, CashierReport.LFFLAG);
        }
        
        it = listLFR.iterator();
        while(it.hasNext()) {
            DynaBean row = (DynaBean) it.next();
            Object ssn = row.get("ssn");
            
            mapLFR.put(ssn, CashierReport.LFRFLAG);
        }
        
        it = listLFS.iterator();
        while(it.hasNext()) {
            DynaBean row = (DynaBean) it.next();
            Object ssn = row.get("ssn");
            
            mapLFS.put(ssn, CashierReport.LFSFLAG);
        }
        
        if(list != null && list.size() > 0) {
            it = list.iterator();
            while(it.hasNext()) {
                DynaBean row = (DynaBean) it.next();
                Object ssn = row.get("ssn");
                Object bal = mapBalances.get(ssn);
                
                row.set("balance", bal);
                
                String lf = (String) mapLF.get(ssn);
                String lfr = (String) mapLFR.get(ssn);
                String lfs = (String) mapLFS.get(ssn);
                // For example, an ssn found in the LF and LFS lists but not LFR gives "LF" + "" +
                // " LFS" = "LF LFS"; one found only in LFR gives "LFR", and one in none gives "".
                row.set("lfflag", 
                        (lf != null ? lf : "")+
                        (lfr != null ? (lf != null ? " "+lfr : lfr) : "")+
                        (lfs != null ? ( (lf != null || lfr != null) ? " "+lfs : lfs) : ""));
            }
        }
        
        return list;
    }
    
    /**
     * Loads one page on first use, then recomputes balances and flags on every call, changing the
     * cached rows in place.
     */
    public List getList() {
        LOG.debug("getList()");
    	
        if(list.size() == 0) {
            
            // pageNum is taken as 1-based: for pageNum 3 and pageSize 20, last is 60 and first is
            // 60 - 19 = 41, so rows 41..60 are loaded.
            int last = pageNum * pageSize;
            int first = last - (pageSize - 1);
            String qPaginated = PAGINATED_LIST_SQL_1 + getSortClause(sortCriterion, descending) + PAGINATED_LIST_SQL_2   
                + getWhereClause(searchTerm, feeType, startDate, endDate, schoolTerm) 
                + PAGINATED_LIST_SQL_3 + first + " and " + last;
            try {
                list = populateList(qPaginated);
            } catch (FinancialReportException fre) {
                // On failure list stays empty, so the call returns an empty page and the next call
                // tries the query again.
                LOG.error(fre);
            }
        }
        
    	setLfAndBalances(list, schoolTerm);
        return list;
    }
    
    /**
     * Unlike getList, this lets a failure of the main query propagate to the caller; it returns
     * every matching row plus the grand-total row added by the grouping sets.
     */
    public static List getFullList(Date from, Date to, String schoolTerm, String searchTerm, String feeType, String sortTerm, boolean descending)
            throws FinancialReportException {
        LOG.debug("getFullList()");
    	
        String qFull = FULL_LIST_SQL_1 
            + getWhereClause(searchTerm, feeType, from, to, schoolTerm) 
            + FULL_LIST_SQL_2 
            + getSortClause(sortTerm, descending);
            
        LOG.debug("getFullList(): "+qFull);
        List list = populateList(qFull);
        list = setLfAndBalances(list, schoolTerm);
        
        String totalName = "Grand Total:";
        
        // The code assumes the total row sorts first in descending order and last in ascending
        // order; in descending order it is moved to the end, and in ascending order it is only
        // relabelled.
        if(descending) {
            DynaBean row = (DynaBean) list.remove(0);
            row.set("feetype", totalName);
            list.add(list.size(), row);
            
        } else {
            DynaBean row = (DynaBean) list.get(list.size()-1);
            row.set("feetype", totalName);
        }
        
    	return list;
    }
    
    /**
     * Examples: ("AMOUNT", true) passes the lowercased check and gives "order by AMOUNT desc";
     * ("day", false) gives "order by day, name"; null or an unlisted name falls back to day.
     */
    public static String getSortClause(String sort, boolean descending) {
        String clause = "order by ";
        
        if(sort == null || !SORT_COLUMNS.contains(sort.toLowerCase())) sort = "day";
        
        clause += sort;
        
        if(descending) clause += " desc";
        
        if(sort.equals("day")) clause += ", name";
        
        return clause;
    }
    
    //build the translate clause to search by ssn, name, feetype, time range and term
    public static String getWhereClause(String searchTerm, String feeType, Date from, Date to, String schoolTerm) {
        // Each present filter is added with " where " if it is the first and " and " otherwise;
        // for search "smi" and term "F1" the result is " where (translate(ssn) like '%SMI%' or
        // translate(name) like '%SMI%') and translate(term)=translate('F1')".
        String clause = "";
        
        //add the criterion for search term, if applicable
        if(searchTerm != null && !searchTerm.equals("")) {
            clause +=  
                " where (translate(ssn) like '%"+escapeSql(searchTerm.toUpperCase())+"%' or translate(name) like '%"+
                escapeSql(searchTerm.toUpperCase())+"%')";
        }
        
        //add the criterion for feetype, if applicable
        if(feeType != null && !feeType.equals("")) {
            if(clause.equals("")) clause = " where ";
            else clause += " and ";
            
            clause += "(translate(feetype) like '%"+escapeSql(feeType.toUpperCase())+"%')";
        }
        
        // Both dates give an inclusive between range; a single date gives an open-ended bound on
        // that side, and no date adds no time filter.
        if(from != null && to != null) {
            if(clause.equals("")) clause = " where ";
            else clause += " and ";
                        
            clause += "(time between timestamp('"+formatTimestamp(from)+"') and timestamp('"+
                        formatTimestamp(to)+"'))";
        } else if(from != null && to == null) {
            if(clause.equals("")) clause = " where ";
            else clause += " and ";
            clause += "(time >= timestamp('"+formatTimestamp(from)+"'))";
        } else if(from == null && to != null) {
            if(clause.equals("")) clause = " where ";
            else clause += " and ";
            clause += "(time <= timestamp('"+formatTimestamp(to)+"'))";
        }
        
        if(schoolTerm != null && schoolTerm.length() > 0) {
        	if(clause.equals("")) clause = " where ";
        	else clause += " and ";
        	clause += "translate(term)=translate('"+escapeSql(schoolTerm)+"')";
        }
        
        return clause;
    }
    
    public int getFullListSize() {
        LOG.debug("getFullListSize()");
        
        if(fullListSize < 0) {
            ResultSet rs = null;
            Connection con = null;
            
            //query only the number of entries in the result of the
            //paginated list query, rather than the fullList's performance-intensive query
            String query = COUNT_SQL + getWhereClause(searchTerm, feeType, startDate, endDate, schoolTerm);
            
            // Only the day sort needs per-day totals, so other sorts run the cheaper count alone.
            if(!sortCriterion.equals("day")) {
                //establish connection
                try {
                    LOG.debug("Executing query: "+query);
                    con = ConnectionFactory.getConnection();
                    rs = con.createStatement().executeQuery(query);
                    //step through the results
                    rs.next();
                    // count(*) always returns exactly one row, so the cursor is read after a
                    // single next().
                    fullListSize = rs.getInt(1);
                    rs.close();
                } catch (SQLException sqle) {
                    LOG.error(sqle);
                } finally {
                    try {
                        if (con != null) con.close();
                    } catch (SQLException sqle) {
                        LOG.error(sqle);
                    }
                }
            } else {
                //the first row holds the grand total and count; any further rows hold per-day subtotals
                query = SUMMARY_SQL_1 + getWhereClause(searchTerm, feeType, startDate, endDate, schoolTerm) + SUMMARY_SQL_2;
                LOG.debug("Executing query2: "+query);
                
                try {
                    // Per-day counts are summed so each stored value is the row number that ends a
                    // day; counts 3 and 5 give boundaries 3 and 8.
                    int boundaryMarker = 0;
                    con = ConnectionFactory.getConnection();
                    rs = con.createStatement().executeQuery(query);
                    //step through the results
                    rs.next();
                    grandTotal = rs.getDouble(1);
                    fullListSize = rs.getInt(2);
                    while(rs.next()) {
                        Date day = rs.getDate(1);
                        subtotals.put(day, new Double(rs.getDouble(2)));
                        boundaryMarker += rs.getInt(3);
                        subtotalBoundaries.add(new Integer(boundaryMarker));
                    }
                    rs.close();
                } catch (SQLException sqle) {
                    LOG.error(sqle);
                } finally {
                    try {
                        if (con != null) con.close();
                    } catch (SQLException sqle) {
                        LOG.error(sqle);
                    }
                }
                LOG.debug("BOUNDARIES: "+subtotalBoundaries);
            }
        }
        
        return fullListSize;
    }
    
    public double getSubtotalForDay(Date day) {
        // Returns -1 when the day has no entry, which includes any call made before
        // getFullListSize has filled the map.
        double retval = -1;
        Double subtotal = (Double) subtotals.get(day);
        
        if(subtotal != null) retval = subtotal.doubleValue();
        
        return retval;
    }
    
    /**
     * @return true if this row number, based on the relation between its (logically ascending or
     * descending) order, locates the end of a day in the list 
     */
    public boolean isBoundary(int rowNum) {
        // In ascending order the row number is mirrored against fullListSize: with 10 rows, row 3
        // is checked as 7 and row 10 stays 10. In descending order the number is used as given.
        if(!descending) rowNum = rowNum == fullListSize ? fullListSize : fullListSize - rowNum;
        
        return subtotalBoundaries.contains(new Integer(rowNum));
    }
    
    public double getGrandTotal() {
        return grandTotal;
    }
}
