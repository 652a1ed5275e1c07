/*
 * Base for the table-specific factories. Subclasses supply constitute to build an object from a
 * result row, and may override the SQL getters and parameter binders, which here return null or do
 * nothing. The save, delete, load and sequence methods hand the object and this factory to
 * FactoryManager, choosing the overload by whether a connection is given.
 */
package edu.renvedex.saa.factory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseFactory implements Factory
{
	protected String insertSQL	= null;
	protected String updateSQL	= null;
	protected String deleteSQL	= null;

	/**
	 * Optional connection. When set, getBySQL runs its query on it instead of calling the
	 * FactoryManager.load overload without a connection.
	 */
	private Connection connection = null;

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public abstract Object constitute( ResultSet rs )
	throws SQLException;

	public void updateInsertParams( Object o, PreparedStatement ps )
	throws SQLException
	{
	}

	public void updateUpdateParams( Object o, PreparedStatement ps )
	throws SQLException
	{
	}

	public void updateDeleteParams( Object o, PreparedStatement ps )
	throws SQLException
	{
	}

	public String getUpdateSQL()
	{
		return null;
	}

	public String getInsertSQL()
	{
		return null;
	}

	public String getDeleteSQL()
	{
		return null;
	}


	public void delete( Object o, Connection con ) throws SQLException
	{
		FactoryManager.delete(o, this, con);
	}

	public void delete( Object o) throws SQLException
	{
		FactoryManager.delete(o, this);
	}

	/**
	 * The flag and the returned count are passed straight through to and from FactoryManager.
	 */
	public int save( Object o, int flag )
	throws SQLException
	{
		return FactoryManager.save( o, this, flag);
	}

	public int save(Object o, int flag, Connection con) throws SQLException
	{
		return FactoryManager.save( o, this, flag, con );
	}


	public int save(Collection c, int flag, Connection con) throws SQLException
	{
		return FactoryManager.save(c, this, flag, con);
	}

	public int save(Collection c, int flag) throws SQLException
	{
		return FactoryManager.save(c, this, flag);
	}

	public ArrayList getBySQL( String sql )
	{
		if (connection != null)
	        return FactoryManager.load( sql, this, connection );
		else
			return FactoryManager.load( sql, this );
	}

	/**
	 * Returns null unchanged instead of throwing; otherwise strips leading and trailing
	 * whitespace.
	 */
	public String trim(String s)
	{
		if (s == null)
			return s;
		else
			return s.trim();
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	protected static String escape(String s)
	{
		if (s == null)
			return s;
		else
			return s.replace("'", "''");
	}

	public int getNextSequenceNumber( String sequence )
	throws SQLException
	{
		return FactoryManager.getNextSequenceNumber( sequence );
	}
}
