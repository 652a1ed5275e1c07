/*
 * Binds Hold objects to insert, update and delete statements on the hold table, keyed by student
 * id, hold code and effective date. Rows are not mapped back: constitute returns an empty Hold
 * whatever the row holds.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Hold;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HoldFactory extends BaseFactory
{
	public Object constitute(ResultSet rs) throws SQLException
	{
		return new Hold();
	}
	
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
	{
		Hold	h = (Hold) o;
		ps.setString(1, h.getCode());
		ps.setDate(2, new java.sql.Date(h.getEffectiveDate().getTime()));
		// held_by is cut to its first 8 characters and upper-cased, so heldbyuser1 becomes
		// HELDBYUS. getStudentId must parse as an int, or NumberFormatException is thrown.
		ps.setString(3, h.getHeldBy().length() > 8?h.getHeldBy().substring(0,8).toUpperCase():h.getHeldBy().toUpperCase());
		ps.setInt(4, Integer.parseInt(h.getStudentId()));
		ps.setString(5, h.getComment());
	}
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
	{
		Hold	h = (Hold) o;
		ps.setDate(1, new java.sql.Date(h.getEffectiveDate().getTime()));
		ps.setString(2, h.getHeldBy().length() > 8?h.getHeldBy().substring(0,8).toUpperCase():h.getHeldBy().toUpperCase());
		// A hold not released has an empty released_by, as HoldApplier writes it.
		ps.setString(3, h.getReleasedBy() == null ? "" : h.getReleasedBy().length() > 8?h.getReleasedBy().substring(0,8).toUpperCase():h.getReleasedBy().toUpperCase());
		java.sql.Date releaseDate = null;
		if (h.getReleaseDate() != null)
			{
			releaseDate = new java.sql.Date(h.getReleaseDate().getTime());
		}
		// Stays null when the hold has no release date.
		ps.setDate(4, releaseDate);
		ps.setString(5, h.getComment());
		ps.setInt(6, Integer.parseInt(h.getStudentId()));
		ps.setString(7, h.getCode());
		// The WHERE clause matches on the original effective date while parameter 1 sets the new
		// one, so an update can move a hold's effective date.
		ps.setDate(8, new java.sql.Date(h.getOriginalEffectiveDate().getTime()));
	}


	/**
	 * Deletes by the current effective date, not by the original one that updates match on.
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException
	{
		Hold	h = (Hold) o;
		ps.setInt(1, Integer.parseInt(h.getStudentId()));
		ps.setString(2, h.getCode());
		ps.setDate(3, new java.sql.Date(h.getEffectiveDate().getTime()));
	}

	public String getDeleteSQL()
	{
		return "DELETE FROM reginfo.ttranhold WHERE idnum = ? and holdcode = ? and effective_date = ?";
	}

	public String getInsertSQL()
	{
		return "INSERT INTO reginfo.ttranhold (holdcode, effective_date, held_by, idnum, last_updt_comment) VALUES (?, ?, ?, ?, ?)";
	}

	
	public String getUpdateSQL()
	{
		return "UPDATE reginfo.ttranhold SET effective_date = ?, held_by = ?, released_by = ?, released_date = ?, last_updt_comment = ? WHERE idnum = ? and holdcode = ? and effective_date = ?";
	}
}
