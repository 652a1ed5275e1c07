/*
 * Supplies the insert statement and parameter binding that write a Fee row for a student and term;
 * Fee rows are not read back into objects here.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Fee;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FeeFactory extends BaseFactory
{
	/** @see edu.renvedex.saa.factory.BaseFactory#constitute(java.sql.ResultSet) */
	public Object constitute(ResultSet rs) throws SQLException
	{
		return null;
	}
	
	public String getInsertSQL()
	{
		return "INSERT INTO ucsfreg.tfeespecial (feetype, description, amount, notes, sortorder, ssn, term) VALUES (?, ?, ?, ?, ?, ?, ?)";
	}


	/** @see edu.renvedex.saa.factory.Factory#updateInsertParams(java.lang.Object, java.sql.PreparedStatement) */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
	{
		Fee	fee	= (Fee) o;
		ps.setString(1, fee.getType());
		ps.setString(2, fee.getDescription());
		ps.setDouble(3, fee.getAmount());
		ps.setString(4, fee.getNotes());
		// Sort order is always the fixed value ZZ, not taken from the Fee, and getStudent() must
		// be non-null. The binding order must match the column list in getInsertSQL.
		ps.setString(5, "ZZ");
		ps.setString(6, fee.getStudent().getSSN());
		ps.setString(7, fee.getTerm());
	}
}
