/*
 * Builds SQL WHERE fragments from a report's saved criteria selections. getWherePartWithIdnum
 * joins the handler's parameter clause with an IDNUM IN subquery, getWherePartWithoutIdnum turns
 * each non-empty criterion in the state into an upper-cased COLUMN IN (...) test joined by AND,
 * and getQueryClause builds a filter from the supplied parameter map using equality or IN lists.
 * The class holds no fields, so one instance can serve every report, and subclasses change the
 * filter by overriding getQueryClause.
 */
package edu.renvedex.saa.report;

import java.util.HashMap;
import java.util.Iterator;

public class GenericQueryBuilder {

	public GenericQueryBuilder() {
		super();
	}

	public String getWherePartWithIdnum(ReportHandler reportHandler, ReportState reportState) {
	
		StringBuffer sqlStmt = new StringBuffer();
		StringBuffer sqlIdNumPart = new StringBuffer();

		String reportParamQueryClause = reportHandler.getReportParamQueryClause(reportState);
	
		// A non-empty handler clause opens the WHERE, so the IDNUM test must start with AND;
		// otherwise the IDNUM test opens the WHERE itself.
		if ( (reportParamQueryClause != null) && (reportParamQueryClause.length() > 0) ) {
			sqlStmt.append("WHERE ");
			sqlStmt.append(reportParamQueryClause);
			sqlIdNumPart.append(" AND IDNUM IN (");
		} else {
			sqlIdNumPart.append("WHERE IDNUM IN (");
		}
	
		String idnumQuery = ReportQueryBuilder.buildIdnumQuery(reportHandler, reportState);
		// The IDNUM test is added only when a subquery comes back, so with an empty clause and no
		// subquery the result is an empty string. Example: clause "A = 1" and subquery "SELECT X"
		// give "WHERE A = 1 AND IDNUM IN (SELECT X) ".
		if ( (idnumQuery != null) && (idnumQuery.length() > 0) ) {
	      sqlIdNumPart.append(idnumQuery);
	      sqlIdNumPart.append(") ");
	    
			sqlStmt.append(sqlIdNumPart.toString());
		}
	
		return sqlStmt.toString();
	}

	public String getWherePartWithoutIdnum(ReportHandler reportHandler, ReportState reportState) {
		StringBuffer sqlStmt = new StringBuffer();
	
		sqlStmt.append("WHERE ");
		boolean clauseAdded = false;
		// Keys come from the state, and each key is upper-cased and used directly as the column
		// name.
		Iterator criteriaKeys = reportState.getCriteriaKeys().iterator();
	
		while ( criteriaKeys.hasNext() ) {
			String criteriaKey = (String)criteriaKeys.next();
			String [] criteria = reportState.getCriteria(criteriaKey);
	
			if (!ReportQueryBuilder.emptySelection(criteria)) {
				sqlStmt.append(criteriaKey.toUpperCase());
				sqlStmt.append(" IN (");
				sqlStmt.append(ReportQueryBuilder.getValueList(criteria, true));
				sqlStmt.append(") AND ");
				clauseAdded = true;
			}
		}
	
		if (clauseAdded) {
			// strip the trailing "AND"
			sqlStmt.delete(sqlStmt.length()-4,sqlStmt.length()-1);
			sqlStmt.append(" ");
		} else {
			// With no non-empty criterion even "WHERE " is dropped, so callers get an empty string
			// rather than a bare WHERE.
			sqlStmt.setLength(0);
		}

		return sqlStmt.toString();
	}


	public boolean isSingleSelect(String criteriaName, HashMap _params) {
	
		boolean isSingleSelect = false;
	
		// The map is looked up by the upper-cased name, and a name with no parameter counts as
		// multi-select.
		ReportParam param = (ReportParam) _params.get(criteriaName.toUpperCase());
	
		if (param != null)
			isSingleSelect = param.isSingleValue();
	
		return isSingleSelect;
	}


	public String getQueryClause(ReportHandler reportHandler, ReportState state, HashMap _params) {
	
		StringBuffer query = new StringBuffer();
	
		if (state != null) {
			// The loop walks the parameter map, not the state, and each key must map to a
			// ReportParam under its upper-case form, because param is dereferenced before any
			// check.
			Iterator keys   = _params.keySet().iterator();
			boolean  first  = true;
			while ( keys.hasNext() ) {
				String    criteriaName = (String) keys.next();
	
				String [] values  = state.getCriteria(criteriaName);
				ReportParam    param   = (ReportParam)   _params.get(criteriaName.toUpperCase());
				String    dbColName = param.getDBColName();
	
				// Skip if the parameter is not used as a view filter
				if (param.isUsedAsViewFilter()) {
					// Omit if no selection
					if ( (values != null) && !ReportQueryBuilder.noneArray(values) ) {
						// The first flag puts AND only between fragments, never before the first
						// one.
						if (!first) {
							query.append(" AND ");
						}
						first = false;
	
						// A single-select parameter uses only values[0]; any further values are
						// ignored.
						if ( isSingleSelect(criteriaName, _params) ) { // Single selection case
	
							query.append(dbColName);
							query.append(" = ");
							query.append(ReportQueryBuilder.getValueSingle(values[0], true));
	
						} else {
							//Special case for transcript codes
							if (criteriaName.equals("TRANSCRIPTCODES")) {
								// Transcript codes match either code1 or code2, and the outer
								// parentheses keep that OR from mixing with the surrounding ANDs.
								query.append("(");
								query.append("code1");
								query.append(" in (");
								query.append(ReportQueryBuilder.getValueList(values, true));
								query.append(")");
								
								query.append(" OR ");
	
								query.append("code2");
								query.append(" in (");
								query.append(ReportQueryBuilder.getValueList(values, true));
								query.append(")");
								query.append(")");
							}
							else {
								query.append(dbColName);
								query.append(" in (");
								query.append(ReportQueryBuilder.getValueList(values, true));
	
								query.append(")");
							}
						} // End else non-single selection case
					} // End test for value null or all selected
				}
			} // End while there are more keys
		} // End if state not null
	
		// The result is empty when the state is null or no view-filter parameter has a selection.
		return query.toString();
	
	} // End method
}
