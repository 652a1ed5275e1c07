/*
 * Lists fee type mappings for a paged, sortable, searchable table and supplies lookup lists of fee
 * types and terms. Each listing query is built from fixed SQL fragments: the sort clause from
 * getSortClause goes inside the rownumber() over (...) window, the joins follow, then an optional
 * where clause from getSearchClause. getList wraps that in an outer select filtered by row number
 * to get one page, while getFullList runs it unwrapped to get every matching row. The loaded page
 * and the total count from getFullListSize are both cached on the instance.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FeeTypeMap extends FinancialReport {

	/*====================================================================*/
	public static final String REPORT_KEY						= "FEE_TYPE_MAP";
	
	/*====================================================================*/
	public static final String SELECT_CLAUSE						= "select rtrim(a.fee) as fee, rtrim(d.feedesc) as feedesc, d.feesection || d.feerelpos as sortorder, a.term, rtrim(b.termnamem) as termname, nca, fund, dpa, rtrim(progcode) as progcode, fundyear";
	/**
	 * Used with SELECT_CLAUSE by the search count here and by the manager's single-row lookup,
	 * which reads columns by position into the FeeTypeMapping constructor, so the column order
	 * must stay aligned with it.
	 */
	public static final String FROM_CLAUSE							= "from financials.feetypemap a " +
																		"left join reginfo.tfeetype d on a.fee = d.feetype " +
																		"left join reginfo.tterm b on a.term = b.term";

	private static final String ROWCOUNT_SQL						= "select count(*) from financials.feetypemap";
	/*            					SELECT CLAUSE                                                                                                                                             */
	private static final String PAGINATED_LIST_SQL_1				= "select * from (select rtrim(a.fee) as fee, rtrim(d.feedesc) as feedesc, d.feesection || d.feerelpos as sortorder, a.term, rtrim(b.termnamem) as termname, nca, fund, dpa, rtrim(progcode) as progcode, fundyear, rownumber() over (";
	private static final String PAGINATED_LIST_SQL_2				= ") as rownum from financials.feetypemap a " +
																		"left join reginfo.tfeetype d on a.fee = d.feetype " +
																		"left join reginfo.tterm b on a.term = b.term";
	private static final String PAGINATED_LIST_SQL_3				= ") as feetypemap_temp where rownum between ";

	private static final String FULL_LIST_SQL_1						= "select rtrim(a.fee) as fee, rtrim(d.feedesc) as feedesc, d.feesection || d.feerelpos as sortorder, a.term, rtrim(b.termnamem) as termname, nca, fund, dpa, rtrim(progcode) as progcode, fundyear, rownumber() over (";
	/*                                     FROM CLAUSE || ORDER CLAUSE                                                                                                                           */
	private static final String FULL_LIST_SQL_2						= ") as rownum from financials.feetypemap a " +
																		"left join reginfo.tfeetype d on a.fee = d.feetype " +
																		"left join reginfo.tterm b on a.term = b.term";
	/*                                     WHERE CLAUSE                                                                                                                                          */

	private static final String FEE_TYPE_SQL						= "select rtrim(feetype) as feetype, rtrim(feedesc) as desc from reginfo.tfeetype order by feetype";
	private static final String TERM_SQL							= "select term, rtrim(termnamem) as desc from reginfo.tterm order by desc";

	/**
	 * Only these names are accepted by getSortClause; anything else falls back to fee.
	 */
	private static final List SORT_COLUMNS							= Arrays.asList(new String[] {"fee", "feedesc", "sortorder", "term", "termname", "nca", "fund", "dpa", "progcode", "fundyear"});

	private static final Log LOG = LogFactory.getLog(FeeTypeMap.class);
	/*====================================================================*/

	private int totalNum						= -1;
	/**
	 * Cached page; an empty list means not loaded, so a page with no rows is queried again on
	 * every getList call. totalNum likewise stays -1 until counted.
	 */
	private List list							= new ArrayList();


	/*====================================================================*/
	public FeeTypeMap(int pageSize, int pageNum, String sortCriterion, boolean descending, String searchTerm) {
	
		super(pageSize, pageNum, sortCriterion, descending, searchTerm);
		
		// Null becomes fee here; any other value is passed on and checked later by getSortClause.
		if (sortCriterion == null) {
			this.sortCriterion = "fee";
		}
	}


	/*====================================================================*/
	public static List getFeeTypes() throws FinancialReportException {

		return populateList(FEE_TYPE_SQL);
	}

	public static List getTerms() throws FinancialReportException {

		return populateList(TERM_SQL);
	}


	/*====================================================================*/
	public List getList() {

		LOG.debug("getList()");
		
		if (list.size() == 0) {
	
			LOG.debug("Going to DB");
		
			// Pages start at 1: pageNum 3 with pageSize 20 gives last 60 and first 41, the
			// inclusive row numbers of that page.
			int last = (pageNum * pageSize);
			int first = last - (pageSize - 1);
		
			StringBuffer query = new StringBuffer(PAGINATED_LIST_SQL_1);
			query.append(getSortClause(sortCriterion, descending));
			query.append(PAGINATED_LIST_SQL_2);
			// The filter sits in the inner query, so row numbers count only matching rows and
			// filtered pages stay contiguous.
			query.append(getSearchClause(searchTerm));
			query.append(PAGINATED_LIST_SQL_3).append(first).append(" and ").append(last);

			try {
				list = populateList(query.toString());
			}
			catch (FinancialReportException fre) {
				// A failure is only logged; the empty list is returned and the next call tries
				// again.
				LOG.error(fre);
			}
		}
	
		return list;
	}

	public static List getFullList(String searchTerm, String sortTerm, boolean descending) throws FinancialReportException {

		LOG.debug("getFullList()");

		// Same query as getList without the outer row-number filter; unlike getList it is static,
		// uncached, and lets a failure reach the caller.
		StringBuffer query = new StringBuffer(FULL_LIST_SQL_1);
		query.append(getSortClause(sortTerm, descending));
		query.append(FULL_LIST_SQL_2);
		query.append(getSearchClause(searchTerm));

		return populateList(query.toString());
	}
	
	
	/*====================================================================*/
	public static String getSortClause(String sortTerm, boolean descending) {
	
		String clause = "order by ";
		
		// ("term", true) gives "order by term desc", while ("bogus", true) falls back to "order by
		// fee desc, nca".
		if (sortTerm == null || !SORT_COLUMNS.contains(sortTerm)) {
			sortTerm = "fee";
		}
		
		clause += sortTerm;
		
		if (descending) {
			clause += " desc";
		}
		// nca orders the rows within one fee and stays ascending even when descending is set.
		if (sortTerm.equals("fee")) {
			clause += ", nca";
		}
	
		return clause;
	}
	
	/*====================================================================*/
	public static String getSearchClause(String searchTerm) {

		String clause = "";

		if (searchTerm != null && (!(searchTerm.equals("")))) {
			// Double any quotes so the term stays inside the SQL string literal
			searchTerm = searchTerm.replaceAll("'", "''");
			// Each column passes through one-argument translate, which upper-cases it, and the
			// term is upper-cased in Java, so "ab" matches fee "xAbx" through like '%AB%'. Columns
			// use table names such as termnamem, not the select aliases, because this clause runs
			// inside the inner query.
			clause += " where (translate(fee) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(feedesc) like '%" + searchTerm.toUpperCase() + "%' or " +
								"feesection || feerelpos like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(termnamem) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(nca) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(fund) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(dpa) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(progcode) like '%" + searchTerm.toUpperCase() + "%' or " +
								"translate(fundyear) like '%" + searchTerm.toUpperCase() + "%')";
		}

		return clause;
	}


	/*====================================================================*/
	public int getFullListSize() {
	
		LOG.debug("getFullListSize()");

		// A failed count leaves totalNum at -1, so -1 is returned and the next call retries.
		if (totalNum < 0) {

			/* Figure out how many records we are talking about */
			Connection con = null;

			String query = ROWCOUNT_SQL;

			// An empty searchTerm also takes this branch, but getSearchClause then adds nothing
			// and the join is counted unfiltered.
			if (searchTerm != null) { query = "select count(*) " + FROM_CLAUSE + getSearchClause(searchTerm); }

			LOG.debug(new StringBuffer().append("Executing query: ").append(query).toString());

			try {
				con = ConnectionFactory.getConnection();
				ResultSet rs = con.createStatement().executeQuery(query);
				rs.next();
				totalNum = rs.getInt(1);
				rs.close();
			}
			catch (SQLException sqle) {
				LOG.error(sqle.getMessage(), sqle);
			}finally{
				try {
					if (con != null) con.close();
				} catch (SQLException sqle) {
					LOG.error(sqle);
				}
			}
		}

		LOG.debug(new StringBuffer().append("Returning ").append(totalNum).toString());
		return totalNum;
	}
}
