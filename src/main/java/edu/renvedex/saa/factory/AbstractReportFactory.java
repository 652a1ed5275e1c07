package edu.renvedex.saa.factory;

import edu.renvedex.saa.report.AbstractReport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AbstractReportFactory extends BaseFactory 
{
	public Object constitute(ResultSet rs) throws SQLException
	{
		AbstractReport report = new AbstractReport();
		
		// Columns are read by position, so the select must list id, name, description, view,
		// schema, query builder class in that order.
		report.setReportId(rs.getInt(1));
        // trim is called directly on the value, so a null in any of these text columns throws
        // NullPointerException.
        report.setReportName(rs.getString(2).trim());
        report.setReportDescription(rs.getString(3).trim());
        report.setViewUsed(rs.getString(4).trim());
        report.setViewSchema(rs.getString(5).trim());
        report.setQueryBuilderUsed(rs.getString(6).trim());

		return report;
	}

	/**
	 * Returns all AbstractReport objects ordered by report name
	 * @return ArrayList of AbstractReport objects
	 */

	public ArrayList getAllAbstractReports()
	{
		// The column order here must match the positions read in constitute.
		String sql = "SELECT REPORT_ID, REPORT_NAME, REPORT_DESCRIPTION, VIEW_USED, VIEW_SCHEMA, QUERY_BUILDER_CLASS FROM REPORTS.ABSTRACT_REPORT ORDER BY REPORT_NAME";
		
		return getBySQL(sql);
	}
}
