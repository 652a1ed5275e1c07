/*
 * Loads ColumnRequest entries for a Java class from portal.columns, matched by fully qualified
 * class name.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.generic.ColumnRequest;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ColumnFactory extends BaseFactory
{
	public Object constitute( ResultSet rs ) throws SQLException
	{
		// Only column 2, name, becomes the title and column 3 the property; class and description
		// are selected but not read.
		ColumnRequest cr = new ColumnRequest();
		cr.setTitle(rs.getString(2));
		cr.setProperty(rs.getString(3));
		return cr;
	}

	public ArrayList getByClass( Class c )
	{
		String sql = new StringBuffer()
							.append("SELECT class, name, property, description ")
							.append("FROM portal.columns WHERE class = '").append(c.getName()).append("'")
							.toString();

		return getBySQL(sql);
	}
}
