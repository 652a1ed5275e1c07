package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines a report on SiUy fee transactions.
 * This is a paginated report with a defined way to page through using a SQL query
 * to the View 'fee_transactions_display.'
 *
 */
public class TransactionFeeQueryReport extends FinancialReport
{
	public static final String REPORT_KEY = "TRANSACTION_FEE_REPORT";
	
	private static final String COUNT_SQL = "select count(*), sum(check_amount) from financials.fee_transactions_display";
	private static final String LIST_SQL_1 = "select payor_firstname, payor_lastname, date, time, check_amount, type_description, type_group, transaction, aba_rt, account_num, type_code, check_num  from financials.fee_transactions_display";
	private static final String FULL_LIST_SQL_1 = "select payor_firstname, payor_lastname, date, time, sum(check_amount) as check_amount, type_description, type_group, transaction, aba_rt, account_num, type_code, check_num from financials.fee_transactions_display";
	private static final String FULL_LIST_SQL_2 =
		" group by grouping sets ((payor_firstname, payor_lastname, date, time, type, type_description, type_group, transaction, aba_rt, account_num, type_code, check_num), ())";
	private static final String PAGINATED_LIST_SQL_1 = 
		"select * from " +
			"(select payor_firstname, payor_lastname, date, time, check_amount, type_description, type_group, " +
				"transaction, aba_rt, account_num, type_code, check_num, " +
				"rownumber() over (";
	private static final String PAGINATED_LIST_SQL_2 = ") as rownum from financials.fee_transactions_display";
	private static final String PAGINATED_LIST_SQL_3 = ") as fee_transactions_temp where rownum between ";
	private static final String SUMMARY_SQL_1 = "select date, sum(check_amount), count(check_amount) as count from financials.fee_transactions_display";
	private static final String SUMMARY_SQL_2 = " group by grouping sets ((date),()) ";
	private static final String BASIC_WHERE_CLAUSE = " where status = 'Non-Reg Fee Payment' ";
	private static final Set SORT_COLUMNS = new HashSet(Arrays.asList(new String[] {
		"payor_firstname", "payor_lastname", "date", "time", "check_amount", "type_description",
		"type_group", "transaction", "aba_rt", "account_num", "type_code", "check_num", "type" }));
	
	private static final Log LOG = LogFactory.getLog(TransactionFeeQueryReport.class);
	private List list = new ArrayList();	// list for display
	private List subtotalBoundaries = new ArrayList();	// where to draw subtotals
	private double grandTotal = 0.00;
	private Map subtotals = new HashMap();
	
	protected int fullListSize = -1;
	
	// Search fields
	private String searchfirstname = null;
	private String searchlastname = null;
	private String type = null;

	public static final String ALL = "All";

	public TransactionFeeQueryReport(int pageSize, int pageNum, String sortCriterion, boolean descending,
									 Date startDate, Date endDate, String searchfirstname,
									 String searchlastname, String type)
	{
		super(pageSize, pageNum, sortCriterion, descending, startDate, endDate, null, null);
		if (sortCriterion == null)
			this.sortCriterion = "date";
		
		this.searchfirstname = searchfirstname;
		this.searchlastname = searchlastname;
		this.type = type;
	}

	/**
	 * Returns the paginated list of transaction fee details.
	 */
	public List getList()
	{
		LOG.debug("getList()");
		// The list is queried once and cached; an empty result or a failed query leaves it empty,
		// so the next call queries again.
		if (list.size() == 0)
		{
			// Rows are numbered from 1, so page 3 with 25 per page covers rows 51 to 75 inclusive.
			int last = pageNum * pageSize;
			int first = last - (pageSize - 1);
			String whereClause = getWhereClause(searchfirstname, searchlastname, type, startDate, endDate);
			// The order by clause sits inside rownumber() over (...), so row numbers follow the
			// chosen sort and the page slice matches what the user sorted by.
			String query = new StringBuffer(PAGINATED_LIST_SQL_1).append(getSortClause(sortCriterion, descending))
				.append(PAGINATED_LIST_SQL_2).append(whereClause).append(PAGINATED_LIST_SQL_3)
				.append(first).append(" and ").append(last).toString();
			LOG.debug(new StringBuffer("getList(): ").append(query).toString());
			try { list = populateList(query); }
			catch (FinancialReportException fre) { LOG.error(fre); }
		}
		return list;
	}

