/*
 * Represents one student hold and moves it to and from the reginfo hold tables. The static insert
 * and save methods take a Hold, its Student and a connection that they leave open. The three
 * static load methods join each hold row to the hold-code table, build one Hold per row and close
 * the connection they are given. setEffectiveDate remembers the first date it receives as the
 * original date, and save finds the row by that original date, so an effective date can be changed
 * and still be saved over the same row.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Hold {

	String comment;
	String code;
	String name;
	String heldBy;
	String releasedBy;
	String description;
	String studentId;
	/**
	 * dtEffective is the current effective date and originalEffective the date first set, which
	 * save uses to locate the stored row; dtRelease stays null while a hold is unreleased.
	 */
	java.util.Date dtEffective, dtRelease, originalEffective;

	/**
	 * Inserts a new hold row for the student from the Hold's code, effective date, held-by and
	 * comment, then reloads the student's hold lists. Returns true on success, or false after
	 * printing the values if the insert fails; the connection is not closed here.
	 */
	public static boolean insert(Hold h, Student s, Connection con) {
		try {

			PreparedStatement ps = con
					.prepareStatement("INSERT INTO reginfo.ttranhold (holdcode, effective_date, held_by, idnum, last_updt_comment) VALUES (?, ?, ?, ?, ?)");

				ps.setString(1, h.getCode());
				// The effective date and held-by must be set before insert, since both are
				// dereferenced here with no null check.
				ps.setDate(2, new java.sql.Date(h.getEffectiveDate().getTime()));
				// held_by is cut to its first 8 characters and upper-cased, so a held-by of
				// "registrar1" is written as "REGISTRA".
				ps.setString(3, (h.getHeldBy().length() > 8) ? h.getHeldBy().substring(0, 8).toUpperCase() : h.getHeldBy().toUpperCase());
				ps.setInt(4, s.getId());
				ps.setString(5, h.getComment());

				ps.executeUpdate();

				// The three hold lists are reloaded only after the insert succeeds, so they
				// include the new row; a failed insert jumps to the catch and leaves them as they
				// were.
				s.loadActiveHolds();
				s.loadNonReleasedHolds();
				s.loadReleasedHolds();
			return (true);
		} catch(SQLException sqle) {
			System.err.println("(Hold.java) Failed to create hold with the following information:");
			System.err.println("code : " + h.getCode());
			System.err.println("effective date: " + h.getEffectiveDate().getTime());
			System.err.println("held by: " + ((h.getHeldBy().length() > 8) ? h.getHeldBy().substring(0, 8).toUpperCase() : h.getHeldBy().toUpperCase()));
			System.err.println("comment: " + h.getComment());
			System.err.println("where idnum : " + s.getId());
			System.err.println("(Hold.java) error message: " + sqle.getMessage());
			sqle.printStackTrace();
			return(false);
		}
	}


	/**
	 * Updates the stored hold matching the student's id, the hold code and the original effective
	 * date, writing the current effective date, held-by, release fields and comment. Returns true
	 * when at least one row changed, and false when no row matched or the update failed.
	 */
	public static boolean save(Hold h, Student s, Connection con) {
		try {

			PreparedStatement ps = con
					.prepareStatement("UPDATE reginfo.ttranhold SET effective_date = ?, held_by = ?, released_by = ?, released_date = ?, last_updt_comment = ? WHERE idnum = ? and holdcode = ? and effective_date = ?");

			ps.setDate(1, new java.sql.Date(h.getEffectiveDate().getTime()));
			// held_by is written exactly as held, without the 8-character cut and upper-casing
			// that insert applies.
			ps.setString(2, h.getHeldBy());
			// released_by is cut to 8 characters and upper-cased; a null released-by is written
			// empty, as HoldFactory and HoldApplier write an unreleased hold.
			ps.setString(3, (h.getReleasedBy() == null) ? "" : (h.getReleasedBy().length() > 8) ? h.getReleasedBy().substring(0, 8).toUpperCase() : h.getReleasedBy().toUpperCase());
			java.sql.Date releaseDate = null;
			if (h.getReleaseDate() != null)
				releaseDate = new java.sql.Date(h.getReleaseDate().getTime());
			ps.setDate(4, releaseDate);
			ps.setString(5, h.getComment());
			ps.setInt(6, s.getId());
			ps.setString(7, h.getCode());
			// The row is located by the original effective date, not the current one: a hold
			// loaded with date D1 and then given D2 sets effective_date to D2 where effective_date
			// is D1.
			ps.setDate(8, new java.sql.Date(h.getOriginalEffectiveDate().getTime()));

			int rowcount = ps.executeUpdate();
			// Zero rows updated means no stored hold matched the id, code and original date; this
			// is reported as false, not as an exception.
			return (rowcount > 0);
		} catch(SQLException sqle) {
			System.err.println("(Hold.java) Failed to save hold with the following information:");
			System.err.println("effective date: " + h.getEffectiveDate().getTime());
			System.err.println("held by: " + h.getHeldBy());
			System.err.println("released by: " + ((h.getReleasedBy() == null) ? "null" : (h.getReleasedBy().length() > 8) ? h.getReleasedBy().substring(0, 8).toUpperCase() : h.getReleasedBy().toUpperCase()));
			System.err.println("release date: " + (h.getReleaseDate() != null ? String.valueOf(h.getReleaseDate().getTime()) : "null"));
			System.err.println("comment: " + h.getComment());
			System.err.println("where idnum : " + s.getId());
			System.err.println("and code : " + h.getCode());
			System.err.println("and original effective date : " + h.getOriginalEffectiveDate().getTime());
			System.err.println("(Hold.java) error message: " + sqle.getMessage());
			sqle.printStackTrace();
			return(false);
		}
	}

	/**
	 * Returns the student's holds that are still unreleased or whose effective date falls within
	 * the last six months, ordered by release date descending, with each hold's name and
	 * description taken from the hold-code table.
	 */
	public static ArrayList load(String id, Connection con) {
		ArrayList holds = new ArrayList();
		String sql = new StringBuffer()
			.append("SELECT a.holdcode, holdcodename, a.last_updt_comment, effective_date, released_date, held_by, released_by, holdcodetext ")
			.append("FROM reginfo.ttranhold a, reginfo.tholdcode b ")
			.append("WHERE a.holdcode = b.holdcode ")
			.append("AND a.idnum = ?")
			.append(" and (released_date is null OR effective_date > CURRENT DATE - 6 months) order by released_date desc")
			.toString();

		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();

			while(rs.next()) {
				Hold h = new Hold();
				h.setCode(rs.getString(1));
				h.setName(rs.getString(2));
				h.setComment(rs.getString(3));
				// Each row fills a fresh Hold, so this first setEffectiveDate also fixes the
				// original effective date that save later matches on.
				h.setEffectiveDate(rs.getDate(4));
				h.setReleaseDate(rs.getDate(5));
				h.setHeldBy(rs.getString(6));
				h.setReleasedBy(rs.getString(7));
				h.setDescription(rs.getString(8));
				h.setStudentId(id);
				holds.add(h);
			}
		} catch (SQLException sqle) {
			System.err.println("(Hold.java) Failed to load holds for id : " + id + " - error message: " + sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			// The connection passed in is closed here whether or not the query succeeded, so the
			// caller cannot reuse it after this call.
			ConnectionFactory.closeConnection(con);
		}
		// After a query failure the list holds whatever rows were read before it, possibly none;
		// the error is only printed.
		return(holds);
	}

	/**
	 * Returns only the student's unreleased holds, newest effective date first; like load, it
	 * builds one Hold per row and closes the given connection.
	 */
	public static ArrayList loadNonReleasedHold(String id, Connection con) {
		ArrayList holds = new ArrayList();
		String sql = new StringBuffer()
			.append("SELECT a.holdcode, holdcodename, a.last_updt_comment, effective_date, released_date, held_by, released_by, holdcodetext ")
			.append("FROM reginfo.ttranhold a, reginfo.tholdcode b ")
			.append("WHERE a.holdcode = b.holdcode ")
			.append("AND a.idnum = ?")
			.append(" and released_date is null order by effective_date desc")
			.toString();

		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();

			while(rs.next()) {
				Hold h = new Hold();
				h.setCode(rs.getString(1));
				h.setName(rs.getString(2));
				h.setComment(rs.getString(3));
				h.setEffectiveDate(rs.getDate(4));
				h.setReleaseDate(rs.getDate(5));
				h.setHeldBy(rs.getString(6));
				h.setReleasedBy(rs.getString(7));
				h.setDescription(rs.getString(8));
				h.setStudentId(id);
				holds.add(h);
			}
		} catch (SQLException sqle) {
			System.err.println("(Hold.java) Failed to load holds for id : " + id + " - error message: " + sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		return(holds);
	}

	/**
	 * Returns only the student's released holds, newest effective date first, and closes the given
	 * connection when done.
	 */
	public static ArrayList loadReleasedHold(String id, Connection con) {
		ArrayList holds = new ArrayList();
		String sql = new StringBuffer()
			.append("SELECT a.holdcode, holdcodename, a.last_updt_comment, effective_date, released_date, held_by, released_by, holdcodetext ")
			.append("FROM reginfo.ttranhold a, reginfo.tholdcode b ")
			.append("WHERE a.holdcode = b.holdcode ")
			.append("AND a.idnum = ?")
			.append(" and released_date is not null order by effective_date desc")
			.toString();

		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();

			while(rs.next()) {
				Hold h = new Hold();
				h.setCode(rs.getString(1));
				h.setName(rs.getString(2));
				h.setComment(rs.getString(3));
				h.setEffectiveDate(rs.getDate(4));
				h.setReleaseDate(rs.getDate(5));
				h.setHeldBy(rs.getString(6));
				h.setReleasedBy(rs.getString(7));
				h.setDescription(rs.getString(8));
				h.setStudentId(id);
				holds.add(h);
			}
		} catch (SQLException sqle) {
			System.err.println("(Hold.java) Failed to load holds for id : " + id + " - error message: " + sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		return(holds);
	}

	/**
	 * studentId is filled only by the load methods, from the id they query with; insert and save
	 * take the id from the Student instead.
	 */
	public void setStudentId(String s) {
		studentId = s;
	}

	public String getStudentId() {
		return(studentId);
	}

	public void setDescription(String s) {
		description = s;
	}

	public String getDescription() {
		return(description);
	}

	public void setComment(String s) {
		comment = s;
	}

	public void setCode(String s) {
		code = s;
	}

	public void setName(String s) {
		name = s;
	}

	/**
	 * The first call made while no effective date is set also fixes the original date; later calls
	 * change only the current date. For example, setEffectiveDate(D1) then setEffectiveDate(D2)
	 * leaves getEffectiveDate() at D2 and getOriginalEffectiveDate() at D1.
	 */
	public void setEffectiveDate(java.util.Date d) {

		if (dtEffective == null)
			originalEffective = d;

		dtEffective = d;
	}

	public void setReleaseDate(java.util.Date d) {
		dtRelease = d;
	}

	public void setHeldBy(String s) {
		heldBy = s;
	}

	public void setReleasedBy(String s) {
		releasedBy = s;
	}

	public java.util.Date getEffectiveDate() {
		return(dtEffective);
	}

	public java.util.Date getOriginalEffectiveDate() {
		return(originalEffective);
	}

	public java.util.Date getReleaseDate() {
		return(dtRelease);
	}

	public String getHeldBy() {
		return(heldBy);
	}

	public String getReleasedBy() {
		return(releasedBy);
	}

	public String getComment() {
		return(comment);
	}

	public String getCode() {
		return(code);
	}

	public String getName() {
		return(name);
	}
}
