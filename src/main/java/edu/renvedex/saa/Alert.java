/*
 * Holds one row of portal.alerts and moves it to and from the database through static helpers.
 * insert writes a new row stamped with today's creation date and null displayed, acknowledged and
 * completed dates. load returns the rows for one idnum that are neither acknowledged nor
 * completed. acknowledge and complete stamp today's date into one column, found by alertid. Each
 * helper closes the connection passed to it, so every call needs its own connection, and SQL
 * errors are only printed, so callers get no failure signal.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class Alert
{
	/**
	 * The two flags are stored as 1 or 0 in the ack and wizard columns.
	 */
	boolean blnMustCompleteWizard = false;
	boolean blnMustAcknowledge = false;
	String message = null, taskName = null, studentId = null;
	Date displayed = null, acknowledged = null, completed = null, created = null;
	/**
	 * Holds the alertid column; stays 0 until load sets it from a fetched row.
	 */
	int id = 0;

	/**
	 * Stamps the completed column with the current date. Once completed is set, load no longer
	 * returns this alert.
	 */
	public static void complete(Alert alert, Student s, Connection con)
	{
		String sql = "UPDATE portal.alerts SET completed = ? WHERE alertid = ?";

		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			// java.sql.Date is built from the current millisecond clock.
			ps.setDate(1, new java.sql.Date(System.currentTimeMillis()) );
			ps.setInt(2, alert.getID() );
			ps.executeUpdate();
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

	public void setStudentId(String id)
	{
		this.studentId = id;
	}

	public String getStudentId()
	{
		return this.studentId;
	}

	/**
	 * Stamps the acknowledged column with the current date; like complete, this removes the alert
	 * from later load results.
	 */
	public static void acknowledge(Alert alert, Student s, Connection con)
	{
		String sql = "UPDATE portal.alerts SET acknowledged = ? WHERE alertid = ?";

		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setDate(1, new java.sql.Date(System.currentTimeMillis()) );
			ps.setInt(2, alert.getID() );
			ps.executeUpdate();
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

	/**
	 * The new row's alertid is not read back, so the passed Alert keeps whatever id it had before.
	 */
	public static void insert(Alert alert, Student s, Connection con)
	{
		String sql = "INSERT INTO portal.alerts (message, ack, wizard, taskname, created, displayed, acknowledged, completed, idnum) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, alert.getMessage() );
			// Booleans become 1 or 0 here; load reads any positive value back as true.
			ps.setInt(2, (alert.getMustAcknowledge() ? 1 : 0) );
			ps.setInt(3, (alert.getMustCompleteWizard() ? 1 : 0) );
			ps.setString(4, alert.getTaskName() );
			ps.setDate(5, new java.sql.Date(System.currentTimeMillis()) );
			// All three dates start null, which is what makes load pick the new alert up.
			ps.setDate(6, null);
			ps.setDate(7, null);
			ps.setDate(8, null);
			ps.setInt(9, s.getId() );
			ps.executeUpdate();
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

	/**
	 * Returns an untyped list of Alert objects. The list is empty when there are no open alerts or
	 * when the query fails.
	 */
	public static ArrayList load(String id, Connection con)
	{
		ArrayList al = new ArrayList();
		String sql = new StringBuffer().append("SELECT message, ack, wizard, taskname, created, displayed, ")
			.append("acknowledged, completed, alertid ")
			.append("FROM portal.alerts ")
			.append("WHERE acknowledged is null and completed is null ")
			.append("and idnum = ?").toString();

		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			// The idnum is bound as a string here but as an int in insert, so the conversion is
			// left to the driver and database.
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				Alert a = new Alert();
				a.setMessage(rs.getString(1) );
				a.setMustAcknowledge(rs.getInt(2) > 0 ? true : false);
				a.setMustCompleteWizard(rs.getInt(3) > 0 ? true : false);
				a.setTaskName(rs.getString(4) );
				a.setCreated(rs.getDate(5) );
				a.setDisplayed(rs.getDate(6) );
				a.setAcknowledged(rs.getDate(7) );
				a.setCompleted(rs.getDate(8) );
				a.setID(rs.getInt(9) );
				al.add(a);
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}

		return al;
	}

	public int getID()
	{
		return this.id;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public void setDisplayed(Date d)
	{
		this.displayed = d;
	}

	public void setAcknowledged(Date d)
	{
		this.acknowledged = d;
	}

	public void setCompleted(Date d)
	{
		this.completed = d;
	}
	
	public Date getDisplayed()
	{
		return this.displayed;
	}

	public Date getAcknowledged()
	{
		return this.acknowledged;
	}

	public Date getCompleted()
	{
		return this.completed;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date d)
	{
		created = d;
	}

	public void setMessage(String s)
	{
		this.message = s;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public String getTaskName()
	{
		return this.taskName;
	}

	public void setMustAcknowledge(boolean b)
	{
		this.blnMustAcknowledge = b;
	}

	public void setMustCompleteWizard(boolean b)
	{
		this.blnMustCompleteWizard = b;
	}

	public boolean getMustCompleteWizard()
	{
		return this.blnMustCompleteWizard;
	}

	public boolean getMustAcknowledge()
	{
		return this.blnMustAcknowledge;
	}

	public String getMessage()
	{
		return this.message;
	}
}
