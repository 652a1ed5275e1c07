package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An election with the offices students vote for in it, read from VOTE.TOFFICE.
 */
public class StudentElection {

	private int electCode;
	ArrayList offices = new ArrayList();
	boolean blnElectionLoaded;

	public int getElectCode() {
		return electCode;
	}

	public void setElectCode(int electCode) {
		this.electCode = electCode;
	}

	/**
	 * The offices of the election, each an Office with its code, name and description, in office
	 * code order.
	 */
	public ArrayList getOffices() {
		return offices;
	}

	/**
	 * Replaces the offices with those of the given election. The loaded flag is set even after a
	 * failure, like Office and Candidate.
	 */
	public void loadElection(int electCode) {
		// The code is stored before the query, so getElectCode reports it even when loading fails.
		this.electCode = electCode;
		// Cleared before the query, so a failure leaves no offices from the previous election.
		offices = new ArrayList();
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(
				"select officecode, officename, officetext from vote.toffice where electcode = ? order by officecode");
			ps.setInt(1, electCode);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Office office = new Office();
				office.setOfficeCode(rs.getInt(1));
				office.setOfficeName(rs.getString(2));
				office.setOfficeDescription(rs.getString(3));
				offices.add(office);
			}
			rs.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		blnElectionLoaded = true;
	}
}
