/*
 * Turns the handler's parameter clause for a report state into a WHERE clause for the report
 * query, with no id-number condition.
 */
package edu.renvedex.saa.report;

public class FaNotReleasedQueryBuilder extends GenericQueryBuilder {

	/* (non-Javadoc)
	 * @see edu.renvedex.saa.report.GenericQueryBuilder#getWherePartWithoutIdnum(ReportHandler, ReportState)
	 */
	public String getWherePartWithoutIdnum(ReportHandler reportHandler, ReportState reportState) {
        String paramClause = reportHandler.getReportParamQueryClause(reportState);
        String returnedQuery = "";	
    
        // A null or empty clause yields "", so the query has no WHERE part; otherwise a trailing
        // space separates the clause from what follows.
        if (paramClause != null && paramClause.length() > 0) {
            StringBuffer sqlStmt = new StringBuffer("WHERE ");
            sqlStmt.append(paramClause);
            sqlStmt.append(" ");
            returnedQuery = sqlStmt.toString();
        }
        
        return returnedQuery;
	}

}
