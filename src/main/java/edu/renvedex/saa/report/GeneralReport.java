package edu.renvedex.saa.report;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.financials.FinancialReportException;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GeneralReport extends GenericReport{

	/**
	 * Unique String key for storing GeneralReport in the session.
	 */
	public final static String REPORT_KEY = "GENERAL_REPORT_KEY";
	
	/**
	 * Apache Commons Logging facility instantiation.
	 */
	private static final Log LOG = LogFactory.getLog(GeneralReport.class);
	
	/**
	 * Total number in current report.
	 */
	private int totalNum = -1;
	
	/**
	 * List of the current page.
	 */
	private List list = new ArrayList();
	
	private ReportHandler _reportHandler;
	private ReportState _reportState;

	private static final int MAX_IN_SIZE = 1000;
	
	/**
	 * Default constructor for the generic report.
	 * 
	 * @param pageSize Int representing number of items per page.
	 * @param pageNum Int representing which page.
	 * @param sortCriterion String representing what to sort by.
	 * @param descending Boolean representing whether to order desc or asc.
	 * @param reportHandler Handler for the given report.
	 * @param reportState Passed in report state.
	 */
	public GeneralReport(int pageSize, 
							int pageNum, 
							String sortCriterion, 
							boolean descending,
							ReportHandler reportHandler,
							ReportState reportState) {
		super(pageSize, pageNum, sortCriterion, descending);
		_reportHandler = reportHandler;
		_reportState = reportState;
	}

	/**
	 * Public getter for the current page of the list.
	 * 
	 * @return List of objects representing current page.
	 */
	public List getList() {
		
		// Determine the indices of the items to be selected.
		int last = pageNum*pageSize;
		// Pages are 1-based and both bounds are inclusive to match BETWEEN. For example, pageSize
		// 10 and pageNum 3 give rows 21 to 30.
		int first = last-(pageSize-1);
		
		// An empty list means not yet loaded, so a page that comes back empty is queried again on
		// every call. Once loaded, the page stays fixed for this object.
		if( list.size() == 0 ) {
			
			StringBuffer query = new StringBuffer("select * from (");

			// SELECT part
            query.append(ReportQueryBuilder.getSelectPart(_reportHandler, _reportState));
            
			// Rows are numbered inside the window clause in the chosen order, and the outer query
			// keeps only this page's numbers.
			if(sortCriterion != null) {	
				// rownumber() over(* order by [sortTerm] *) as rownum, *VIEW PART* *WHERE PART*) 
				// where rownum between [first] and [last] 
			
				query.append(", rownumber() over (");
				query.append(getSortClause(sortCriterion, descending));
				query.append(") as rownum ");
			
			} else {
				
				query.append(", rownumber() over (");
				query.append(ReportQueryBuilder.getOrderByPart(_reportHandler, _reportState));
				query.append(") as rownum ");
				
			}
				
			// FROM part
		    query.append(ReportQueryBuilder.getViewPart(_reportHandler, _reportState));
		
		    // WHERE part
		    query.append(ReportQueryBuilder.getWherePart(_reportHandler, _reportState));


			// ) as temp where rownum between ? and ?
			query.append(") as temp where rownum between ");
			query.append(first);
			query.append(" and ");
		    query.append(last);
		
			// On a FinancialReportException the error is logged and the still-empty list is
			// returned.
			try {
			    User user = _reportState.getUser();
                list = populateList(query.toString(), user);
	
			} catch (FinancialReportException fre) {
				LOG.error(fre);
			}
		}
		
		return list;
	}
	
	/**
	 * Gets the full list of results, ignoring any pagging.
	 * 
	 * @param sortTerm
	 * @param descending
	 * @param reportHandler Report Handler for the given report.
	 * @param reportState Passed in report state.
	 * @return List representing entire list.
	 * @throws FinancialReportException
	 */
	public static List getFullList(String sortTerm, boolean descending, ReportHandler reportHandler, ReportState reportState)
	throws FinancialReportException {
		StringBuffer query = new StringBuffer(ReportQueryBuilder.getSelectPart(reportHandler, reportState));

		// Without a sort term the row numbers follow no stated order. The final ORDER BY below
		// still applies the report's own ordering.
		if(sortTerm != null) 
			// rownumber() over (order by [sortTerm]) as rownum
			query.append(", rownumber() over (").append(getSortClause(sortTerm, descending)).append(") as rownum ");
		else
			// rownumber() over () as rownum
			query.append(", rownumber() over () as rownum ");

		// FROM, WHERE and ORDER BY parts (the rows in the sort asked for, else the report's)
		query.append(ReportQueryBuilder.getViewPart(reportHandler, reportState));
		query.append(ReportQueryBuilder.getWherePart(reportHandler, reportState));
		query.append(sortTerm != null ? " " + getSortClause(sortTerm, descending) : ReportQueryBuilder.getOrderByPart(reportHandler, reportState));
		
		User user = reportState.getUser();
        return populateList(query.toString(), user);
	}
	
	/**
	 * Used to get String sort Clause.
	 * 
	 * @param sortTerm
	 * @param descending
	 * @return String sort clause.
	 */
	public static String getSortClause(String sortTerm, boolean descending) {
	    // Get the order by clause
	    String clause = "order by ";
	    
	    // The sort term is inserted as given. getSortClause("name", true) gives "order by name
	    // desc"; ascending adds nothing.
	    clause = clause + sortTerm;
	    
	    if (descending) 
	        clause = clause + " desc";
	        
	    return clause;
	}
	
	/* (non-Javadoc)
	 * @see edu.renvedex.saa.report.GenericReport#getFullListSize()
	 */
	public int getFullListSize() {
		// -1 marks the count as not loaded, and the value is kept after the first successful
		// query. If the query fails, -1 is returned and the next call tries again.
		if(totalNum < 0) {
			String query = ReportQueryBuilder.getCountStarQuery(_reportHandler, _reportState);
			Connection con = null;
			try {
				 User user = _reportState.getUser();
				 // The count runs on a connection opened with the report user's own credentials
				 // and closed in finally.
				 con = ConnectionFactory.getConnection(user.getUserName(), user.getPassword());
				 ResultSet rs = con.createStatement().executeQuery(query);
				 
				 rs.next();
				 totalNum = rs.getInt(1);
				 rs.close();
			} catch (SQLException sqle) {
				LOG.error(sqle.getMessage(), sqle);
			} finally {
				try {
					if (con != null)
						con.close();
				} catch (SQLException e) {
					LOG.error(e);
				}
			}
		}
		
		return totalNum;
	}

}
