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
        // Text columns are trimmed; a null in any of these columns is kept as null.
        report.setReportName(trim(rs.getString(2)));
        report.setReportDescription(trim(rs.getString(3)));
        report.setViewUsed(trim(rs.getString(4)));
        report.setViewSchema(trim(rs.getString(5)));
        report.setQueryBuilderUsed(trim(rs.getString(6)));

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
