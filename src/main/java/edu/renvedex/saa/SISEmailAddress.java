package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SISEmailAddress extends EmailAddress {

	/**
	 * Defaults to 5, which is outside the named constants 1 to 4.
	 */
	int type = 5;
	public static int ITSA = 1;
	public static int OFFCAMPUS = 2;
	public static int OTHERCAMPUS = 3;
	public static int OTHER = 4;
	String primaryKey;

	/**
	 * Writes the address to the student row; SQL errors from prepare or execute are rethrown unchecked, and
	 * the connection is left open for the caller.
	 */
	public static void update(
		EmailAddress a,
		Student s,
		Connection con) {
		try {
			PreparedStatement ps =
				con.prepareStatement("UPDATE reginfo.tstudent SET emailaddr = ? where idnum = ?");
	
				try {
					ps.setString(1, a.getAddress());
					ps.setInt(2, s.getId());
					ps.executeUpdate();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
	
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delegates to update, since the address is a column on the existing student row.
	 */
	public static void insert(
		EmailAddress a,
		Student s,
		Connection con) {
		update(a, s, con);
	}

	public void setPrimaryKey(String key) {
		this.primaryKey = key;
	}

	public String getPrimaryKey() {
		return this.primaryKey;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
}
