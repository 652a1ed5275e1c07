package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Caches the whole degree list, ordered by name, once per instance; later table changes are not
 * seen.
 */
public class DegreesFactory
{
	private ArrayList alDegrees = new ArrayList();

	boolean blnDegreesLoaded = false;

	/**
	 * Does nothing; the data is read through a connection from ConnectionFactory.
	 * @param con ignored
	 */
	public void setConnection(Connection con) throws SQLException
	{

	} //End method setConnection

	private void load()
    {
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection();
			String sql = new StringBuffer()
				.append("select degcod, degrname from catalog.degrees order by degrname")
				.toString();

			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			alDegrees = new ArrayList();

			while (rs.next())
			{
				Degrees d = new Degrees(rs.getString(1), rs.getString(2));
				alDegrees.add(d);
			}
			// Stays false on failure, so each later getDegrees call retries the query.
			blnDegreesLoaded = true;
			rs.close();
		}
		catch(SQLException sqle)
		{
		  sqle.printStackTrace();
		} //end try-catch
		finally
		{
			ConnectionFactory.closeConnection(con);
		} //end finally
    } //End method load

	/**
	 * Returns the cached list itself, so changes a caller makes to it show up in every later call.
	 */
	public ArrayList getDegrees()
    {
    	if(!blnDegreesLoaded)
        load();

		return this.alDegrees;
    } //End method getDegrees
} //End class DegreesFactory
