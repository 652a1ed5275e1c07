/*
 * Base class for displaytag paged report listings. It carries the page number, page size, sort
 * column and direction, plus optional date-range, school-term and search-term filters for
 * subclasses to use. Every constructor passes nulls for the filters it omits down to the full
 * constructor. The static populateList runs a finished SQL string and returns its rows as
 * DynaBeans, and the getters hand the paging and sort settings to displaytag.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;

public abstract class FinancialReport implements PaginatedList, ReportConstants {

	// Constants
	//
	private static final Log LOG = LogFactory.getLog(FinancialReport.class);

	/**
	 * The pattern is a four-digit year followed by the three-digit day of the year, so the 32nd
	 * day of a year formats as that year followed by 032.
	 */
	protected final static DateFormat SQL_DAY_FORMAT = new SimpleDateFormat(
	"yyyyDDD");

	// Instance variables
	//
	protected int pageNum = 1;

	protected int pageSize = 10;

	protected String sortCriterion = null;

	protected boolean descending = false;

	protected java.util.Date startDate = null;

	protected java.util.Date endDate = null;

	protected String searchTerm = null;

	protected String schoolTerm = null;

	// Constructor.
	//
	public FinancialReport(int pageSize, int pageNum,
			 String sortCriterion, boolean descending) {
		// Omitted filters become null, so subclasses must treat a null filter as "not applied".
		this(pageSize, pageNum, sortCriterion, descending, null, null, null,
				null);
	}

	public FinancialReport(int pageSize, int pageNum,
			 String sortCriterion, boolean descending, String searchTerm) {
		this(pageSize, pageNum, sortCriterion, descending, null, null, null,
				searchTerm);
	}

	public FinancialReport(int pageSize, int pageNum,
			 String sortCriterion,
			boolean descending, String schoolTerm, String searchTerm) {
		this(pageSize, pageNum, sortCriterion, descending, null, null,
				schoolTerm, searchTerm);
	}

	public FinancialReport(int pageSize, int pageNum,
			 String sortCriterion, boolean descending,
			java.util.Date startDate, java.util.Date endDate, String searchTerm) {
		this(pageSize, pageNum, sortCriterion, descending, startDate, endDate,
				null, searchTerm);
	}

	public FinancialReport(int pageSize, int pageNum,
			 String sortCriterion, boolean descending,
			java.util.Date startDate, java.util.Date endDate, String schoolTerm,
			String searchTerm) {
		// No range checks are made, so a zero or negative page size or number is kept as given.
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		this.sortCriterion = sortCriterion;
		this.descending = descending;
		this.searchTerm = searchTerm;
		this.startDate = startDate;
		this.endDate = endDate;
		this.schoolTerm = schoolTerm;
	}

	/**
	 * Fetches rows from the database using the given query.
	 *
	 * @param query
	 *            the query
	 * @return the matching rows
	 * @throws FinancialReportException
	 */
	public static List populateList(String query)
			throws FinancialReportException {
		LOG.debug("Executing query: " + query);
		List list = new ArrayList();

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ConnectionFactory.getConnection();

			// No parameters are bound, so the caller must build the complete SQL text, including
			// any filter values.
			ps = con.prepareStatement(query);
			ResultSet rs = ps.executeQuery();

			// RowSetDynaClass copies the rows into memory as DynaBeans keyed by column name, so
			// the list stays usable after the result set, statement and connection are closed.
			RowSetDynaClass results = new RowSetDynaClass(rs);
			list = results.getRows();
			rs.close();
		} catch (SQLException sqle) {
			// On failure the caller gets an exception, never a partial or empty list.
			throw new FinancialReportException(sqle.getMessage(), sqle);
		} finally {
			// Close errors are only logged, so they cannot replace the returned list or the
			// exception already thrown.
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

		return list;
	}

	// /////////////////////////////////////
	//
	// Instance methods
	//
	public int getPageNumber() {
		return pageNum;
	}

	public int getObjectsPerPage() {
		return pageSize;
	}

	public String getSortCriterion() {
		return sortCriterion;
	}

	public SortOrderEnum getSortDirection() {
		return descending ? SortOrderEnum.DESCENDING : SortOrderEnum.ASCENDING;
	}

	public String getSearchId() {
		return null;
	}
}
