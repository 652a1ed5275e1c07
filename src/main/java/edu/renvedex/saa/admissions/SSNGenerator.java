/*
 * Hands out consecutive integers from a static counter and, for each one, inserts a row into
 * admit.tempssn that pairs the number (as text) with the record's first and last name, leaving
 * actual null. setLastSSN seeds the counter and must run before generate, because the counter
 * starts null. generate increments, inserts and returns under one lock, so concurrent callers each
 * get a distinct number.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SSNGenerator {
	private static Integer lastSSN;
	
	public static int generate(Record r) throws SQLException {
		// lock on the class, since lastSSN is replaced inside the block
		synchronized(SSNGenerator.class) {
			// Example: seeded with 500, the first call stores 501, inserts "501" and returns 501.
			// If the insert throws, 501 is still used up.
			lastSSN = new Integer(lastSSN.intValue() + 1);
			insertFakeSSNRecord(r);
			return lastSSN.intValue();
		}
	}

	public static int setLastSSN(int lastSSN) {
		SSNGenerator.lastSSN = new Integer(lastSSN);
		return lastSSN;
	}

	private static void insertFakeSSNRecord(Record r) throws SQLException {
		Connection con = null;

		try {
			String sql;
			con = ConnectionFactory.getConnection();
			sql = "INSERT INTO admit.tempssn (temp, actual, first, last) values (?, null, ?, ?)";			
			PreparedStatement ps;
			ps = con.prepareStatement(sql);
			ps.setString(1, lastSSN.intValue() + "");
			ps.setString(2, r.get("firstname"));
			ps.setString(3, r.get("lastname"));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw (e);
		} finally {
			ConnectionFactory.closeConnection(con);
		}
	}
}
