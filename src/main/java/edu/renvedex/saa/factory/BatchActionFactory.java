/*
 * Loads BatchAction entries from portal.batchactions for a given Java class. The integer enabled
 * and serialize columns become booleans, where 1 is true and any other value is false.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.generic.BatchAction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BatchActionFactory extends BaseFactory
{
	public Object constitute( ResultSet rs ) throws SQLException
	{
		BatchAction ba = new BatchAction();
		ba.setClassName(rs.getString(1));
		ba.setAction(rs.getString(2));
		ba.setName(rs.getString(3));
		ba.setDescription(rs.getString(4));
		ba.setEnabled(rs.getInt(5) == 1);
		ba.setSerialize(rs.getInt(6) == 1);
		ba.setRole(rs.getString(7));
		return ba;
	}

	public ArrayList getByClass( Class c )
	{
		// Matches on the fully qualified class name, such as java.util.ArrayList.
		String sql = new StringBuffer()
							.append("SELECT class, action, name, description, enabled, serialize, role ")
							.append("FROM portal.batchactions WHERE class = '").append(c.getName()).append("'")
							.toString();

		return getBySQL(sql);
	}
}
