/*
 * Loads the current, next and previous term codes once into a lazily created single instance.
 * getTerm returns them by the ReportState term keys.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class ReportTerms
{
	private static ReportTerms instance = null;
	private HashMap _terms = null;
	
	private ReportTerms()
	{
		String sqlCurrentTerm = "SELECT CURRENTTERM FROM UCSFREG.CURRENTTERM";
		String sqlNextTerm = "SELECT NEXTTERM FROM UCSFREG.CURRENTTERM";
		String sqlPrev = "SELECT PREVIOUSTERM FROM UCSFREG.CURRENTTERM";
		
		_terms = new HashMap(3);
		Connection con = null;
		
		try
		{
			con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sqlCurrentTerm);			
			while(rs.next())
			{
				// Each value is trimmed, and if a query returns several rows the last row's value
				// wins.
				_terms.put(ReportState.CURRENTTERM, rs.getString(1).trim());
			}
			rs = con.createStatement().executeQuery(sqlNextTerm);
			while(rs.next())
			{
				_terms.put(ReportState.NEXTTERM, rs.getString(1).trim());
			}
			rs = con.createStatement().executeQuery(sqlPrev);
			while(rs.next())
			{
				_terms.put(ReportState.PREVIOUSTERM, rs.getString(1).trim());
			}			
			rs.close();
			con.close();
			
		}
		catch(SQLException sqle)
		{
			// A failed query leaves the terms read so far, and getTerm returns null for the
			// others.
			sqle.printStackTrace();
		}	
		
		finally
		{
			try 
			{
				if(con!=null && (!con.isClosed()))
					con.close();
		
			}
			catch(SQLException sqle) 
			{
				sqle.printStackTrace();
			}
		}	
		
	}
	
	public String getTerm(String key)
	{
		return (String) _terms.get(key);
	}
	
	public static ReportTerms getInstance()
	{
		// The instance is cached after the first build, even a partly failed one, so the term
		// values are never reloaded.
		if(instance == null)
		{
			instance = new ReportTerms();
		}
		
		return instance;
	}
}
