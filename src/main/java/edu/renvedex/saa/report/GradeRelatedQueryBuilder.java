/*
 * Replaces the generic filter with one that looks only at the GRADES and TRANSCRIPTCODES
 * parameters and joins them with OR instead of AND, so a row passes if it matches either the
 * selected grades or the selected transcript codes. Other view-filter parameters are read, but
 * they add nothing to the clause. The WHERE-part methods are inherited unchanged.
 */
package edu.renvedex.saa.report;

import java.util.HashMap;
import java.util.Iterator;

public class GradeRelatedQueryBuilder extends GenericQueryBuilder {

	public GradeRelatedQueryBuilder() {
		super();
	}

	public String getQueryClause(ReportHandler reportHandler, ReportState state, HashMap _params) {
		StringBuffer query = new StringBuffer();
		
		if (state != null) {
			Iterator keys   = _params.keySet().iterator();
			boolean  first  = true;
			// Each of these strings holds at most one fragment and stays null when its parameter
			// has no selection.
			String gradeStr = null;
			String codesStr = null;
			while ( keys.hasNext() ) {
			
				String criteriaName = (String) keys.next();
			
				String[] values = state.getCriteria(criteriaName);
				// As in the base class, every map key must have a ReportParam under its upper-case
				// form.
				ReportParam param = (ReportParam)   _params.get(criteriaName.toUpperCase());
				String dbColName = param.getDBColName();
			
			    // Skip if the parameter is not used as a view filter
			    if (param.isUsedAsViewFilter()) {
		
			         // Omit if no selection
					if ( (values != null) && !ReportQueryBuilder.noneArray(values) ) {
				        //Special case for transcript codes
				        if (criteriaName.equals("TRANSCRIPTCODES")) {
				            StringBuffer codes = new StringBuffer();
				            // Transcript codes test code1 or code2 with the same value list,
				            // wrapped so the pair stays one term inside the outer OR.
				            codes.append("(");
				            codes.append("code1");
				            codes.append(" in (");
				            codes.append(ReportQueryBuilder.getValueList(values, true));
				            codes.append(")");
				            
				            codes.append(" OR ");
				            
				            codes.append("code2");
				            codes.append(" in (");
				            codes.append(ReportQueryBuilder.getValueList(values, true));
				            codes.append("))");
				            codesStr = codes.toString();
				        }
				        //Special case for grades
				        else if (criteriaName.equals("GRADES")) {
				        	StringBuffer grades = new StringBuffer();
				        	// Unlike the transcript codes, grades are tested against the
				        	// parameter's own database column.
				        	grades.append(dbColName);
				            grades.append(" in (");
			
				            grades.append(ReportQueryBuilder.getValueList(values, true));
			
				            grades.append(")");
				            gradeStr = grades.toString();
				        }
					} // end if criteria is not none selected or no selection
			           
			    }
			} // End while there are more keys
			
			// With both parts set, the result is "(COL in (...) OR (code1 in (...) OR code2 in
			// (...)))". With one part it is that fragment alone, and with neither it is an empty
			// string.
			if ((gradeStr != null) && (codesStr != null) ) {
				query.append("(");
				query.append(gradeStr);
			    query.append(" OR ");
			    query.append(codesStr);
			    query.append(")");
			} else {
				if (gradeStr != null) {
					query.append(gradeStr);
				} else {
			if (codesStr != null) {
			
					query.append(codesStr);
				}
				}
			}
		}
	
		return query.toString();
	
	} // End method

}
