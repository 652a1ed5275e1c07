/*
 * Abstract base for paged report lists that displaytag renders through PaginatedList. It holds the
 * page number, page size, sort column and direction, and an optional date range, school term and
 * search term. Every shorter constructor delegates to the eight-argument one and passes null for
 * whatever it omits. The static populateList runs a SQL string on a connection opened with the
 * calling user's credentials and returns the rows as DynaBeans copied by RowSetDynaClass, so the
 * list stays usable after the connection is closed. Subclasses supply the remaining PaginatedList
 * methods.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.financials.FinancialReportException;
import edu.renvedex.saa.portal.financials.ReportConstants;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;

public abstract class GenericReport
		implements PaginatedList, ReportConstants {

	private static final Log LOG = LogFactory.getLog(GenericReport.class);

	/**
	 * Year and day-of-year date format
	 */
	protected static final DateFormat SQL_DAY_FORMAT = new SimpleDateFormat("yyyyDDD");

	// instance variables
	protected int             pageNum		= 1;
	/**
	 * These initial values never survive construction, because every constructor ends in the
	 * eight-argument one, which assigns all eight fields.
	 */
	protected int             pageSize		= 10;
	protected String          sortCriterion		= null;
	protected boolean         descending	= false;
	protected Date            startDate		= null;
	protected Date            endDate		= null;
	protected String          searchTerm	= null;
	protected String		  schoolTerm	= null;


	/**
	 * The page size comes first and the page number second; both are int, so swapping them still
	 * compiles.
	 */
	public GenericReport(	int numResultsPerPage,
							int pageNum,
							String sortCriterion,
							boolean descending) {
		this(numResultsPerPage, pageNum, sortCriterion, descending, null, null, null, null);
	}

	public GenericReport(	int numResultsPerPage,
							int pageNum,
							String sortCriterion,
							boolean descending,
							String searchTerm) {
		this(numResultsPerPage, pageNum, sortCriterion, descending, null, null, null, searchTerm);
	}

	/**
	 * schoolTerm comes before searchTerm, and both are Strings, so swapping them compiles silently
	 * and filters on the wrong value.
	 */
	public GenericReport(
		int numResultsPerPage,
		int pageNum,
		String sortCriterion,
		boolean descending,
		String schoolTerm,
		String searchTerm) {
		this(numResultsPerPage, pageNum, sortCriterion, descending, null, null, schoolTerm, searchTerm);
	}

	/**
	 * This form leaves schoolTerm null, filling that slot between endDate and searchTerm.
	 */
	public GenericReport(	int numResultsPerPage,
							int pageNum,
							String sortCriterion,
							boolean descending,
							Date startDate,
							Date endDate,
							String searchTerm) {
	
	this(	numResultsPerPage, 
		pageNum, sortCriterion, 
		descending, 
		startDate, 
		endDate, 
		null, 
		searchTerm);
	}

	public GenericReport(	int numResultsPerPage,
							int pageNum,
							String sortCriterion,
							boolean descending,
							Date startDate,
							Date endDate,
							String schoolTerm,
							String searchTerm) {
		this.pageSize = numResultsPerPage;
		this.pageNum = pageNum;
		this.sortCriterion = sortCriterion;
		this.descending = descending;
		this.searchTerm = searchTerm;
		this.startDate = startDate;
		this.endDate = endDate;
		this.schoolTerm = schoolTerm;
	}

	/**
	 * Populate a list with the result set of a query
	 * @param query SQL query
	 * @param user the User calling the query
	 * @return List resulting List (never null but may be empty)
	 * @throws FinancialReportException
	 */
	@SuppressWarnings("unchecked") public static List populateList(String query, User user)
			throws FinancialReportException {
	
		// The full SQL text, including any inlined selection values, goes to the debug log.
		LOG.debug("Executing query: " + query);
		List list = new ArrayList();
	
		Connection        con = null;
		PreparedStatement ps  = null;
	
		try {
			// A fresh connection is opened per call with the user's own name and password, so user
			// must not be null.
			con = ConnectionFactory.getConnection(user.getUserName(), user.getPassword());
			ps  = con.prepareStatement(query);
			ResultSet rs = ps.executeQuery();
			// RowSetDynaClass copies every row into memory, so the whole result set is loaded no
			// matter what page size the report uses.
			RowSetDynaClass results = new RowSetDynaClass(rs);
			list = results.getRows();
			rs.close();
	
		} catch (SQLException sqle) {
			// SQL errors are rethrown as FinancialReportException with the cause kept, while
			// errors from closing in the finally block are only logged so they cannot replace the
			// result or the original exception.
			throw new FinancialReportException(sqle.getMessage(), sqle);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {				
				LOG.error(e);
			}	
		}
	 
		// A query with no rows returns an empty list, not null.
		return list;
	}

	/**
	 * @see org.displaytag.pagination.PaginatedList#getPageNumber()
	 */

	public int getPageNumber() {
		return pageNum;
	}

	/**
	 * @see org.displaytag.pagination.PaginatedList#getObjectsPerPage()
	 */
	public int getObjectsPerPage() {
		return pageSize;
	}

	/**
	 * @see org.displaytag.pagination.PaginatedList#getSortCriterion()
	 */
	public String getSortCriterion() {
		return sortCriterion;
	}
	
	/**
	 * @see org.displaytag.pagination.PaginatedList#getSortDirection()
	 */
	public SortOrderEnum getSortDirection() {
		// The boolean flag maps onto the displaytag enum, with false meaning ascending.
		return (descending ? (SortOrderEnum.DESCENDING) : (SortOrderEnum.ASCENDING));
	}
	
	/**
	 * @see org.displaytag.pagination.PaginatedList#getSearchId()
	 */
	public String getSearchId() {
		// Null means no search id is provided.
		return null;
	}
}
