/*
 * Maps user-view rows into Faculty objects and fetches the rows for one user id. The id is quoted
 * and its single quotes are doubled before it goes into the SQL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Faculty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FacultyFactory extends BaseFactory
{
	/**
	 * Column positions follow the SELECT in getByUserName: code, email, employee id, first name,
	 * last name.
	 */
	public Object constitute(ResultSet rs) throws SQLException
	{
		Faculty f = new Faculty();
		f.setInstructorCode(rs.getString(1));
		f.setEmailAddress(rs.getString(2));
		f.setEmployeeId(rs.getString(3));
		f.setFirstName(rs.getString(4));
		f.setLastName(rs.getString(5));
		return f;
	}
	
	public ArrayList getByUserName(String userName)
	{
		StringBuffer	sb	= new StringBuffer();
		String	sql	= null;

		sb.append("SELECT icode, emailaddress, employeeid, firstname, lastname FROM portal.vusers WHERE userid = '");
		sb.append(escape(userName));
		sb.append("'");
		sql	= sb.toString();
		return	getBySQL(sql);
	}

	/** Doubles single quotes so a value can sit inside a quoted SQL literal. */
	protected static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
