/*
 * Loads every row of REPORTS.CRITERIA_PAGES_SHOWN through getBySQL from BaseFactory and turns each
 * row into a ReportCriteriaPageShown. In each row a delimited text of page properties is split
 * into a list, and a flag column becomes a boolean.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.report.ReportCriteriaPageShown;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CriteriaPageShownFactory extends BaseFactory {

	public Object constitute(ResultSet rs) throws SQLException {
		ReportCriteriaPageShown criteriaPageShown = new ReportCriteriaPageShown();
		criteriaPageShown.setReportId(rs.getInt(1));
		
		// Each row brings its own delimiter. A null in column 2, 3 or 4 makes trim throw
		// NullPointerException.
		String delimiter = rs.getString(2).trim();
		String values = rs.getString(3).trim();
		ArrayList list = new ArrayList();
		
		// need to convert "property1~property2~property30~property4"
		//to an ArrayList containing (property1, property2, property30,property4);
		StringTokenizer st = new StringTokenizer(values,delimiter,false);
		// Example: "p1~p2~~p3" with "~" gives [p1, p2, p3]. StringTokenizer drops empty tokens
		// between adjacent delimiters, and every character of the delimiter string acts as a
		// separator.
		while(st.hasMoreTokens()){
			list.add(st.nextElement());
		}
		
		criteriaPageShown.setPagesShown(list);

		String usesIdnum = rs.getString(4).trim();
		
		// Any value other than USES_IDNUM, after trimming, sets the flag to false.
		if(usesIdnum.equals(ReportCriteriaPageShown.USES_IDNUM))
			criteriaPageShown.setUsesIdnum(true);
		else
			criteriaPageShown.setUsesIdnum(false);
			
		return criteriaPageShown;
	}

	public ArrayList getAllCriteriaPagesShown(){
		String sql = "SELECT REPORT_ID, PROPERTY_DELIMITER, CRITERIA_SHOWN, USES_IDNUM FROM REPORTS.CRITERIA_PAGES_SHOWN";
			 
		return getBySQL(sql);
		
	}

}
