/*
 * Loads a person's degree program credentials by ssn on first request and caches them until setSSN
 * is called again. setSSN only records the ssn and clears the loaded flag. The query runs when
 * getDegreeProgramCredentials calls load, which opens and closes its own connection from
 * ConnectionFactory.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeProgramCredentialsFactory
{
	boolean blnLoaded = false;

	private String ssn;
	private ArrayList degprogcreds = new ArrayList();

	public void setSSN(String ssn, Connection con) throws SQLException
	{
		this.ssn = ssn;
		blnLoaded = false;
		ConnectionFactory.closeConnection(con);
	}

	private void load()
	{
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection();
			String sql = new StringBuffer()
				.append(" select  a.idnum,  c.inst, a.credyr, a.credunit,  ")
				.append("d.degprog,   b.degrname, f.curric, g.currnamel,  a.crednum, "
				+ "a.status from  ")
				.append("reginfo.tstadcred a,  catalog.degrees b, ucsfreg.vinstitutions c,  ")
				.append("reginfo.tstdegadcred d , reginfo.tstudent e,  ")
				.append("reginfo.tstcurric f , reginfo.tcurric g  ")
				.append("where a.creddeg = b.degcod  and ")
				.append("a.credinst = c.inscod  ")
				.append("  and d.crednum=a.crednum  and e.idnum = d.idnum  and ")
				.append("e.idnum = f.idnum  and d.idnum=a.idnum  and f.curric = g.curric  ")
				.append("  and f.degprog = d.degprog  and e.ssn =  ?")
				.append(" order by d.degprog ")
				.toString();

			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, ssn);
			ResultSet rs = stmt.executeQuery();
			// A fresh list replaces the old one before rows are read, so a reload never appends to
			// earlier rows. If the query fails before this line, the previous list is still
			// returned.
			degprogcreds = new ArrayList();
			while (rs.next())
			{
				String sCredUnit = new StringBuffer()
					.append(rs.getDouble("credunit"))
					.append("")
					.toString();

				if (rs.wasNull())
				{
				  sCredUnit = "";
				}

				DegreeProgramCredentials dpc = new DegreeProgramCredentials(
					rs.getString(1), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6),
					rs.getString(7), rs.getString(8), rs.getString(9),
					rs.getString(10));
				degprogcreds.add(dpc);
			}
			// Set only after every row is read. If an SQLException is caught, the flag stays false
			// and the next get call runs the query again.
			blnLoaded= true;
			rs.close();
		}
		catch (SQLException sqle)
		{
		  sqle.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}

  public ArrayList getDegreeProgramCredentials()
	{
		if(!blnLoaded) load();
		return this.degprogcreds;
	}
}
