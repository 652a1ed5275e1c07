package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeInfo
{
	int idnum = 0;
	String curriculum = null;
	String expectedAwardTerm = null;
	String graduationTerm = null;
	String objective = null;
	
	public void setIdnum(int argIdnum)
	{
		idnum = argIdnum;
	} //End method setIdnum
	
	public void setCurriculum(String argCurriculum)
	{
		curriculum = argCurriculum;
	} //End method setCurriculum
	
	public void setExpectedAwardTerm(String argExpectedAwardTerm)
	{
		expectedAwardTerm = argExpectedAwardTerm;
	} //End method setExpectedAwardTerm
	
	public void setGraduationTerm(String argGraduationTerm)
	{
		graduationTerm = argGraduationTerm;
	} //End method setGraduationTerm
	
	public void setObjective(String argObjective)
	{
		objective = argObjective;
	} //End method setObjective
	
	public int getIdnum()
	{
		return idnum;
	} //End method getIdnum
	
	public String getCurriculum()
	{
		return curriculum;
	} //End method getCurriculum
	
	public String getExpectedAwardTerm()
	{
		return expectedAwardTerm;
	} //End method getExpectedAwardTerm
	
	public String getGraduationTerm()
	{
		return graduationTerm;
	} //End method getGraduationTerm
	
	public String getObjective()
	{
		return objective;
	} //End method getObjective

	/**
	 * Writes only the expected award term, matched on curriculum and idnum; other fields are not
	 * saved. The connection is left open, and errors are printed and thrown.
	 */
	public static void update(DegreeInfo di, Connection con) throws SQLException
	{
		String sql = "UPDATE reginfo.tstdegree SET degexptm = ? WHERE curric = ? AND idnum = ?";
		PreparedStatement ps = null;
		try
		{
			ps = con.prepareStatement(sql);
			ps.setString(1, di.getExpectedAwardTerm());
			ps.setString(2, di.getCurriculum());
			ps.setInt(3, di.getIdnum());
			ps.executeUpdate();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
			throw sqle;
		}
		finally
		{
			if(ps != null)
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					sqle.printStackTrace();
				}
			}
		} //End try/catch
	} //End method update

	/**
	 * Loads only degree rows with no graduation term; zero rows gives an empty list. The passed
	 * connection is always closed here, so the caller cannot reuse it.
	 */
	public static ArrayList load(String id, Connection con)
	{
		ArrayList al = new ArrayList();
		String sql = new StringBuffer()
			.append("SELECT a.idnum, a.curric, a.degobj, a.degexptm, a.gradtm, b.degreenamel ")
			.append("from reginfo.tstdegree a, reginfo.tdegobj b ")
			.append("where a.degobj = b.degobj and gradtm is null and idnum = ?")
			.toString();
		
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			while(rs.next())
			{
				DegreeInfo di = new DegreeInfo();
				di.setIdnum(rs.getInt(1));
				di.setCurriculum(rs.getString(2));
				// Column 3 (degobj) is skipped; objective comes from column 6, the degree name
				// from the joined table.
				di.setExpectedAwardTerm(rs.getString(4));
				di.setGraduationTerm(rs.getString(5));
				di.setObjective(rs.getString(6));
				al.add(di);
			} //end while
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();		
		} //end try/catch
		finally
		{
			// Closes the connection the caller supplied, even on success.
			ConnectionFactory.closeConnection(con);
		} //end finally
		return al;
	} //End method load
	
} //End class DegreeInfo