	/**
	 * Returns the full list of transaction fee details, with a total row
	 * at the very end.
	 */
	public static List getFullList(Date startDate, Date endDate, String searchfirstname,
		String searchlastname, String type, String sortTerm, boolean descending) throws FinancialReportException
	{
		String whereClause = getWhereClause(searchfirstname, searchlastname, type, startDate, endDate);
		String query = new StringBuffer(FULL_LIST_SQL_1).append(whereClause)
			.append(FULL_LIST_SQL_2).append(getSortClause(sortTerm, descending)).toString();
		System.out.println(new StringBuffer("(TransactionFeeQueryReport.java) getFullList() sql: ").append(query).toString());

		// With grouping sets the database adds one row where every grouped column is null, holding
		// the sum over all matching rows.
		List results = populateList(query);

		// If no search filters apply, this is given the grand total label.
		String totalName = BASIC_WHERE_CLAUSE.equals(whereClause) ? "Grand Total:" : "Total: ";

		// Let's stick the totals in here
		if (descending)
		{
			Object obj = results.remove(0);
			DynaBean row = (DynaBean)obj;
			row.set("type_code", totalName);
			
			// Put it back in at the end.
			results.add(results.size(), row);
		}
		else
		{
			// An empty list makes results.size()-1 equal -1, so get throws rather than labelling a
			// row.
			Object obj = results.get(results.size()-1);
			DynaBean row = (DynaBean)obj;
			row.set("type_code", totalName);
		}
		
		return results;
	}
	
	/**
	 *	Generates an order by clause to insert into a SQL statement.
	 *	@param sortTerm the term to sort on.  "date" if this is null.
	 */
	public static String getSortClause(String sortTerm, boolean descending)
	{
		StringBuffer clause = new StringBuffer("order by ");

		// Only names listed in SORT_COLUMNS reach the SQL, since the term is pasted straight into
		// the statement; anything else falls back to date.
		if ((sortTerm == null) || !isSortable(sortTerm)) clause.append("date ");
		else clause.append(descending ? sortTerm.replace(",", " desc,") : sortTerm);

		if (descending) clause.append(" desc");
		
		LOG.debug(new StringBuffer("getSortClause: ").append(clause.toString()).toString());
		return clause.toString();
	}

	/**
	 * Indicates whether the sort term is a comma-separated list of report columns.
	 */
	private static boolean isSortable(String sortTerm)
	{
		// A term such as "date, time" passes because each part is trimmed and lowercased before
		// the lookup.
		String[] terms = sortTerm.split(",");
		if (terms.length == 0) return false;
		for (int i = 0; i < terms.length; i++)
		{
			if (!SORT_COLUMNS.contains(terms[i].trim().toLowerCase())) return false;
		}
		return true;
	}
	
	/**
	 * Static convenience method to generate a <em>where</em> clause from the
	 * given search fields.
	 * @param startDate the earliest day to include
	 * @param endDate the latest day to include
	 */
	public static String getWhereClause(String searchfirstname, String searchlastname,
		String type, Date startDate, Date endDate)
	{
		StringBuffer clause = new StringBuffer(BASIC_WHERE_CLAUSE);
		
		// Single quotes are doubled so the values stay inside the SQL literals
		if ((type != null) && !type.equals("") && !type.equals(ALL))
		{
			clause.append(new StringBuffer(" and translate(type) = '").append(type.toUpperCase().replace("'", "''")).append("'").toString());
		}
		// An empty type matches rows whose upper-cased type is empty, while null and "All" add no
		// type filter.
		if ((type != null) && type.equals(""))
		{
			clause.append(" and translate(type) = ''");
		}
		
		if ((searchfirstname != null) && !searchfirstname.equals(""))
			clause.append(new StringBuffer(" and translate(payor_firstname) like '%").append(searchfirstname.toUpperCase().replace("'", "''")).append("%'").toString());

		if ((searchlastname != null) && !searchlastname.equals(""))
			clause.append(new StringBuffer(" and translate(payor_lastname) like '%").append(searchlastname.toUpperCase().replace("'", "''")).append("%'").toString());
		
		// Search for matching date range
		if ((startDate != null) && (endDate != null))
		synchronized (SQL_DAY_FORMAT)
		{
			clause.append(new StringBuffer(" and (date between date('").append(SQL_DAY_FORMAT.format(startDate)).append("')")
				.append(" and date('").append(SQL_DAY_FORMAT.format(endDate)).append("'))").toString());
		}
		
		return clause.toString();
	}
	
