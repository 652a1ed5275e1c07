package edu.renvedex.saa.factory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Builds objects for QueryBuilders
 *
 */
public class QueryBuilderFactory extends BaseFactory
{
	/**
	 * Constitutes a Query Builder class name String
	 */
	public Object constitute(ResultSet rs) throws SQLException
	{
		// A NULL class name makes trim throw a NullPointerException.
		String queryBuilderClassName = rs.getString(1).trim();
		return queryBuilderClassName;
	}
	
	/**
	 * Gets all the query builders used by the admin reports
	 */
	public ArrayList getQueryBuilderClassNames()
	{
		String sql = "SELECT DISTINCT(QUERY_BUILDER_CLASS) FROM REPORTS.ABSTRACT_REPORT";
		return getBySQL(sql);
		
	}
	
}
