package edu.renvedex.saa.factory;

import edu.renvedex.saa.Alert;
import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Works with SQL directly and does not extend BaseFactory.
 */
public class AlertFactory
{

	/**
	 * Convenience method to save data (create/delete table rows). @see save(Collection)
	 * @param o     An object of the desired type.
	 *
	 */
	public static void save(Object o)
	{
		// Invoke versions that work against collections
		ArrayList al = new ArrayList();
		al.add(o);

		save(al);
	}

	/**
	 * Creates alerts in the database
	 * @param alerts the alerts to create in the database
	 */
	public static void save(Collection alerts)
	{
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection(); 
			boolean blnAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			// The created date comes from the database clock, not from the Alert object.
			PreparedStatement ps = con.prepareStatement("INSERT INTO portal.alerts(idnum, message, ack, wizard, taskname, created) VALUES (?, ?, ?, ?, ?, CURRENT DATE)");

			Iterator it = alerts.iterator();
			while (it.hasNext())
			{
				Alert a = (Alert)it.next();
				// The student id must parse as an int; a NumberFormatException is not caught and
				// skips the rollback.
				ps.setInt(1, Integer.parseInt(a.getStudentId())); 
				ps.setString(2, a.getMessage());
				// Booleans are stored as 1 or 0 and read back as true when greater than zero.
				ps.setInt(3, (a.getMustAcknowledge()) ? 1 : 0);
				ps.setInt(4, (a.getMustCompleteWizard()) ? 1 : 0);
				ps.setString(5, a.getTaskName());
				ps.executeUpdate();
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
		}
	}

	/**
	 * Takes an sql select returning all columns and constitutes <code>Alert</code> objects from the rows.
	 * All fields will be initialized from the database.
	 * @param sql   the sql to execute to return the resultset rows
	 * @return ArrayList of <code>Alert</code> objects.
	 */
	public static ArrayList loadInternal(String sql)
	{
		ArrayList al = new ArrayList();
		// Declared outside try so the finally block can close it on both success and failure.
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection(); 
			ResultSet rs = con.createStatement().executeQuery(sql);

			while (rs.next())
			{
				Alert a = new Alert();
				
				// Positions follow the select list used by the getAlerts methods: message, ack,
				// wizard, taskname, four dates, alertid, idnum.
				a.setMessage(rs.getString(1));
				a.setMustAcknowledge(rs.getInt(2) > 0);
				a.setMustCompleteWizard(rs.getInt(3) > 0);
				a.setTaskName(rs.getString(4));
				a.setCreated(rs.getDate(5));
				a.setDisplayed(rs.getDate(6));
				a.setAcknowledged(rs.getDate(7));
				a.setCompleted(rs.getDate(8));
				a.setID(rs.getInt(9));
				// The id is read as an int and turned back into a string, so leading zeros in the
				// text form are lost.
				a.setStudentId(rs.getInt(10) + "");

				al.add(a);
			}
		} 
		catch (SQLException sqle) 
		{ 
			sqle.printStackTrace(); 
		}
		finally
		{
			try
			{
				if (con != null) 
					con.close();
			}
			catch (SQLException sqle) { sqle.printStackTrace(); }
		}

		return al;
	}

	/**
	 * Gets a list of all unacknowledged Alert objects for the specified student.
	 * @param idnum 	the student idnum 
	 * @param blnCompletion 	true to get only completed alerts, false to get only 
	 *						uncompleted alerts, or null to get them all
	 * @return a list of Alert objects or an empty list if there are none 
	 */
	public static ArrayList getAlertsByStudent(String idnum, Boolean blnCompletion)
	{
		int id;
		try
		{
			// A null or non-numeric id returns an empty list without touching the database.
			id = Integer.parseInt(idnum == null ? null : idnum.trim());
		}
		catch (NumberFormatException nfe)
		{
			return new ArrayList();
		}

		String completed = null;
	
		// Null means no filter on completion; true keeps completed alerts only, false keeps
		// uncompleted ones only.
		if (blnCompletion == null)
			completed = "";
		else
			completed = (blnCompletion.booleanValue()) ? "and completed is not null" : "and completed is null";

		String sql = new StringBuffer()
			.append("SELECT message, ack, wizard, taskname, created, displayed, acknowledged, completed, alertid, idnum FROM portal.alerts WHERE acknowledged is null ")
			.append(completed)
			.append(" and idnum = ")
			.append(id)
			.toString();

		return loadInternal(sql);
	}

	/**
	 * Gets a list of all Alert objects with the specified task name.
	 * @param task the task name 
	 * @param blnCompletion 	true to get only completed alerts, false to get only 
	 *						uncompleted alerts, or null to get them all
	 * @return a list of Alert objects or an empty list if there are none 
	 */
	public static ArrayList getAlertsByTask(String task, Boolean blnCompletion)
	{
		String completed = null;
	
		if (blnCompletion == null)
			completed = "";
		else
			completed = (blnCompletion.booleanValue()) ? "and completed is not null" : "and completed is null";

		// Unlike the by-student query, acknowledged alerts are included here.
		String sql = new StringBuffer()
			.append("SELECT message, ack, wizard, taskname, created, displayed, acknowledged, completed, alertid, idnum FROM portal.alerts WHERE taskname = '")
			// quotes are doubled so the task name stays inside the literal
			.append(task == null ? null : task.replace("'", "''"))
			.append("' ")
			.append(completed)
			.toString();

		return loadInternal(sql);
	}
}
