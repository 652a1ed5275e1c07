/*
 * Runs queries and batched insert, update and delete statements through Factory objects, which
 * supply the SQL text, bind the parameters and turn result rows into objects. The single-item save
 * and delete calls wrap the item in a one-element list and pass it on to perform. perform uses the
 * type code to pick both the SQL and the binder. Each operation has two forms. One uses a
 * Connection the caller supplies and leaves its transaction and closing to the caller. The other
 * opens its own connection from ConnectionFactory and closes it. Inserts return the identity value
 * generated for the last row.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FactoryManager
{
	private static HashMap cache = new HashMap();
	/**
	 * Type codes for perform and save; each one selects both the SQL getter and the per-item
	 * parameter binder.
	 */
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;

	/**
	 * Returns the cached factory for the name, or else a new instance made with the no-arg
	 * constructor. Any reflection failure, or a class that is not a Factory, is caught: the stack
	 * trace is printed and null is returned.
	 */
	public static Factory getFactory(String className)
	{
		Factory	factory	= (Factory)cache.get(className);
		try
		{
			if (factory == null)
				factory = (Factory)Class.forName(className).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return factory;
	}
	
	public static void delete(Object item, Factory factory, Connection con) throws SQLException
	{
		ArrayList items = new ArrayList();
		items.add(item);
		FactoryManager.delete(items, factory, con);
	}

	public static void delete(Object item, Factory factory) throws SQLException
	{
		ArrayList items = new ArrayList();
		items.add(item);
		FactoryManager.delete(items, factory);
	}
	
	public static int save(Object item, Factory factory, int type, Connection con) throws SQLException
	{
		ArrayList items = new ArrayList();
		items.add(item);
		return FactoryManager.save(items, factory, type, con);
	}

	public static int save(Object item, Factory factory, int type) throws SQLException
	{
		ArrayList items = new ArrayList();
		items.add(item);
		return FactoryManager.save(items, factory, type);
	}
	
	/**
	 * Uses the caller's connection and leaves it open, turning each row into an object with
	 * factory.constitute. A SQLException is printed and the rows read so far are returned, so an
	 * error shows up only as a shorter or empty list.
	 */
	public static ArrayList load(String sql, Factory factory, Connection con)
	{
		ArrayList list = new ArrayList();
		ResultSet rs = null;
		try
		{
			rs = con.createStatement().executeQuery(sql);
			while (rs.next())
			{
				list.add(factory.constitute(rs));
			}
			rs.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Opens its own connection. The finally block closes it if the normal path did not. An error
	 * gives the same partial list as the connection-taking load.
	 */
	public static ArrayList load(String sql, Factory factory)
	{
		ArrayList list = new ArrayList();
		Connection con = null;
		try
		{		
			con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next())
			{
				list.add(factory.constitute(rs));
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			try
			{
				if (con != null && !con.isClosed())
				{
					con.close();
				}			
			}
			catch (SQLException sqle)
			{
				sqle.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Prepares one statement and rebinds and executes it for each item on the caller's connection,
	 * with no commit or rollback here. It returns -1 unless type is INSERT. For INSERT it returns
	 * the identity read after the last item: three inserts that generate 41, 42 and 43 return 43.
	 * An empty collection returns -1. Errors are printed and rethrown, and the prepared statement
	 * is still closed.
	 */
	public static int perform(Collection items, Factory factory, int type, Connection con) throws SQLException
	{
		int retval = -1;
		PreparedStatement ps = null;
		try
		{
			String sql = null;
			switch (type)
			{
				case (INSERT):
					sql = factory.getInsertSQL();
					break;
				case (UPDATE):
					sql = factory.getUpdateSQL();
					break;
				case (DELETE):
					sql = factory.getDeleteSQL();
					break;
			}
			ps = con.prepareStatement(sql);
			Iterator it = items.iterator();
			while (it.hasNext())
			{
				Object item = it.next();
				switch (type)
				{
					case (INSERT):
						factory.updateInsertParams(item, ps);
						break;
					case (UPDATE):
						factory.updateUpdateParams(item, ps);
						break;
					case (DELETE):
						factory.updateDeleteParams(item, ps);
						break;
				}
				ps.executeUpdate();
				if (type == INSERT)
				{
					Statement st = con.createStatement();
					try
					{
						// Reads the identity generated by the insert just run on this connection,
						// so it must follow executeUpdate on the same connection.
						ResultSet rs = st.executeQuery("VALUES IDENTITY_VAL_LOCAL()");
						if (rs.next())
						{
							retval = rs.getInt(1);
						}
						rs.close();
					}
					finally
					{
						st.close();
					}
				}
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			throw (sqle);
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
		}
		return retval;
	}

	/**
	 * Runs all items in one transaction on a new connection. Auto-commit is turned off, so a
	 * failure on any item rolls back the earlier ones; the connection is then closed and the
	 * exception rethrown. On success the previous auto-commit setting is restored before the
	 * connection is closed.
	 */
	public static int perform(Collection items, Factory factory, int type) throws SQLException
	{
		int retval = -1;
		Connection con = null;
		try
		{
			con = ConnectionFactory.getConnection();
			boolean blnAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);

			String sql = null;
			switch (type)
			{
				case (INSERT):
					sql = factory.getInsertSQL();
					break;
				case (UPDATE):
					sql = factory.getUpdateSQL();
					break;
				case (DELETE):
					sql = factory.getDeleteSQL();
					break;
			}
			PreparedStatement ps = con.prepareStatement(sql);
			Iterator it = items.iterator();
			while (it.hasNext())
			{
				Object item = it.next();
				switch (type)
				{
					case (INSERT):
						factory.updateInsertParams(item, ps);
						break;
					case (UPDATE):
						factory.updateUpdateParams(item, ps);
						break;
					case (DELETE):
						factory.updateDeleteParams(item, ps);
						break;
				}
				ps.executeUpdate();
				if (type == INSERT)
				{
					ResultSet rs = con.createStatement().executeQuery("VALUES IDENTITY_VAL_LOCAL()");
					if (rs.next())
					{
						retval = rs.getInt(1);
					}
				}
			}
			con.commit();
			con.setAutoCommit(blnAutoCommit);
			con.close();
		}
		catch (SQLException sqle)
		{
			try
			{
				if (con != null && !con.isClosed())
				{
					con.rollback();
					con.close();
				}			
			}
			catch (SQLException sqle2)
			{
				sqle2.printStackTrace();
			}
			sqle.printStackTrace();
			throw (sqle);
		}
		return retval;
	}

	public static int insert(Collection items, Factory factory) throws SQLException
	{
		return perform(items, factory, INSERT);
	}

	public static void delete(Collection items, Factory factory) throws SQLException
	{
		perform(items, factory, DELETE);
	}

	public static void delete(Collection items, Factory factory, Connection con) throws SQLException
	{
		perform(items, factory, DELETE, con);
	}

	public static void update(Collection items, Factory factory) throws SQLException
	{
		perform(items, factory, UPDATE);
	}

	public static int save(Collection items, Factory factory, int type, Connection con) throws SQLException
	{
		return perform(items, factory, type, con);
	}
	
	public static int save(Collection items, Factory factory, int type) throws SQLException
	{
		return perform(items, factory, type);
	}

	/**
	 * Takes the next value of the named sequence, drawn once for each row the fixed table filter
	 * matches. It returns the first value, or -1 when no row matches. The sequence name goes into
	 * the SQL text exactly as given.
	 */
	public static int getNextSequenceNumber(String sequence, Connection con) throws SQLException
	{
		int retval = -1;
		StringBuffer sb = new StringBuffer("SELECT NEXTVAL FOR ");
		sb.append(sequence);
		sb.append(" FROM ucsfreg.tgender WHERE gender = 'M'");
		String sql = sb.toString();
		ResultSet rs = con.createStatement().executeQuery(sql);
		if (rs.next())
		{
			retval = rs.getInt(1);
		}
		return retval;
	}

	/**
	 * Same query as the overload above, but on a connection this method opens and closes itself.
	 */
	public static int getNextSequenceNumber(String sequence) throws SQLException
	{
		Connection con = null;
		int retval = -1;
		con = ConnectionFactory.getConnection();
		StringBuffer sb = new StringBuffer("SELECT NEXTVAL FOR ");
		sb.append(sequence);
		sb.append(" FROM ucsfreg.tgender WHERE gender = 'M'");
		String sql = sb.toString();
		ResultSet rs = con.createStatement().executeQuery(sql);
		if (rs.next())
		{
			retval = rs.getInt(1);
		}
		if (con != null && !con.isClosed())
		{
			con.close();
		}			
		return retval;
	}
}