	/**
	 * Returns the total number of <em>all</em> the transaction fees corresponding
	 * to the current search criteria and <em>not</em> just the current page.
	 */
	public int getFullListSize()
	{
		LOG.debug("getFullListSize()");

		// Computed once per report; if the query fails fullListSize stays -1 and the next call
		// tries again.
		if (fullListSize < 0)
		{
			Connection con = null;

			// A different SELECT statement is used depending on the sort column;
			// only a date sort collects daily subtotals.
			if (!sortCriterion.startsWith("date"))
			{
				// Get the size (count).
				String whereClause = getWhereClause(searchfirstname,
													searchlastname,
													type,
													startDate, endDate);
				String query = new StringBuffer(COUNT_SQL).append(whereClause).toString();

				LOG.debug(new StringBuffer("Executing query: ").append(query).toString());
				try
				{
					con = ConnectionFactory.getConnection();
					ResultSet rs = con.createStatement().executeQuery(query);
					// A count query always yields one row; the sum in column 2 is null when
					// nothing matches, and getDouble gives 0 for it.
					rs.next();	// gets the first/only row
					fullListSize = rs.getInt(1);
					grandTotal = rs.getDouble(2);
					rs.close();
				}
				catch (SQLException sqle)
				{
					LOG.error(sqle);
				}
				finally
				{
					try { if (con != null) con.close(); }
					catch (SQLException e) { LOG.error(e); }
				}
			}
			else // This sort column starts with "date"
			{
				String whereClause = getWhereClause(searchfirstname, searchlastname,
												type, startDate, endDate);
				// Daily subtotals plus a grand total row
				String query = new StringBuffer(SUMMARY_SQL_1).append(whereClause)
					.append(SUMMARY_SQL_2).append(getSortClause("date", descending)).toString();
				LOG.debug(new StringBuffer("else getFullListSize(): ").append(query).toString());
				 
				// Run the query, and store the values and subtotals we need.
				try
				{
					con = ConnectionFactory.getConnection();
					ResultSet rs = con.createStatement().executeQuery(query);
					
					// Running count of rows up to and including each day; with 3 rows on the first
					// day and 2 on the next, the boundaries are 3 and 5.
					int boundaryMarker = 0;	// mark where the subtotal row goes
					// Groups come back in the report's sort order, so the running count matches
					// the row positions of the detail list.
					while (rs.next())
					{
						Date day = rs.getDate(1);
						// The empty grouping set () gives the only row with a null date, and it
						// carries the grand total and the full row count.
						if (day == null)	// this is the grand total row
						{
							grandTotal = rs.getDouble(2);
							fullListSize = rs.getInt(3);
						}
						else
						{
							subtotals.put(day, new Double(rs.getDouble(2)));
							boundaryMarker += rs.getInt(3);
							LOG.debug(new StringBuffer("boundaryMarker: ").append(boundaryMarker).toString());
							subtotalBoundaries.add(new Integer(boundaryMarker));
						}
					}
					rs.close();
				}
				catch (SQLException sqle)
				{
					LOG.error(sqle);
				}
				finally
				{
					try { if (con != null) con.close(); }
					catch (SQLException e) { LOG.error(e); }
				}
				LOG.debug(new StringBuffer("BOUNDARIES: ").append(subtotalBoundaries).toString());
			}
		}
		return fullListSize;
	}
	
	/**
	 * Returns the subtotal for the specified day.
	 */
	public double getSubtotalForDay(Date day)
	{
		// -1 marks a day with no subtotal, which also covers days outside the current search.
		double retval = -1;
		
		Double subtotal = (Double)subtotals.get(day);
		if (subtotal != null)
		{
			retval = subtotal.doubleValue();
		}
		return retval;
	}
	
	/**
	 * Indicates whether this row should get a subtotal.
	 * That is, whether this is the last row in the day.
	 */
	public boolean isBoundary(int fullRowNum)
	{
		LOG.debug(new StringBuffer("fullRowNum Before: ").append(fullRowNum).toString());
		LOG.debug(new StringBuffer("fullRowNum After: ").append(fullRowNum).toString());
		LOG.debug(new StringBuffer("isBoundary: ").append(subtotalBoundaries.contains(new Integer(fullRowNum))).toString());
		return subtotalBoundaries.contains(new Integer(fullRowNum));
	}
	
	public double getGrandTotal()
	{
		return grandTotal;
	}
	
	/**
	 * Indicates whether to label the total as the Grand Total.
	 * Labels the total as Grand Total if there's no additional filter on the data.
	 */
	public boolean useGrandTotal()
	{
		// Rebuilds the where clause so the label agrees with the one getFullList uses.
		String whereClause =
			getWhereClause(searchfirstname, searchlastname,
						type, startDate, endDate);

		return BASIC_WHERE_CLAUSE.equals(whereClause);
	}
}
