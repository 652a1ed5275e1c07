/*
 * Reads term dates and names from the REGINFO.TCALENDAR table into TermMetaData objects.
 * getTermMetaDataForDate queries the database on every call. getTermMetaData and
 * getTermMetaDataBetweenDates share a static cache that load fills: a list of terms ordered newest
 * start first, and a map keyed by term code. Each cached lookup checks blnLoaded and calls load
 * under the hmMetaData lock before reading, so the first caller pays for the query.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TermCalendar
{
	private static List termCalendarList = new ArrayList();
	private static HashMap hmMetaData = new HashMap();
	private static volatile boolean blnLoaded = false;
	
	public TermCalendar()
	{
	}

	/**
	 * Finds a term whose start and end dates enclose the given date, inclusive at both ends, and
	 * uses only the first row the query returns. Returns null when no term matches or the query
	 * fails.
	 */
	public static TermMetaData getTermMetaDataForDate(Date date)
	{
		String sql = "SELECT * FROM REGINFO.TCALENDAR WHERE termend >= ? AND termstrt <= ?";
		Connection con = null;
		
		try
		{
			con = ConnectionFactory.getConnection();
		
			PreparedStatement pstmt = con.prepareStatement(sql);
			
			pstmt.setDate(1, new java.sql.Date(date.getTime()));
			pstmt.setDate(2, new java.sql.Date(date.getTime()));
			
			ResultSet rs = pstmt.executeQuery();
			
			TermMetaData tmd = null;
			
			if (rs.next())
			{
				tmd = new TermMetaData();
				
				tmd.setTermStart(rs.getDate("TERMSTRT"));
				tmd.setTermEnd(rs.getDate("TERMEND"));
				tmd.setInstructionStart(rs.getDate("INSTSTRT"));
				tmd.setClassesEnd(rs.getDate("CLASSEND"));
				tmd.setClinicEnd(rs.getDate("CLINEND"));
				tmd.setShortName(rs.getString("TERMNAMES"));
				tmd.setLongName(rs.getString("TERMNAMEL"));
				tmd.setMiddleName(rs.getString("TERMNAMEM"));
				tmd.setTermCode(rs.getString("TERMNAME4"));
			}
			
			return tmd;
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		
		return null;
	}
	
	
	public static TermMetaData getTermMetaData(String term)
	{
		synchronized (hmMetaData)
		{
			if (!blnLoaded)
				load();
		}

		// The map is read outside the lock; an unknown code, or any code after a failed first
		// load, gives null.
		return (TermMetaData)hmMetaData.get(term);
	}
	

	/**
	 * filterByDates does no loading of its own, so it sees an empty list unless load has already
	 * run.
	 */
	public static List filterByDates(Date start, Date end)
	{
		ArrayList termList = new ArrayList();
		
		for (int i = 0; i < termCalendarList.size(); i++)
		{
			TermMetaData termMetaData = (TermMetaData)termCalendarList.get(i);
			
			// The comparisons are strict, so a term starting exactly on start or ending exactly on
			// end is left out.
			if (termMetaData.getTermStart().after(start) && termMetaData.getTermEnd().before(end))
			{
				termList.add(termMetaData);
			}			
		}
		
		return termList;
	}
	
	public static List getTermMetaDataBetweenDates(Date start, Date end)
	{
		// blnLoaded is volatile, so once it is set the list is read without taking the lock; the
		// second check inside the lock keeps two waiting callers from both loading.
		if (blnLoaded)
			return filterByDates(start, end);
		else
		{
			synchronized (hmMetaData)
			{
				if (!blnLoaded)
					load();
			}
			return filterByDates(start, end);
		}
	}
	
	
	/**
	 * Each call appends to the list, even after an earlier load, so calling it twice duplicates
	 * every entry. blnLoaded is set only when the query succeeds, so a failed first load is tried
	 * again on the next lookup.
	 */
	public static void load()
	{
		Connection con = null;
		
		synchronized (hmMetaData)
		{
			synchronized (termCalendarList)
			{
			
				con = ConnectionFactory.getConnection();
				
				String sql = "SELECT * FROM REGINFO.TCALENDAR ORDER BY TERMSTRT DESC";
				
				try
				{
					ResultSet rs = con.createStatement().executeQuery(sql);
					
					while (rs.next())
					{
						TermMetaData tmd = new TermMetaData();
						
						tmd.setTermStart(rs.getDate("TERMSTRT"));
						tmd.setTermEnd(rs.getDate("TERMEND"));
						tmd.setInstructionStart(rs.getDate("INSTSTRT"));
						tmd.setClassesEnd(rs.getDate("CLASSEND"));
						tmd.setClinicEnd(rs.getDate("CLINEND"));
						tmd.setShortName(rs.getString("TERMNAMES"));
						tmd.setLongName(rs.getString("TERMNAMEL"));
						tmd.setMiddleName(rs.getString("TERMNAMEM"));
						tmd.setTermCode(rs.getString("TERMNAME4"));
						
						termCalendarList.add(tmd);
						// A later row with the same term code replaces the earlier map entry,
						// while the list keeps both rows.
						hmMetaData.put(tmd.getTermCode(), tmd);
					}
					
					blnLoaded = true;
				}
				catch (SQLException sqle)
				{
					sqle.printStackTrace();
					// Rows added before the failure are dropped only when no load has finished
					// yet.
					if (!blnLoaded)
					{
						termCalendarList.clear();
						hmMetaData.clear();
					}
				}
				finally
				{
					ConnectionFactory.closeConnection(con);
				}
				
			}
		}
	}
}
