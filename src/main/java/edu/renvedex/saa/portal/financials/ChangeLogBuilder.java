package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Compares feebook data between the start and end of a time period and stores the
 * differences in the feebook change log table. The rows of both ends of the period are
 * first collected in the staging tables FEEBOOK_CHANGELOG_START and FEEBOOK_CHANGELOG_END,
 * then the rows found in only one of them are copied into FEEBOOK_CHANGELOG.
 */
public class ChangeLogBuilder
{
	private static final Log LOG = LogFactory.getLog(ChangeLogBuilder.class);
	
	private static final String COMPLETE = "1";
	private static final String IMCOMPLETE = "0";
	private static final DateFormat DAY_FORMAT = new SimpleDateFormat("MM-dd-yyyy");
	
	/**
	 * Builds the change log for the given term and time period unless it already exists.
	 * 
	 * @param term : term to compare changes for
	 * @param fromDate : start of the period to compare
	 * @param toDate : end of the period to compare
	 * @return : status for whether the build process was a success
	 */
	public static boolean buildChangeLog(String term, String fromDate, String toDate)
	{
		boolean bSuccessful = true;
		/**
		 * checks if changelog for this date timeframe already exist in the database already
		 */
		boolean bChangeLogExist = changeLogExist(term, fromDate, toDate);
		// A log that already exists returns true without any database writes.
		if(!bChangeLogExist)
		{
			bSuccessful = caculateChangeLog(term, fromDate, toDate);
		}
		return bSuccessful;
	}
	
