/*
 * Builds SQL text for reports: an instance holds one handler and state pair and forwards to static
 * methods that assemble the SELECT, FROM, WHERE and ORDER BY parts from the columns the handler
 * offers and the choices stored in the state. Value helpers turn arrays of user selections into
 * comma-separated lists, optionally quoted. These helpers swap the CURRENTTERM, NEXTTERM and
 * PREVIOUSTERM tokens for terms looked up in ReportTerms and double single quotes. buildIdnumQuery
 * separately builds a student id subquery through QueryCriteria, adding one join criterion per
 * selected filter. The WHERE text itself comes from QueryBuilderHandler, picked by whether the
 * handler says the report uses idnum.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.QueryCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;

/**
 * Builds SQL queries for reports from the report handler and the
 * report parameters held in the report state.
 */
public class ReportQueryBuilder {

	/**
	 * Handler and state given to the constructor; the instance forms of getSqlQuery and
	 * getCountStarQuery pass exactly this pair to the static overloads.
	 */
	ReportHandler _reportHandler = null;
	ReportState _reportState = null;
    

	/**
	 * Stores both references as given; neither is checked, so a null handler surfaces only when a
	 * query is first built.
	 */
	public ReportQueryBuilder(ReportHandler handler, ReportState state) {
		_reportHandler = handler;
        _reportState   = state;
	}
	
	/**
	 * Full report query for this instance's pair, or an empty string when the static overload
	 * rejects the state.
	 */
	public String getSqlQuery()
	{
	    return getSqlQuery(_reportHandler, _reportState);	    
	}
	
    /**
     * Trimming form of the three-argument overload.
     */
    public static String getValueList(String[] values, boolean quote) {
    	return getValueList(values, quote, true);
    }
    
