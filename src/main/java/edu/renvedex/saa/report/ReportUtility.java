/*
 * Runs catalog and mapping queries and turns their rows into HashMaps. getHashMapFromSql opens a
 * connection and runs the SQL. It picks a row builder by query type, and each builder returns a
 * KeyValuePair. A later row with the same key overwrites an earlier one.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.KeyValuePair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class ReportUtility
{
	protected static final int QUERY_SYS_COLUMNS = 0;
	protected static final int QUERY_COLNAME_TO_DISPLAYNAME = 1;
	
	public static HashMap getReportColumnNames(AbstractReport report)
	{
		// Maps each column name of the report's view to its COLTYPE. In DB2, one-argument
		// TRANSLATE upper-cases, so the table name matches regardless of case, while the creator
		// is compared to the schema exactly as given.
		String sql = new StringBuffer()
				.append("SELECT NAME, ")
				.append("COLTYPE FROM SYSIBM.SYSCOLUMNS WHERE TRANSLATE(TBNAME) = ")
				.append("TRANSLATE('").append(report.getViewUsed())
				.append("') AND TRANSLATE(TBCREATOR) = ")
				.append("('").append(report.getViewSchema()).append("')")
				.toString();
				
		return getHashMapFromSql(sql, QUERY_SYS_COLUMNS);		
	}
	
	protected static KeyValuePair constituteSysColumns(ResultSet rs)
		throws SQLException
	{
		KeyValuePair pair = new KeyValuePair();
		pair.setKey(rs.getString(1).trim());
		pair.setValue(rs.getString(2).trim());	
		
		return pair;			
	}
	public static HashMap getColumnNameToDisplayNameMapping()
	{
		String sql = "SELECT "
				+ "DB_SCHEMA_NAME, "
				+ "DB_TABLE_NAME, "
				+ "DB_COLUMN_NAME, "
				+ "DISPLAY_NAME "
				+ "FROM  REPORTS.COLUMN_NAME_MAPPING";
				
		return getHashMapFromSql(sql, QUERY_COLNAME_TO_DISPLAYNAME);		
	}
	
	protected static KeyValuePair constituteColDisplayName(ResultSet rs)
		throws SQLException
	{
		KeyValuePair pair = new KeyValuePair();
		
		
		//key
		StringBuffer key = new StringBuffer();
		// For the column name and value, trim() runs before the null check, so a NULL there throws
		// NullPointerException rather than being skipped.
		String schemaName = rs.getString(1);
		// Builds keys as SCHEMA.TABLE.COLUMN, SCHEMA.COLUMN when the table is blank, and just
		// COLUMN when the schema is blank, in which case the table is ignored. For example, schema
		// "REG", blank table and column "TERM" give "REG.TERM".
		if(schemaName != null && schemaName.trim().length() > 0)
		{
			key.append(schemaName.trim());
			key.append(".");
			String tableName = rs.getString(2);
			if(tableName != null && tableName.trim().length() > 0)
			{
				key.append(tableName.trim());
				key.append(".");
			}
		}
		
		String colName = rs.getString(3).trim();
		if(colName != null && colName.length() > 0)
			key.append(colName);
			
		pair.setKey(key.toString());
			
		//value
		pair.setValue(rs.getString(4).trim());	
		
		return pair;			
	}	
	
	//utility
	protected static HashMap getHashMapFromSql(String sql, int QueryType)
	{
		HashMap hm = new HashMap();
		Connection con = null;		
		try
		{
			con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);
			KeyValuePair pair = null;
			while(rs.next())
			{
				if(QueryType == QUERY_SYS_COLUMNS)
					pair = constituteSysColumns(rs);
				else if(QueryType == QUERY_COLNAME_TO_DISPLAYNAME)
					pair = constituteColDisplayName(rs);
				
				hm.put(pair.getKey(), pair.getValue());
			}
			
			rs.close();
			con.close();
			
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}	
		
		finally
		{
			try 
			{
				if(con!=null && (!con.isClosed()))
					con.close();
		
			}
			catch(SQLException sqle) 
			{
				sqle.printStackTrace();
			}
		}	
		
		return hm;
	}
}
