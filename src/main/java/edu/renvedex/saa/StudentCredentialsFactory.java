package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads a student's prior-degree credentials (reginfo.tstadcred with the degree, institution and
 * status names) as Credential objects.
 */
public class StudentCredentialsFactory
{
	/**
	 * Returns the credentials of the student with this ssn in credential number order; an empty
	 * list when there are none or the query fails.
	 */
	public ArrayList getBySSN(String ssn)
	{
		ArrayList credentials = new ArrayList();
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection();
			// Left joins keep a credential whose degree, institution, user or status has no lookup
			// row; those names come back null.
			String sql = new StringBuffer()
				.append("select c.userid, a.crednum, a.credyr, a.credunit, a.creddeg, b.degrname, ")
				.append("a.credinst, d.inst, a.idnum, a.status, f.statusnamel ")
				.append("from reginfo.tstadcred a ")
				.append("inner join reginfo.tstudent e on e.idnum = a.idnum ")
				.append("left join catalog.degrees b on a.creddeg = b.degcod ")
				.append("left join ucsfreg.vinstitutions d on a.credinst = d.inscod ")
				.append("left join ucsfreg.user c on c.idnum = a.idnum ")
				.append("left join reginfo.tstatuslookup f on a.status = f.status ")
				.append("where e.ssn = ? ")
				.append("order by a.crednum")
				.toString();

			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, ssn);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
			{
				// The Credential arguments follow the select order, columns 1 to 11.
				Credential c = new Credential(
					rs.getString(1), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6),
					rs.getString(7), rs.getString(8), rs.getString(9),
					rs.getString(10), rs.getString(11));
				credentials.add(c);
			}
			rs.close();
		}
		catch (SQLException sqle)
		{
			// Logged and swallowed, so a failure returns whatever rows were read before it,
			// possibly none.
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		return credentials;
	}
}
