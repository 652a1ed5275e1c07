package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FeeBookReport extends FinancialReport {

	/**
	 * Request attribute key under which this report is stored for the decorator.
	 */
	public static final String REPORT_KEY = "FEEBOOK_REPORT";

	private static final String COUNT_SQL = 
        "select count(*)" +
        " from financials.feebook";

	/**
	 * Both summary queries end in a grouping set of (), so the database also returns one
	 * grand-total row whose grouping columns are null.
	 */
	private static final String SUMMARY_STUDENT_SQL_1 =
		"select ssn, name, sum(amount), count(amount)" +
		" from financials.feebook";

	private static final String SUMMARY_STUDENT_SQL_2 = 
		" group by grouping sets ((ssn, name),())";

	private static final String SUMMARY_TYPE_SQL_1 =
		"select type, description, sum(amount), count(amount)" +
		" from financials.feebook";

	/**
	 * Descending order on type places the null grand-total row first, which getFullListSize reads
	 * as the total row count before it reads the group rows.
	 */
	private static final String SUMMARY_TYPE_SQL_2 =
		" group by grouping sets ((type, description),()) order by type desc";

	private static final String DISCREPANCY_SQL =
		"select ssn" + 
		" from financials.feebook" +
		" group by ssn" + 
		" having sum(amount)<>0";

	/**
	 * The row number is computed over the filtered rows in the order given by the sort clause, so
	 * the outer range selects one page in that order.
	 */
	private static final String PAGINATED_LIST_SQL_1 =
        "select * from (" +
        "select ssn" +
        ", name" +
        ", status" +
        ", acadsort" +
        ", namesort" +
        ", type" +
        ", description" +
        ", sortorder" +
        ", amount" +
        ", term" +
        ", termname" +
        ", regstat" +
        ", entstat" +
        ", refnum" +
        ", date" +
        ", rownumber() over (";

    private static final String PAGINATED_LIST_SQL_2 =
        ") as rownum from financials.feebook";

    private static final String PAGINATED_LIST_SQL_3 =
            ") as feebook_temp where rownum between ";

    private static final String FULL_LIST_SQL_1 =
        "select ssn" +
        ", name" +
        ", status" +
        ", acadsort" +
        ", namesort" +
        ", type" +
        ", description" +
        ", sortorder" + 
        ", sum(amount) as amount" + 
		", term" +
		", termname" +
		", regstat" +
		", entstat" + 
		", refnum" +
		", date from financials.feebook";
	
	/**
	 * The (name, ssn) grouping set adds one subtotal row per student, carrying null in the detail
	 * columns and the student's summed amount.
	 */
	private static final String FULL_LIST_SQL_2 = 
		" group by grouping sets ((ssn, name, status, acadsort, namesort, type, description, sortorder, term, termname, regstat, entstat, refnum, date),(name, ssn)) ";

	private static final String REFRESH_SQL = "refresh table financials.feebook";

	/**
	 * Columns of the feebook listing by which the report may be ordered.
	 */
	private static final String[] SORT_COLUMNS = {
		"ssn", "name", "status", "acadsort", "namesort", "type", "description", "sortorder",
		"amount", "term", "termname", "regstat", "entstat", "refnum", "date"
	};
	
    private static final Log LOG = LogFactory.getLog(FeeBookReport.class);
    
    /**
     * Data currently being listed via tag library.
     */
    private List list = new ArrayList();

    /**
     * Total size of the resultset which is to be paginated.
     */
    private int fullListSize = -1;
    
    /**
     * The data sample that this report has been configured to display: ALL_DATA for all data, 
     * PAID_FEES_DATA for paid fees only, any other value for unpaid fees only.
     */
    private int dataSlice = ALL_DATA;
    
    /**
     * Controls whether the balance in the feebook must be zero (NO_DISCREPANCIES), nonzero (any other 
     * nonzero value), or is not taken into account at all (ALL_DISCREPANCIES).
     */
    private int balanceType = ALL_DISCREPANCIES;
    
    /**
     * If we are sorting by student, the value will be ssn.  If we are sorting by fee type, it will 
     * be the type code or description. 
     */
	private Map subtotals = new HashMap();

    /**
     * If there is a dataset not fully contained on the current page, the position of the next subtotal boundary 
     * relative to the beginning of the current page can be determined by subtracting the current page position from 
     * the appropriate value in this set
     */
    private List subtotalBoundaries = new ArrayList();

    /**
     * Constructor.
     * 
     * @param pageSize number of records to be displayed on this page of the pagination
     * @param pageNum page at the beginning of which the specified records are to appear
     * @param sortCriterion name of the database table column to use for paginating the data
     * @param descending true if the data should be sorted in reverse order, false otherwise
     * @param startDate date announcing the start of the date range to be displayed
     * @param endDate date announcing the end of the date range to be displayed
     * @param schoolTerm the school term for which the data should be displayed
     * @param searchTerm the string to be used in the search criterion on the current page of results.  
     * @param dataSlice an indicator of the subset of the data which should be displayed, based on paid or unpaid status.
     * @param balanceType an indicator of whether lines for this SSN are shown when the total value of the fees for the SSN 
     * is zero, nonzero, or doesn't matter.
     */
    public FeeBookReport(int pageSize, int pageNum, String sortCriterion, boolean descending, Date startDate, Date endDate, String schoolTerm,
			             String searchTerm, int dataSlice, int balanceType) {
    	super(pageSize, pageNum, sortCriterion, descending, startDate, endDate, schoolTerm, searchTerm);
    	if(sortCriterion == null) {
    		this.sortCriterion = "name";
    	}
    	this.dataSlice = dataSlice;
    	this.balanceType = balanceType;
    }
    
    /**
     * Returns the records of the current page, querying the database on the first call.  
     */
    public List getList() {
    	LOG.debug("getList()");
    	// An empty list is taken to mean "not loaded yet", so a page that returned no rows is
    	// queried again on every call.
    	if(list.size() == 0) {
	    	// Page numbers start at 1. With pageSize 20 and pageNum 3 the range is rows 41 to 60,
	    	// both ends included.
	    	int last = pageNum * pageSize;
	    	int first = (last - (pageSize - 1));
			String query = PAGINATED_LIST_SQL_1 + 
	        getSortClause(sortCriterion, descending) + 
	        PAGINATED_LIST_SQL_2 + 
	        getWhereClause(searchTerm, startDate, endDate, schoolTerm, dataSlice, balanceType) + 
	        PAGINATED_LIST_SQL_3 + first + " and " + last;
			System.out.println("(FeeBookReport.java) getList() sql: " + query);
			try {
				list = populateList(query);
			} catch (FinancialReportException fre) {
				LOG.error(fre);
			}
    	}
    	return list;
    }
    
	
	/**
	 * Returns full resultset (no pagination) to be decorated by the DisplayTag library.
	 */
	public static List getFullList(Date from, Date to, String schoolTerm, String searchTerm, String sortTerm, boolean descending, int dataSlice, int balanceType) throws FinancialReportException {
		LOG.debug("getFullList()");
		String query = FULL_LIST_SQL_1 + 
				getWhereClause(searchTerm, from, to, schoolTerm, dataSlice, balanceType) +
				FULL_LIST_SQL_2 + 
				getSortClause(sortTerm, descending);
		System.out.println("(FeeBookReport.java)  getFullList() sql: " + query);
		return populateList(query);
	}
	
	public static String getSortClause(String sortTerm, boolean descending) {
		String clause = "order by ";
		// Only names from SORT_COLUMNS reach the order by clause, and anything else falls back to
		// name.
		sortTerm = sortColumn(sortTerm);
		clause = clause + sortTerm;
		if(descending) {
			clause = clause + " desc";
		}
		// Sorting by name adds ssn, sortorder and type as tie-breakers, which keep each student's
		// rows together and in a fixed order across pages.
		if(sortTerm.equals("name")) {
			clause = clause + ", ssn, sortorder, type";
		}
		return clause;
	}
	
	/**
	 * Returns the listing column matching the given sort term, or "name" if there is none.
	 */
	private static String sortColumn(String sortTerm) {
		if(sortTerm != null) {
			String term = sortTerm.trim();
			for(int i = 0; i < SORT_COLUMNS.length; i++) {
				if(SORT_COLUMNS[i].equalsIgnoreCase(term)) {
					return SORT_COLUMNS[i];
				}
			}
		}
		return "name";
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}
	
	public static String getWhereClause(String searchTerm, Date from, Date to, String schoolTerm, int dataSlice, int balanceType) {
		String clause = "";
		if(searchTerm != null && !searchTerm.equals("")) {
			// Only single quotes are doubled, so % and _ in the term still act as LIKE wildcards.
			String term = escapeQuotes(searchTerm.toUpperCase());
			clause = clause + " where (translate(ssn) like '%" + term + "%'" +
					" or translate(name) like '%" + term + "%'" +
					" or translate(type) like '%" + term + "%'" +
					" or translate(description) like '%" + term + "%'" +
					" or translate(status) like '%" + term + "%')";
		}
		// The date range is applied only when both ends are given. A single date on its own
		// filters nothing.
		if(from != null && to != null) synchronized (SQL_DAY_FORMAT) {
			if(clause.equals("")) {
				clause = " where ";
			} else {
				clause = clause + " and ";
			}
			clause = clause + "(date(date) between date('" + SQL_DAY_FORMAT.format(from) + "') and date('" + SQL_DAY_FORMAT.format(to) + "'))";
		}
		if(schoolTerm != null && schoolTerm.length() > 0) {
			if(clause.equals("")) {
				clause = " where ";
			} else {
				clause = clause + " and ";
			}
	    	clause = clause + "translate(term)=translate('" + escapeQuotes(schoolTerm) + "')";
		}
		// ALL_DATA adds no filter, PAID_FEES_DATA keeps paid rows, and any other value keeps unpaid rows.
		if(dataSlice != ALL_DATA) {
			if(clause.equals("")) {
				clause = " where ";
			} else {
				clause = clause + " and ";
			}
			if(dataSlice == PAID_FEES_DATA) {
		    	clause = clause + "paid = 1";
			} else {
		    	clause = clause + "paid = 0";
			}
		}
		// NO_DISCREPANCIES keeps students whose amounts sum to zero, and any other nonzero value
		// keeps students with a nonzero balance.
		if(balanceType != ALL_DISCREPANCIES) {
			if(clause.equals("")) {
				clause = " where ";
			} else {
				clause = clause + " and ";
			}
			if(balanceType == NO_DISCREPANCIES) {
		    	clause = clause + "ssn not in (select ssn from financials.feebook group by ssn having sum(amount)<>0)";
			} else {
		    	clause = clause + "ssn in (select ssn from financials.feebook group by ssn having sum(amount)<>0)";
			}
		}
		return clause;
	}

    /**
     * Returns a count of all records on the current resultset, for use with pagination.
     */
    public int getFullListSize() {
    	LOG.debug("getFullListSize()");
    	// The result is cached after the first successful query. If the query fails, the size
    	// stays at -1 and the query is tried again on the next call.
    	if(fullListSize < 0) {
    		Connection con = null;
            // A plain count is enough when no subtotals are needed. Sorting by name, type or ssn
            // also fills the subtotals and their boundaries.
            if(!sortCriterion.equals("name") && !sortCriterion.equals("type") && !sortCriterion.equals("ssn")) {
	        	String query = COUNT_SQL + 
	        	getWhereClause(searchTerm, startDate, endDate, schoolTerm, dataSlice, balanceType);
	        	LOG.debug("Executing query: " + query);
	            try {
	            	con = ConnectionFactory.getConnection();
	            	Statement s = con.createStatement();
	        		ResultSet rs = s.executeQuery(query);
	        		rs.next();
	        		fullListSize = rs.getInt(1);
	        		rs.close();
	            } catch (SQLException sqle) {
	            	LOG.error(sqle);
	            } finally {
	                try {
	                    if (con != null) con.close();
	                } catch (SQLException e) {
	                    LOG.error(e);
	                }
	            }
            } else {
            	String query = null;
            	if(sortCriterion.equals("type")) {
            		query = SUMMARY_TYPE_SQL_1 +
            				getWhereClause(searchTerm, startDate, endDate, schoolTerm, dataSlice, balanceType) +
            				SUMMARY_TYPE_SQL_2 ;
            	} else {
            		query = SUMMARY_STUDENT_SQL_1 +
            				getWhereClause(searchTerm, startDate, endDate, schoolTerm, dataSlice, balanceType) +
            				SUMMARY_STUDENT_SQL_2 + " order by " + sortCriterion + " desc";
            	}
	        	LOG.debug("Executing query: " + query);
            	LOG.debug("FeeBookReport, getFullListSize(): " + query);
            	PreparedStatement ps = null;
	            try {
	            	con = ConnectionFactory.getConnection();
	            	ps = con.prepareStatement(query);
	        		ResultSet rs = ps.executeQuery();
	        		// The first row is the grand total, and its count(amount) becomes the list
	        		// size. Every later row is one group.
	        		rs.next();
	        		fullListSize = rs.getInt(4);
	        		int boundaryMarker = 0;
	        		while(rs.next()) {
	        			// The subtotal key is the first grouping column, ssn or type. It is never
	        			// name or description.
	        			String key = rs.getString(1);
	        			subtotals.put(key, new Double(rs.getDouble(3)));
	        			// The boundaries are running sums of the group counts. For groups of 3, 5
	        			// and 2 rows they are 3, 8 and 10, counted in descending order.
	        			boundaryMarker = boundaryMarker + rs.getInt(4);
	        			subtotalBoundaries.add(new Integer(boundaryMarker));
	        		}
	        		rs.close();
	            } catch (SQLException sqle) {
	            	LOG.error(sqle);
	            } finally {
	                try {
	                	if (ps != null) ps.close();
	                    if (con != null) con.close();
	                } catch (SQLException e) {
	                    LOG.error(e);
	                }
	            }
            }
    	}
		return fullListSize;
    }
    
    /**
     * If this report is sorted by student, the value is the SSN.  If this report is sorted by fee type, the 
     * value is the type or description.  Returns -1 if no subtotal is known for the value.
     */
    public double getSubtotal(String value) {
    	double retval = -1;
    	Double subtotal = (Double)subtotals.get(value);
    	if(subtotal != null) {
    		retval = subtotal.doubleValue();
    	} else {
    		LOG.warn("Unable to obtain value subtotal for " + value);
    	}
    	return retval;
    }
    
    /**
     * Returns true if the given row of the full list ends a subtotal group.
     */
    public boolean isBoundary(int fullRowNum) {
    	
    	// The boundaries are counted in descending order, so ascending row numbers are converted first.
    	if(!descending) {
    		// Ascending row r is mirrored to fullListSize minus r. With 10 rows, row 7 maps to 3
    		// and the last row maps to 10.
    		fullRowNum = fullRowNum == fullListSize ? fullListSize : fullListSize - fullRowNum;
    	}
    	return subtotalBoundaries.contains(new Integer(fullRowNum)); 
    }
    


    /**
     * Refreshes the feebook summary table.
     * 
     * @throws FinancialReportException if the refresh fails
     */
	public static void refresh() throws FinancialReportException {
		LOG.debug("REFRESHING FeeBookReport summary table.");
		List records = new ArrayList();
		Connection con = null;
    	Statement s = null;
        try {
        	con = ConnectionFactory.getConnection();
        	s = con.createStatement();
        	s.execute(REFRESH_SQL);
        } catch (SQLException sqle) {
        	throw new FinancialReportException(sqle.getMessage(), sqle);
        } finally {
            try {
            	if (s != null) s.close();
                if (con != null) con.close();
            } catch (SQLException e) {
                LOG.error(e);
            }
        }
	}
	
}