    /**
     * Trimming form of the three-argument overload.
     */
    public static String getValueSingle(String value, boolean quote) {
    	return getValueSingle(value, quote, true);
    }
    
    
    /**
     * Renders one value for SQL: a token equal to PREVIOUSTERM, CURRENTTERM or NEXTTERM becomes
     * the term ReportTerms holds for it, then the text is optionally trimmed and, when quoted,
     * gets its quotes doubled. Example: quote true, trim true and "O'Neil " give 'O''Neil'. value
     * must be non-null because equals is called on it.
     */
    public static String getValueSingle(String value, boolean quote, boolean trim) {
    	StringBuffer sb = new StringBuffer();
        if (quote) {
            sb.append("'");
        }

        // All three terms are fetched on every call, even when the value is not a term token.
        ReportTerms reportTerms = ReportTerms.getInstance();
        String currentTerm  = reportTerms.getTerm("CURRENTTERM");
        String nextTerm     = reportTerms.getTerm("NEXTTERM");
        String previousTerm = reportTerms.getTerm("PREVIOUSTERM");        

        // Token matching is exact and case-sensitive, so "currentterm" passes through unchanged.
        String finalValue = value;
        if (value.equals("PREVIOUSTERM")) {
        	finalValue = previousTerm;
        }
        else if (value.equals("CURRENTTERM")) {
        	finalValue = currentTerm;
        }
        else if (value.equals("NEXTTERM")) {
        	finalValue = nextTerm;
        }
        
        // Trimming happens after the term swap, so a looked-up term is trimmed as well.
        String appended = trim ? finalValue.trim() : finalValue;
        // quoted values get embedded quotes doubled
        sb.append(quote ? replaceQuote(appended) : appended);
        
        if (quote) {
            sb.append("'");
        }
    	
        return sb.toString();	
    }
    
    
    /**
     * Applies the same per-element handling as getValueSingle and joins the results with ", ".
     * Example: {"A", "B'C"} with quote true gives 'A', 'B''C'. An empty array gives an empty
     * string, so a caller wrapping it in IN ( ) gets an empty list; the array and its elements
     * must be non-null.
     */
    public static String getValueList(String[] values, boolean quote, boolean trim) {
        StringBuffer sb = new StringBuffer();

        // Terms are looked up once per call rather than once per element.
        ReportTerms reportTerms = ReportTerms.getInstance();
        String currentTerm  = reportTerms.getTerm("CURRENTTERM");
        String nextTerm     = reportTerms.getTerm("NEXTTERM");
        String previousTerm = reportTerms.getTerm("PREVIOUSTERM");        
        
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every element but the first, so there is no trailing comma
            // to strip.
            if (i > 0) {
                sb.append(", ");
            }

            if (quote) {
                sb.append("'");
            }

            // Substitution works on a local copy; the caller's array is not modified.
            String value = values[i];
            if (value.equals("PREVIOUSTERM")) {
            	value = previousTerm;
            }
            else if (value.equals("CURRENTTERM")) {
            	value = currentTerm;
            }
            else if (value.equals("NEXTTERM")) {
            	value = nextTerm;
            }
            
            String appended = trim ? value.trim() : value;
            // quoted values get embedded quotes doubled
            sb.append(quote ? replaceQuote(appended) : appended);

            if (quote) {
                sb.append("'");
            }
        }
        return sb.toString();
    }

    /**
     * Doubles every single quote by copying the text up to the first quote, emitting two quotes,
     * and recursing on the remainder. Example: "a'b'c" becomes "a''b''c". Recursion depth grows
     * with the number of quotes, and null input returns null.
     */
    public static String replaceQuote(String s) {
        if (s != null) {
            int idx = s.indexOf("'");
            if (idx == -1) {
                return s;
            } else {
                return new StringBuffer().append(s.substring(0, idx)).append(
                        "''").append(replaceQuote(s.substring(idx + 1)))
                        .toString();
            }
        }
        return null;
    }

    /**
     * True only for a one-element array whose element is exactly one space; an empty array, or " "
     * alongside other entries, gives false. criteria must be non-null.
     */
    public static boolean emptySelection(String[] criteria) {
        boolean emptySelection = false;
        if (criteria.length == 1 && " ".equals(criteria[0])) {
            emptySelection = true;
        }
        return emptySelection;
    }

    /**
     * Collapses a single-choice parameter to its value. It returns "" when the array is null, has
     * a length other than one, holds null, or holds "none" in any letter case; otherwise it
     * returns the sole element.
     */
    public static String getAsSingleString(String[] values) {
        String returnedString = "";
        if (values != null && values.length == 1 && values[0] != null
                && !values[0].equalsIgnoreCase("none")) {
            returnedString = values[0];
        }
        return returnedString;
    }

    /**
     * True when "none" appears anywhere, matched case-sensitively, so "NONE" does not count; a
     * null array gives false. Filters holding none are skipped entirely.
     */
    public static boolean noneArray(String[] values) {
        return values != null && ArrayUtils.contains(values, "none");
    }

    /**
     * Maps null, blank text and "none" (tested after trimming, case-sensitive) to null. Anything
     * else comes back untrimmed with its quotes doubled, so after getAsSingleString a null means
     * the option was not chosen.
     */
    public static String nullify(String s) {
        String retval = null;
        if (s != null && !s.trim().equals("") && !s.trim().equals("none")) {
            retval = replaceQuote(s);
        }
        return retval;
    }
    

    /**
     * Builds a student idnum subquery from the filters in the state, or returns null when no
     * filter adds a criterion, letting callers tell "no restriction" from a real query. Each
     * multi-value filter is read only when the handler includes that parameter for this state. The
     * four single-value options below are read regardless of the handler.
     */
    public static String buildIdnumQuery(ReportHandler reportHandler, ReportState reportState) {
        String[] curricula = !reportHandler.includeParamInIdnumQuery(reportState, "curricula") ? null
                : reportState.getCriteria("curricula");
        String[] schools = !reportHandler.includeParamInIdnumQuery(reportState, "schools") ? null
                : reportState.getCriteria("schools");
        String[] terms = !reportHandler.includeParamInIdnumQuery(reportState, "terms") ? null
                : reportState.getCriteria("terms");
        String[] regstats = !reportHandler.includeParamInIdnumQuery(reportState, "regstats") ? null
                : reportState.getCriteria("regstats");
        String[] entstats = !reportHandler.includeParamInIdnumQuery(reportState, "entstats") ? null
                : reportState.getCriteria("entstats");
        String[] levels = !reportHandler.includeParamInIdnumQuery(reportState, "levels") ? null
                : reportState.getCriteria("levels");
        String[] holdcodes = !reportHandler.includeParamInIdnumQuery(reportState, "holdcodes") ? null
                : reportState.getCriteria("holdcodes");
        String[] releasecodes = !reportHandler.includeParamInIdnumQuery(reportState, "releasecodes") ? null
                : reportState.getCriteria("releasecodes");
        String[] disabilitycodes = !reportHandler.includeParamInIdnumQuery(reportState, "disabilitycodes") ? null
                : reportState.getCriteria("disabilitycodes");
        String[] reducedFeeCodes = !reportHandler.includeParamInIdnumQuery(reportState, "reducedFeeCodes") ? null
                : reportState.getCriteria("reducedFeeCodes");
        String[] expectedGraduationTerms = !reportHandler.includeParamInIdnumQuery(reportState, "expectedGraduationTerms") ? null
                : reportState.getCriteria("expectedGraduationTerms");
        String[] degreeTerms = !reportHandler.includeParamInIdnumQuery(reportState, "degreeTerms") ? null
                : reportState.getCriteria("degreeTerms");
        String[] feeTypes = !reportHandler.includeParamInIdnumQuery(reportState, "feeTypes") ? null
                : reportState.getCriteria("feeTypes");
        String[] transcriptcodes = !reportHandler.includeParamInIdnumQuery(reportState, "transcriptcodes") ? null
                : reportState.getCriteria("transcriptcodes");
        String[] grades = !reportHandler.includeParamInIdnumQuery(reportState, "grades") ? null
                : reportState.getCriteria("grades");
        // These four are scalar flags: null when absent, blank or none, otherwise the chosen text.
        String outstandingFees = nullify(getAsSingleString(reportState
                .getCriteria("fees")));
        String primaryCurric = nullify(getAsSingleString(reportState
                .getCriteria("primaryCurricOnly")));
        String includeTermInFees = nullify(getAsSingleString(reportState
                .getCriteria("includeTermInFees")));
        String includeTermInFeeTypes = nullify(getAsSingleString(reportState
                .getCriteria("includeTermInFeeTypes")));
        // Base query: vstudent joined to ucsfreg.user on idnum; every filter below adds to this.
        QueryCriteria crit = new QueryCriteria();
        crit.addColumn("access.vstudent.idnum");
        crit.addTableMatch("access.vstudent", null);
        crit.addTableMatch("ucsfreg.user", null);
        crit.addCriterion("access.vstudent.idnum = ucsfreg.user.idnum");
        // Length of the base query, compared at the end to detect whether any filter added text.
        int initialQuerySize = crit.getQuery().length();

        // Each filter block runs only when its array was read and lacks "none"; the
        // primary-curriculum restriction applies only together with a curricula filter.
        if (curricula != null && !noneArray(curricula)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.curric IN ("
                            + getValueList(curricula, true) + ")");
            if (primaryCurric != null) {
                crit.addCriterion("reginfo.tsttercur",
                        "reginfo.tsttercur.idnum = access.vstudent.idnum",
                        "reginfo.tsttercur.primecurr = 'P'");
            }
        }

        // Expected graduation terms and actual degree terms both filter the degree table, on
        // different columns.
        if (expectedGraduationTerms != null
                && !noneArray(expectedGraduationTerms)) {
            crit.addCriterion("reginfo.tstdegree",
                    "reginfo.tstdegree.idnum = access.vstudent.idnum",
                    "reginfo.tstdegree.degexptm IN ("
                            + getValueList(expectedGraduationTerms, true) + ")");
        }

        if (degreeTerms != null && !noneArray(degreeTerms)) {
            crit.addCriterion("reginfo.tstdegree",
                    "reginfo.tstdegree.idnum = access.vstudent.idnum",
                    "reginfo.tstdegree.gradtm IN ("
                            + getValueList(degreeTerms, true) + ")");
        }

        // With includeTermInFeeTypes set, fee types are further limited to the terms selection,
        // reading the same terms array fetched above.
        if (feeTypes != null && !noneArray(feeTypes)) {
            if (includeTermInFeeTypes != null) {
                crit.addCriterion("reports.feetypes",
                        "reports.feetypes.ssn = access.vstudent.ssn",
                        "reports.feetypes.term IN ("+getValueList(terms, true) +") AND reports.feetypes.feetype IN ("
                                + getValueList(feeTypes, true) + ")");
            } else {
                crit.addCriterion("reports.feetypes",
                        "reports.feetypes.ssn = access.vstudent.ssn",
                        "reports.feetypes.feetype IN ("
                                + getValueList(feeTypes, true) + ")");
            }
        }

        if (schools != null && !noneArray(schools)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.school IN ("
                            + getValueList(schools, true) + ")");
        }

        // Schools, terms, registration status, entry status, level and reduced fee each add a
        // separate criterion on the same per-term curriculum table.
        if (terms != null && !noneArray(terms)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.term IN (" + getValueList(terms, true) + ")");
        }

        if (regstats != null && !noneArray(regstats)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.regstat IN ("
                            + getValueList(regstats, true) + ")");
        }

        if (entstats != null && !noneArray(entstats)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.entstat IN ("
                            + getValueList(entstats, true) + ")");
        }

        if (levels != null && !noneArray(levels)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "reginfo.tsttercur.level IN ("
                            + getValueList(levels, true) + ")");
        }

        // RTRIM on the column lets values padded with trailing blanks match the trimmed list
        // entries getValueList produces.
        if (reducedFeeCodes != null && !noneArray(reducedFeeCodes)) {
            crit.addCriterion("reginfo.tsttercur",
                    "reginfo.tsttercur.idnum = access.vstudent.idnum",
                    "RTRIM(reginfo.tsttercur.reducedfee) IN ("
                            + getValueList(reducedFeeCodes, true) + ")");
        }

        // Three outcomes. If neither "nohold" nor "any" is present, it matches unreleased holds
        // with the listed codes. With only "any", it matches any unreleased hold. With only
        // "nohold", it excludes students that have an unreleased hold. If both are present, the
        // else-if condition is false and no hold criterion is added.
        if (holdcodes != null && !noneArray(holdcodes)) {
            boolean blnCheckForNoHolds = ArrayUtils.contains(holdcodes,
                    "nohold");
            boolean blnCheckForAnyHolds = ArrayUtils.contains(holdcodes, "any");

            if (!blnCheckForAnyHolds && !blnCheckForNoHolds) {
                crit
                        .addCriterion(
                                "reginfo.ttranhold",
                                "reginfo.ttranhold.idnum = access.vstudent.idnum",
                                "RTRIM(reginfo.ttranhold.holdcode) IN ("
                                        + getValueList(holdcodes, true, true)
                                        + ") and reginfo.ttranhold.released_by=''");
            } else if (!blnCheckForAnyHolds || !blnCheckForNoHolds) {
                if (blnCheckForAnyHolds) {
                    crit.addCriterion("reginfo.ttranhold",
                            "reginfo.ttranhold.idnum = access.vstudent.idnum",
                            "reginfo.ttranhold.released_by=''");
                } else if (blnCheckForNoHolds) {
                    // The NOT IN subquery removes every idnum that still has a hold row with an
                    // empty released_by.
                    crit
                            .addCriterion(
                                    "reginfo.ttranhold",
                                    "reginfo.ttranhold.idnum = access.vstudent.idnum",
                                    "reginfo.ttranhold.idnum not in (select idnum from reginfo.ttranhold where released_by='')");
                }
            }
        }

        if (disabilitycodes != null && !noneArray(disabilitycodes)) {
            crit.addCriterion("reginfo.tstdisab",
                    "reginfo.tstdisab.idnum = access.vstudent.idnum",
                    "reginfo.tstdisab.code IN ("
                            + getValueList(disabilitycodes, true) + ")");
        }

        if (releasecodes != null && !noneArray(releasecodes)) {
            crit.addCriterion("reginfo.tstflag",
                    "reginfo.tstflag.idnum = access.vstudent.idnum",
                    "reginfo.tstflag.code IN ("
                            + getValueList(releasecodes, true) + ")");
        }

        // One transcript code list is matched against either code column, so a study-list row
        // qualifies if either code is selected.
        if (transcriptcodes != null && !noneArray(transcriptcodes)) {
            crit.addCriterion("reginfo.vstudylist",
                    "reginfo.vstudylist.idnum = access.vstudent.idnum",
                    "(reginfo.vstudylist.code1 IN ("
                            + getValueList(transcriptcodes, true)
                            + ") OR reginfo.vstudylist.code2 IN ("
                            + getValueList(transcriptcodes, true) + "))");
        }

        if (grades != null && !noneArray(grades)) {
            crit.addCriterion("reginfo.vstudylist",
                    "reginfo.vstudylist.idnum = access.vstudent.idnum",
                    "reginfo.vstudylist.grade IN ("
                            + getValueList(grades, true) + ")");
        }

        // outstandingFees holds the single fees choice. "outstanding" requires an amount above
        // zero and "paid" requires exactly zero. Any other value adds only the optional term
        // restriction, and the matches are exact and case-sensitive.
        if (outstandingFees != null) {
            if (includeTermInFees != null) {
                crit.addCriterion("reginfo.vfeesummary",
                        "reginfo.vfeesummary.idnum = access.vstudent.idnum",
                        "reginfo.vfeesummary.term IN ("
                                + getValueList(terms, true) + ")");
            }
            if (outstandingFees.equals("outstanding")) {
                crit.addCriterion("reginfo.vfeesummary",
                        "reginfo.vfeesummary.idnum = access.vstudent.idnum",
                        "reginfo.vfeesummary.amount > 0");
            }
            if (outstandingFees.equals("paid")) {
                crit.addCriterion("reginfo.vfeesummary",
                        "reginfo.vfeesummary.idnum = access.vstudent.idnum",
                        "reginfo.vfeesummary.amount = 0");
            }
        }

        // no criterion added beyond the base joins
        if (initialQuerySize == crit.getQuery().length()) {
            return null;
        } else {
            return crit.getQuery();
        }
    }
	

	/**
	 * Appends SELECT, FROM, WHERE and ORDER BY in that order; each part ends in a space so they
	 * concatenate directly. Returns "" when the handler reports missing required parameters or no
	 * column is chosen for display, in which case the other parts are never built.
	 */
	public static String getSqlQuery(ReportHandler reportHandler, ReportState reportState) {
		StringBuffer sqlQuery = new StringBuffer();
		
		if (reportHandler.hasAllRequiredReportParams(reportState))
		{	
    		String select = getSelectPart(reportHandler, reportState);
    		// getSelectPart returns null when nothing is displayed, which this check turns into
    		// the empty result.
    		if (select != null && select.length() > 0 )
    		{	
    			sqlQuery.append(select);
    			sqlQuery.append(getViewPart(reportHandler, reportState));
    			sqlQuery.append(getWherePart(reportHandler, reportState));
    			sqlQuery.append(getOrderByPart(reportHandler, reportState));
    		}
		}	
		return sqlQuery.toString();
	}
	
	
	/**
	 * Generate COUNT(*) query based on the handler and state of this builder
	 */
	public String getCountStarQuery() {
	    return getCountStarQuery(_reportHandler, _reportState);
	}
	
	
	/**
	 * Generate COUNT(*) query based on report handler and state passed in
	 * @param reportHandler
	 * @param reportState
	 */
	public static String getCountStarQuery(ReportHandler reportHandler, ReportState reportState) {
	    // Unlike getSqlQuery there is no required-parameter check, no column list and no ORDER BY.
	    // FROM and WHERE come from the same methods as the full query, so the count covers the
	    // same rows.
	    StringBuffer sqlQuery = new StringBuffer("SELECT COUNT(*) ");
	    
	    sqlQuery.append(getViewPart(reportHandler, reportState));
	    sqlQuery.append(getWherePart(reportHandler, reportState));
	    return sqlQuery.toString();	    
	}
	

    
	
	/**
	 * Build ORDER BY clause using sort criteria from report state
	 * @param reportHandler
	 * @param reportState
	 * @return
	 */
	public static String getOrderByPart(ReportHandler reportHandler, ReportState reportState) {
        // return as empty string if no sort columns
        boolean sortCols = false;    
        StringBuffer sqlStmt = new StringBuffer();
        
        // Only columns the handler lists for this state can be sorted; each one is kept when the
        // state marks it for sorting.
        Collection columns = reportHandler.getColumnNames(reportState);
        if (columns != null && columns.size() > 0) {
        	 Iterator it = columns.iterator();
             ArrayList list = new ArrayList(15);
             StringBuffer selectClause = new StringBuffer();

             while (it.hasNext()) {
                 String columnName = (String) it.next();
                 boolean include = reportState.sortColumn(columnName);

                 if (include) {
                     sortCols = true;
                     list.add(reportState.getReportColumnSort(columnName));
                 }
             }
     
            if (list.size() > 0) {
                sqlStmt.append("ORDER BY ");
                
                // Entries are ordered by ReportColumnSortComparator, not by the handler's column
                // order, and each display name is mapped to its database column through the
                // handler.
                Collections.sort(list, new ReportColumnSortComparator());
                for (int i = 0; i < list.size(); i++) {
                    ReportColumnSort columnSort = (ReportColumnSort)list.get(i);
                    sqlStmt.append(reportHandler.getDbColNameForDisplayCol(reportState.getReportId(), columnSort.getColumnName())).append(" ");
                    sqlStmt.append(columnSort.getSortDirection()).append(", ");                
                }
            }
            
            // sortCols is true exactly when the list is non-empty. The delete removes only the
            // comma of the last ", ", keeping its space: "ORDER BY c1 d1, c2 d2, " becomes "ORDER
            // BY c1 d1, c2 d2 ".
            if (sortCols) {
                sqlStmt.delete(sqlStmt.length() - 2, sqlStmt.length() - 1);                
            }
        }
        // Empty string when the handler offers no columns or none is sorted, so getSqlQuery
        // appends nothing.
        return sqlStmt.toString();
	}
	

	/**
	 * Returns SELECT clause based on the display criteria in reportState
	 * and set of columns from reportHandler.
	 * If no columns are to be displayed, returns null.
	 * @param reportHandler
	 * @param reportState
	 * @return  string comprising SELECT clause
	 */
	public static String getSelectPart(ReportHandler reportHandler, ReportState reportState) {
		String select = null;
        StringBuffer sqlStmt = new StringBuffer();
		// Uses the same getColumnNames source as the ORDER BY builder, filtered by the state's
		// display flags.
		Collection columns = reportHandler.getColumnNames(reportState);
		boolean displayCols = false;
		
		if (columns != null && columns.size() > 0) {
			 Iterator it = columns.iterator();
			 sqlStmt.append("SELECT ");
			 ArrayList list = new ArrayList(15);

			 while (it.hasNext()) {
				String columnName = (String) it.next();
				
				boolean checked = reportState.displayColumn(columnName);
					
				if (checked) {
					displayCols = true;
					list.add(reportState.getReportColumnDisplay(columnName));
				}
			 }
			 
	        if (list.size() > 0) {
	            
	            // Columns are ordered by ReportColumnDisplayComparator, and display names are
	            // mapped to database columns by report id.
	            Collections.sort(list, new ReportColumnDisplayComparator());
                for (int i = 0; i < list.size(); i++) {
                    ReportColumnDisplay columnDisplay = (ReportColumnDisplay)list.get(i);
                    // Build our own column list: the view's columns of the display names
                    sqlStmt.append(reportHandler.getDbColNameForDisplayCol(reportState.getReportId(), columnDisplay.getColumnName())).append(", ");
                }
            }
	        
			// The delete drops the final comma but keeps its space, and one more space is
			// appended: "SELECT a, b, " becomes "SELECT a, b  ". select stays null when the
			// handler lists no columns or none is displayed.
			if (displayCols) {
				sqlStmt.delete(sqlStmt.length() - 2, sqlStmt.length() - 1);
				sqlStmt.append(" ");
				select = sqlStmt.toString();
			}
		}
        return select;
    }
    

	/**
	 * Gets the view name using report handler and reportId part of state
	 * @param reportHandler
	 * @param reportState
	 * @return
	 */
	public static String getViewPart(ReportHandler reportHandler, ReportState reportState) {
		// Produces "FROM <view> " with a trailing space so the WHERE part can follow directly; the
		// view comes from the handler by report id.
		StringBuffer sqlStmt = new StringBuffer();
		sqlStmt.append("FROM ");
		sqlStmt.append(reportHandler.getViewUsed(reportState.getReportId()));
		sqlStmt.append(" ");
		
		return sqlStmt.toString();
	}
	

	public static String getWherePart(ReportHandler reportHandler, ReportState reportState) {
		// The choice of WHERE builder rests only on handler.usesIdnum for this state; both
		// builders live in QueryBuilderHandler.
		if (reportHandler.usesIdnum(reportState)) {
			return getWherePartWithIdnum(reportHandler, reportState);
		}
		else {
			return getWherePartWithoutIdnum(reportHandler, reportState);
		}
	}
	
	
	/**
	 * True only when the trimmed view name equals that literal exactly; the comparison is
	 * case-sensitive but ignores surrounding spaces.
	 */
	public static  boolean isSpecializedReport(ReportHandler reportHandler, ReportState reportState) {
	    String viewUsed = reportHandler.getViewUsed(reportState.getReportId());
	    return viewUsed.trim().equals("REPORTS.FA_NOT_RELEASED_COMBINED");
	}
	
	
	/**
	 * Builds the WHERE clause for reports not using idnum columns
	 * by delegating to QueryBuilderHandler.
	 * @param reportHandler
	 * @param reportState
	 * @return
	 */
	public static String getWherePartWithoutIdnum(ReportHandler reportHandler, ReportState reportState) {

		return QueryBuilderHandler.getWherePartWithoutIdnum(reportHandler, reportState);
	}
	


	/**
	 * Builds the WHERE clause for reports using idnum columns
	 * by delegating to QueryBuilderHandler.
	 */
	public static String getWherePartWithIdnum(ReportHandler reportHandler, ReportState reportState) {
	    
		return QueryBuilderHandler.getWherePartWithIdnum(reportHandler, reportState);

	}
	
	
	/**
	 * Use columns from generateColumns and return them for building query.
	 * If the user has specifed display columns in state, then return the subset
	 * of columns from generateColumns.
	 * @param reportHandler
	 * @param reportState
	 * @return
	 */
    public static ArrayList getDisplayCols(ReportHandler reportHandler, ReportState reportState) {
        // Unlike getSelectPart, this reads getDisplayColumns, keeps the handler's order without
        // sorting, and returns plain column names. The result is an empty list when the handler
        // offers no columns or none is checked.
        ArrayList colsDisplay = new ArrayList();
        ArrayList columns = reportHandler.getDisplayColumns(reportState);
        boolean displayCols = false;
        
        if (columns != null && columns.size() > 0) {

             
             for (int i = 0; i<columns.size(); i++)
             {   
                String columnName = (String) columns.get(i);
                
                boolean checked = reportState.displayColumn(columnName);
                    
                if (checked) {
                    colsDisplay.add(columnName);
                }
             }
        }
        
        return colsDisplay;
    }	
}
