/*
 * Turns rows of REPORTS.REQUIRED_PARAM into ReportParam objects for one report.
 * getRequiredParamsForReport builds the SELECT and passes it to the inherited getBySQL. constitute
 * reads the six columns by position, so it depends on the column order in that SELECT. It copies
 * the column name and criteria as text and turns the four flag columns into booleans.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.report.ReportParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Produces ReportParam Objects
 */
public class ReportParamFactory extends BaseFactory
{
    
    /**
     * Constitutes a ReportParam object from a ResultSet row
     * @see edu.renvedex.saa.factory.BaseFactory#constitute(java.sql.ResultSet)
     */
    public Object constitute(ResultSet rs) throws SQLException
    {
        // Column 1 is the database column name and column 2 the criteria name. Both are trimmed,
        // so padded values reach the object without trailing spaces.
        ReportParam accessor = new ReportParam();
        accessor.setDBColName(rs.getString(1).trim());
        accessor.setCriteria(rs.getString(2).trim());
        
        // Columns 3 to 6 are flag strings. Each is trimmed and compared with a ReportParam
        // constant: an exact match sets the flag true, and any other text, including an empty
        // string, sets it false.
        String isSingleValue = rs.getString(3).trim();
        String isRequiredValue = rs.getString(4).trim();
        String isUsedInIdnumQueryValue = rs.getString(5).trim();
        String isUsedAsViewFilter = rs.getString(6).trim();

        
        if(isSingleValue.equals(ReportParam.SINGLE_VALUE))
        {
        	accessor.setSingleValue(true);
        }
        else
        {
        	accessor.setSingleValue(false);
        }
        
        if(isRequiredValue.equals(ReportParam.REQUIRED_VALUE))
        {
        	accessor.setRequiredValue(true);
        }
        else
        {
        	accessor.setRequiredValue(false);
        }
        
        if(isUsedInIdnumQueryValue.equals(ReportParam.USED_IN_IDNUM_QUERY_VALUE))
        {
        	accessor.setUsedInIdnumQuery(true);
        }
        else
        {
        	accessor.setUsedInIdnumQuery(false);
        }
        
        
        if(isUsedAsViewFilter.equals(ReportParam.USE_AS_VIEW_FILTER))
        {
        	accessor.setUsedAsViewFilter(true);
        }
        else
        {
        	accessor.setUsedAsViewFilter(false);
        }
        

        return accessor;
    }

    

    /**
     * The id is an int appended straight into the WHERE clause, so no quoting is involved. The
     * list holds one entry per REQUIRED_PARAM row with that REPORT_ID.
     */
    public ArrayList getRequiredParamsForReport(int reportId)
    {
        StringBuffer query = new StringBuffer();
        
        query
            .append("SELECT COL_NAME, CRITERIA_NAME, IS_SINGLE_VALUE, REQUIRED,USE_IN_IDNUM_QUERY_PART,USE_AS_VIEW_FILTER")
            .append(" FROM REPORTS.REQUIRED_PARAM")
            .append(" WHERE REPORT_ID = ")
            .append(reportId);
        
        return getBySQL(query.toString());
    }
}
