/*
 * Reads and rewrites a student's benefit selections. load left-joins every benefit definition to
 * the student's rows and yields one BenefitFlag per benefit, set only where the student has a row.
 * save replaces all of the student's rows with the given codes in one transaction. The FlagSet
 * overload collects the codes of the flags returned for TRUE and hands them to the array version.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

//benefits info gives us static access to code for doing benefits stuff
public class BenefitsInfo
{
	static PreparedStatement ps;

	/**
	 * Queries on its own internal connection, yet also closes the passed con. Returns null when
	 * the query fails.
	 */
	public static FlagSet load(String id, Connection con)
	{
		// The outer join keeps benefits the student lacks, with a null idnum.
		String sql = "select benefitname, idnum, RTRIM(benefit) from reginfo.tbenefit aa left outer join reginfo.tstben bb "
			+ "on aa.benefit = bb.code and  bb.idnum = ?";
		Connection conInternal = null;

		try
		{
			conInternal = ConnectionFactory.getConnection();
			PreparedStatement ps = conInternal.prepareStatement(sql);
			// An id that is not numeric throws NumberFormatException at parseInt inside
			// loadBenefitInfo; nothing here catches it.
			ps.setString(1, id);

			ResultSet rs = ps.executeQuery();
			FlagSet fs = new FlagSet();
			BenefitsInfo.loadBenefitInfo(rs, fs, id);
			conInternal.close();

			return fs;
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			Logger.log(sqle, 0);
			return null;
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
			ConnectionFactory.closeConnection(conInternal);
		}
	}

	public static void save(String[] flags, Student s)
	{
		Connection con = ConnectionFactory.getConnection();

		try
		{
			// Turning off auto-commit makes the delete and the inserts commit or roll back
			// together, so a failed insert leaves the old rows in place.
			con.setAutoCommit(false);

			//first we clear out existing
			String sql = "DELETE FROM reginfo.tstben WHERE idnum = ?";
			PreparedStatement psDelete = con.prepareStatement(sql);
			psDelete.setInt(1, s.getId() );
			psDelete.executeUpdate();

			PreparedStatement psInsert = con.prepareStatement("INSERT INTO reginfo.tstben (idnum, code) VALUES (?, ?)");

			//then we add
			for (int i=0;i<flags.length;i++)
			{
				String code = flags[i];
				psInsert.setInt(1, s.getId() );
				psInsert.setString(2, code);
				psInsert.executeUpdate();
			}

			con.commit();
		}
		catch (SQLException sqle)
		{
			try
			{
				con.rollback();
				Logger.log(sqle, 0);
			}
			catch (SQLException rollbackFailure)
			{
				rollbackFailure.printStackTrace();
			}
			// The rollback has already run when the failure is rethrown unchecked.
			throw new RuntimeException(sqle);
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}

	public static void save(FlagSet fs, Student s)
	{
		Collection c = fs.getFlags(Boolean.TRUE);
		ArrayList arrFlags = new ArrayList();
		Iterator it = c.iterator();
		while (it.hasNext())
		{
			BenefitFlag f = (BenefitFlag) it.next();
			arrFlags.add(f.getCode() );
		}

		BenefitsInfo.save( (String[]) arrFlags.toArray(new String[0]), s);
	}

	private static void loadBenefitInfo(ResultSet rs, FlagSet fs, String id)
	{
		try
		{
			while (rs.next() )
			{
				BenefitFlag f = new BenefitFlag();
				f.setName(rs.getString(1) );
				// The value is read only so that wasNull can tell a matched student row from an
				// unmatched one.
				rs.getInt(2);
				f.setSetting(rs.wasNull() == false);
				f.setIdnum(Integer.parseInt(id) );
				f.setCode(rs.getString(3) );

				fs.setFlag(f);
			}
		}
		catch (SQLException sqle)
		{
			Logger.log(sqle, 0);
		}
	}
}