	/**
	 * Doubles single quotes so a value can be embedded in an SQL string literal.
	 */
	private static String escapeSql(String value)
	{
		// A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Cleanup function that removes the staging data in tables FEEBOOK_CHANGELOG_START
	 * and FEEBOOK_CHANGELOG_END for the given term and time period.
	 * The tables serve as the temporary holding tables of the raw data before it's stored
	 * into the change log table.  Once that occurs, we no longer need those entries.
	 * 
	 * @param term : term that the data is associated with
	 * @param from : start date
	 * @param to : end date
	 */
	protected static void removeChangeLogStagingData(String term, String from, String to)
	{
		// These values are escaped here because callers pass them unescaped.
		term = escapeSql(term);
		from = escapeSql(from);
		to = escapeSql(to);
		Connection con = null;
		try
		{
			con = ConnectionFactory.getConnection();
			Statement stmt = con.createStatement();
			
			StringBuffer sqlDeleteStart = new StringBuffer("DELETE FROM ");
			sqlDeleteStart.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlDeleteStart.append(" WHERE ");
			sqlDeleteStart.append("FROM = '");
			sqlDeleteStart.append(from);
			sqlDeleteStart.append("' AND ");
			sqlDeleteStart.append("TO = '");
			sqlDeleteStart.append(to);
			sqlDeleteStart.append("' AND ");
			sqlDeleteStart.append("TERM = '");
			sqlDeleteStart.append(term);
			sqlDeleteStart.append("'");
			
			// Each delete autocommits on its own, so the start rows can be gone while the end rows
			// remain if the second delete fails.
			stmt.executeUpdate(sqlDeleteStart.toString());
			
			StringBuffer sqlDeleteEnd = new StringBuffer("DELETE FROM ");
			sqlDeleteEnd.append("FINANCIALS.FEEBOOK_CHANGELOG_END");
			sqlDeleteEnd.append(" WHERE ");
			sqlDeleteEnd.append("FROM = '");
			sqlDeleteEnd.append(from);
			sqlDeleteEnd.append("' AND ");
			sqlDeleteEnd.append("TO = '");
			sqlDeleteEnd.append(to);
			sqlDeleteEnd.append("' AND ");
			sqlDeleteEnd.append("TERM = '");
			sqlDeleteEnd.append(term);
			sqlDeleteEnd.append("'");
			
			stmt.executeUpdate(sqlDeleteEnd.toString());
			con.close();
		}
		catch( SQLException sqle )
		{
			LOG.error("Exception: " + sqle.getMessage());
			sqle.printStackTrace();
		}
		finally
		{
			try
			{
				if ( con != null && !con.isClosed() )
				{
					con.close();
				}
			}
			catch( SQLException sqle )
			{
				LOG.error("Exception: " + sqle.getMessage());
				sqle.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks if there were already records that exist in the change log table for this particular time period.
	 * 
	 * @param term : term to check for
	 * @param from : start date
	 * @param to : end date
	 * @return boolean : true if records exist, false otherwise
	 */
	protected static boolean changeLogExist(String term, String from, String to)
	{
		boolean bChangeLogExist = false;
		
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append("FINANCIALS.FEEBOOK_CHANGELOG");
		sql.append(" WHERE ");
		sql.append("FROM = '");
		sql.append(escapeSql(from));
		sql.append("' AND ");
		sql.append("TO = '");
		sql.append(escapeSql(to));
		sql.append("' AND ");
		sql.append("TERM = '");
		sql.append(escapeSql(term));
		sql.append("'");
		
		Connection con = null;
		try
		{
			con = ConnectionFactory.getConnection();
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql.toString());
			// Any single row for the term and period counts as an existing log. A period with no
			// differences stores no rows, so it is recalculated on every call. An SQL error also
			// returns false, which leads to a rebuild.
			if(rs.next())
			{
				bChangeLogExist = true;
			}
			con.close();
		}
		catch( SQLException sqle )
		{
			LOG.error("Exception: " + sqle.getMessage());
			sqle.printStackTrace();
		}
		finally
		{
			try
			{
				if ( con != null && !con.isClosed() )
				{
					con.close();
				}
			}
			catch( SQLException sqle )
			{
				LOG.error("Exception: " + sqle.getMessage());
				sqle.printStackTrace();
			}
		}
		
		return bChangeLogExist;
	}
	
	/**
	 * Collects the feebook data of the start and end of the period into the staging tables,
	 * stores the rows found in only one of them in the change log table and removes the
	 * staging data afterwards.
	 * 
	 * @param term : term to calculate changes for
	 * @param fromDate : start date
	 * @param toDate : end date
	 * @return boolean : status to check if data manipulation was complete
	 */
	protected static boolean caculateChangeLog(String term, String fromDate, String toDate)
	{
		// the staging cleanup escapes its own arguments, so it gets the unescaped values
		String rawTerm = term;
		String rawFromDate = fromDate;
		String rawToDate = toDate;
		term = escapeSql(term);
		fromDate = escapeSql(fromDate);
		toDate = escapeSql(toDate);
		Date now = new Date();
		String currentDate;
		// SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
		// Every row written by this call carries the same MM-dd-yyyy build day.
		synchronized (DAY_FORMAT) { currentDate = DAY_FORMAT.format(now); }
		boolean bCompleted = true;
		Connection con = null;
		try
		{
			con = ConnectionFactory.getConnection();
			Statement stmt = con.createStatement();
			
			/**
			 * Copies the current feebook rows of the term, except those added after the end date,
			 * into the start staging table
			 */
			con.setAutoCommit(false);
			StringBuffer sqlInsertIntoTableNotAEntries = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlInsertIntoTableNotAEntries.append(" SELECT ");
			sqlInsertIntoTableNotAEntries.append("'"+fromDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+toDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+currentDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableNotAEntries.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.TEMPFEEBOOK"+" WHERE TERM = '"+term+"' AND PK NOT IN (SELECT PK FROM ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.FEEBOOKLOG");
			sqlInsertIntoTableNotAEntries.append(" WHERE TERM = '");
			// Steps 1 and 2 rebuild the term's rows as they stood at the end of toDate: first the
			// current TEMPFEEBOOK rows minus those added ('A') from the day after toDate through
			// today.
			sqlInsertIntoTableNotAEntries.append(term+"' AND DATE(CHANGEDATE) BETWEEN DATE('"+toDate+"') + 1 DAY AND DATE(CURRENT TIMESTAMP) AND CHANGECODE = 'A')");
			LOG.debug("1: " + sqlInsertIntoTableNotAEntries.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableNotAEntries.toString());
			
			/**
			 * adds the rows deleted after the end date to the start staging table
			 */
			StringBuffer sqlInsertIntoTableDEntries = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableDEntries.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlInsertIntoTableDEntries.append("(SELECT ");
			sqlInsertIntoTableDEntries.append("'"+fromDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+toDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+currentDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableDEntries.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableDEntries.append("FINANCIALS.FEEBOOKLOG");
			// Step 2 then puts back the rows deleted ('D') in that same window. Together with step
			// 1 this undoes every change made after toDate.
			sqlInsertIntoTableDEntries.append(" WHERE TERM = '"+term +"' AND DATE(CHANGEDATE) BETWEEN DATE('"+toDate+"') + 1 DAY AND DATE(CURRENT TIMESTAMP) AND CHANGECODE = 'D')");
			LOG.debug("2: " + sqlInsertIntoTableDEntries.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableDEntries.toString());
			
			/**
			 * Copies the start staging rows, except those added within the period,
			 * into the end staging table
			 */
			sqlInsertIntoTableNotAEntries = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.FEEBOOK_CHANGELOG_END");
			sqlInsertIntoTableNotAEntries.append(" SELECT ");
			sqlInsertIntoTableNotAEntries.append("'"+fromDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+toDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+currentDate+"', ");
			sqlInsertIntoTableNotAEntries.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableNotAEntries.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlInsertIntoTableNotAEntries.append(" WHERE FROM = '"+fromDate+"' AND TO = '"+toDate+"' AND TERM = '"+term+"' AND PK NOT IN (SELECT PK FROM ");
			sqlInsertIntoTableNotAEntries.append("FINANCIALS.FEEBOOKLOG");
			sqlInsertIntoTableNotAEntries.append(" WHERE TERM = '");
			// Steps 3 and 4 read the rows that steps 1 and 2 wrote, filtered by this period and
			// term, so they must run after them. They undo the adds and deletes made within the
			// period, which leaves the rows as they stood at its start.
			sqlInsertIntoTableNotAEntries.append(term+"' AND DATE(CHANGEDATE)BETWEEN DATE('"+fromDate+"') + 1 DAY AND DATE(DATE('"+toDate+"') + 1 DAY) AND CHANGECODE = 'A')");
			LOG.debug("3: " + sqlInsertIntoTableNotAEntries.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableNotAEntries.toString());
			
			sqlInsertIntoTableDEntries = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableDEntries.append("FINANCIALS.FEEBOOK_CHANGELOG_END");
			sqlInsertIntoTableDEntries.append("(SELECT ");
			sqlInsertIntoTableDEntries.append("'"+fromDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+toDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+currentDate+"', ");
			sqlInsertIntoTableDEntries.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableDEntries.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableDEntries.append("FINANCIALS.FEEBOOKLOG");
			sqlInsertIntoTableDEntries.append(" WHERE TERM = '"+term +"' AND DATE(CHANGEDATE) BETWEEN DATE('"+fromDate+"') + 1 DAY AND DATE('"+toDate+"') AND CHANGECODE = 'D')");
			LOG.debug("4: " + sqlInsertIntoTableDEntries.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableDEntries.toString());
			
			/**
			 * Compares the staging tables A (start) and B (end) on the SSN, TYPE, DESCRIPTION,
			 * AMOUNT, TERM and REFNUM columns. Rows that exist only in B and rows that exist
			 * only in A are stored in the change log table.
			 */
			StringBuffer sqlInsertIntoTableBNotA = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableBNotA.append("FINANCIALS.FEEBOOK_CHANGELOG");
			sqlInsertIntoTableBNotA.append("(SELECT ");
			sqlInsertIntoTableBNotA.append("'"+fromDate+"', ");
			sqlInsertIntoTableBNotA.append("'"+toDate+"', ");
			sqlInsertIntoTableBNotA.append("'"+currentDate+"', ");
			sqlInsertIntoTableBNotA.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableBNotA.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableBNotA.append("FINANCIALS.FEEBOOK_CHANGELOG_END");
			// Rows match only on SSN, TYPE, DESCRIPTION, AMOUNT, TERM and REFNUM. A change to NAME
			// or STATUS alone yields no log row, and a changed AMOUNT yields two rows, one from
			// each side. A NULL in any compared column never matches, so that row is logged from
			// whichever side holds it.
			sqlInsertIntoTableBNotA.append(" B WHERE B.\"FROM\" = '"+fromDate+"' AND B.\"TO\" = '"+toDate+"' AND B.TERM = '"+term+"' AND NOT EXISTS (SELECT * FROM ");
			sqlInsertIntoTableBNotA.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlInsertIntoTableBNotA.append(" A WHERE A.\"FROM\" = B.\"FROM\" AND A.\"TO\" = B.\"TO\" AND A.SSN = B.SSN AND A.TYPE=B.TYPE AND A.DESCRIPTION=B.DESCRIPTION AND A.AMOUNT = B.AMOUNT AND A.TERM = B.TERM AND A.REFNUM = B.REFNUM))");
			LOG.debug("5: " + sqlInsertIntoTableBNotA.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableBNotA.toString());
			
			StringBuffer sqlInsertIntoTableANotB = new StringBuffer("INSERT INTO ");
			sqlInsertIntoTableANotB.append("FINANCIALS.FEEBOOK_CHANGELOG");
			sqlInsertIntoTableANotB.append("(SELECT ");
			sqlInsertIntoTableANotB.append("'"+fromDate+"', ");
			sqlInsertIntoTableANotB.append("'"+toDate+"', ");
			sqlInsertIntoTableANotB.append("'"+currentDate+"', ");
			sqlInsertIntoTableANotB.append("'"+IMCOMPLETE+"', ");
			sqlInsertIntoTableANotB.append("SSN,IDNUM,NAME,STATUS,ACADSORT,NAMESORT,TYPE,DESCRIPTION,SORTORDER, AMOUNT,TERM,TERMNAME,REGSTAT,ENTSTAT,REFNUM,DATE,PAID,PK FROM ");
			sqlInsertIntoTableANotB.append("FINANCIALS.FEEBOOK_CHANGELOG_START");
			sqlInsertIntoTableANotB.append(" A WHERE A.\"FROM\" = '"+fromDate+"' AND A.\"TO\" = '"+toDate+"' AND A.TERM = '"+term+"' AND NOT EXISTS (SELECT * FROM ");
			sqlInsertIntoTableANotB.append("FINANCIALS.FEEBOOK_CHANGELOG_END");
			sqlInsertIntoTableANotB.append(" B WHERE B.\"FROM\" = A.\"FROM\" AND B.\"TO\" = A.\"TO\" AND A.SSN = B.SSN AND A.TYPE=B.TYPE AND A.DESCRIPTION=B.DESCRIPTION AND A.AMOUNT = B.AMOUNT AND A.TERM = B.TERM AND A.REFNUM = B.REFNUM))");
			LOG.debug("6: " + sqlInsertIntoTableANotB.toString());
			
			stmt.executeUpdate(sqlInsertIntoTableANotB.toString());
			con.commit();
			
			/**
			 * Cleanup to remove the staging data after the change log table is built
			 */
			removeChangeLogStagingData(rawTerm,rawFromDate,rawToDate);
			
		}
		catch( SQLException sqle )
		{
			LOG.error("Exception: " + sqle.getMessage());
			bCompleted = false;
			// A rollback failure is only logged, and the method still returns false.
			try
			{
				if ( con != null )
				{
					con.rollback();
				}
			}
			catch( SQLException rbe )
			{
				LOG.error("Exception: " + rbe.getMessage());
			}
			sqle.printStackTrace();
		}
		finally
		{
			try
			{
				if ( con != null && !con.isClosed() )
				{
					// Autocommit is restored before closing so the connection is not closed with
					// it still switched off.
					con.setAutoCommit(true);
					con.close();
				}
			}
			catch( SQLException sqle )
			{
				LOG.error("Exception: " + sqle.getMessage());
				sqle.printStackTrace();
			}
		}
		return bCompleted;
	}
}
