/*
 * Reads a student's change-history rows and maps each one into a HistoryItem. It can return every
 * row for one numeric student id, or only the rows whose trimmed column description is in a given
 * list. Both queries share the same ten-column SELECT, and constitute relies on its order.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.HistoryItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class HistoryItemFactory extends BaseFactory
{
	
	public ArrayList getByStudent(int idnum)
	{
		String	sql	= null;
		StringBuffer	sb	= new StringBuffer();
		sb.append("SELECT idnum, create_date, create_time, column_name, column_desc,");
		sb.append(" old_value, new_value, key_of_rec_changed, last_updt_comment, create_oper");
		sb.append(" FROM reginfo.tstudhist");
		sb.append(" WHERE idnum = ");
		sb.append(idnum);
		sql = sb.toString();
			
		return	getBySQL(sql);
	}
	
	/**
	 * Adds an IN list of quoted, quote-doubled descriptions to the per-student query. For types
	 * {"GPA", "O'Name"} the tail becomes AND RTRIM(column_desc) in ('GPA', 'O''Name'). A null
	 * element is appended as the text null, so it becomes the literal 'null'.
	 */
	public ArrayList getByStudentAndTypes(int idnum, String[] types)
	{
		String	sql	= null;
		StringBuffer	sb	= new StringBuffer();
		StringBuffer	sbTypes	= new StringBuffer();
		sb.append("SELECT idnum, create_date, create_time, column_name, column_desc,");
		sb.append(" old_value, new_value, key_of_rec_changed, last_updt_comment, create_oper");
		sb.append(" FROM reginfo.tstudhist");
		sb.append(" WHERE idnum = ");
		sb.append(idnum);
		sql	= sb.toString();

		for (int i = 0; i < types.length; i++)
		{
			sbTypes.append("'");
			sbTypes.append(types[i] == null ? null : types[i].replace("'", "''"));
			sbTypes.append("'");
			// Adds a comma only between items, never after the last one.
			if (i + 1 < types.length)
				sbTypes.append(", ");
		}

		sb	= new StringBuffer();
		sb.append(sql);
		sb.append(" AND RTRIM(column_desc) ");
		sb.append("in (");
		sb.append(sbTypes.toString());
		sb.append(")");

		sql	= sb.toString();

		return	getBySQL(sql);
		
	}
	
	public Object constitute(ResultSet rs) throws SQLException
	{
		HistoryItem hi = new HistoryItem();
		// Indexes 1 to 10 follow the column order of the shared SELECT.
		hi.setIdnum(rs.getInt(1));
		hi.setCreateDate(rs.getDate(2));
		hi.setCreateTime(rs.getTime(3));
		hi.setColumnName(rs.getString(4));
		hi.setColumnDescription(rs.getString(5));
		hi.setOldValue(rs.getString(6));
		hi.setNewValue(rs.getString(7));
		hi.setKey(rs.getString(8));
		hi.setLastComment(rs.getString(9));
		hi.setOperator(rs.getString(10));
		return hi;
	}
}
