/*
 * Caches the degree programs of the person with a given ssn. setSSN stores the ssn and marks the
 * cache stale. getDegreePrograms runs load on first use, which joins student, degree program and
 * curriculum rows on idnum and degprog and keeps one DegreePrograms per row.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeProgramsFactory
{
	boolean blnLoaded = false;

	private String ssn;
	private ArrayList degprogs = new ArrayList();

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
				.append("select  e.idnum, e.subjecta, e.amhist, e.aminst, ")
				.append("e.degprog,  f.curric, g.currnamel  ")
				.append("from reginfo.tstudent d,  reginfo.tstdegprog e,  ")
				.append("reginfo.tstcurric f ,  reginfo.tcurric g  ")
				.append("where e.idnum = d.idnum  and f.curric = g.curric  ")
				.append("  and e.idnum = f.idnum  and e.degprog = f.degprog  ")
				.append("and d.ssn= ?")
				.toString();

			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, ssn);
			ResultSet rs = stmt.executeQuery();
			degprogs = new ArrayList();
			while (rs.next())
			{
				DegreePrograms dp = new DegreePrograms(
					rs.getString(1), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6),
					rs.getString(7));
				degprogs.add(dp);
			}
			// Left false when an SQLException is caught, so the next getDegreePrograms call
			// queries again. Until then the returned list may be empty or hold only the rows read
			// before the failure.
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

  public ArrayList getDegreePrograms()
	{
		if(!blnLoaded) load();
		return this.degprogs;
	}
}
