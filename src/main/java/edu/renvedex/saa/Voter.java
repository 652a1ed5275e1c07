/*
 * Holds a student's ballot state and vote record for student elections. Each database method opens
 * its own connection from ConnectionFactory and closes it in finally. Eligibility is read once and
 * cached behind blnloadisElgible, while the has-voted check queries on every call. saveVote
 * inserts this object's fields as one vote row, and voteResults fills the voted-for candidate for
 * one office. Write-ins are loaded once into writeInArr, each as a Voter holding only an office
 * name and write-in text.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class Voter {

	private boolean blnEligible;
	private boolean blnHasVoted;
	private int candidnum;
	private int studentIdnum;
	private String term;
	private String writeIn;
	private String writeInOffce;
	private int electCode;
	private int officeCode;
	private String votedForCandidate;
	private int votedForCandidnum;

	/**
	 * Holds this voter's write-in entries; it is filled only by voteWriteInResults and guarded by
	 * blnWriteInLoaded.
	 */
	ArrayList writeInArr = new ArrayList();
	private boolean blnWriteInLoaded;
	/**
	 * Set after the first eligibility load, whether it succeeds or fails, so isBlnEligible queries
	 * at most once per object.
	 */
	boolean blnloadisElgible;

	public Voter() {
	}

	/**
	 * The id matters only on the first call; later calls return the cached result even for a
	 * different id.
	 */
	public boolean isBlnEligible(int id) {
		if (!blnloadisElgible) {
			loadIsEligible(id);
		}
		return blnEligible;
	}

	public void setBlnEligible(boolean blnEligible) {
		this.blnEligible = blnEligible;
	}

	public boolean isBlnHasVoted(int id) {
		loadHasVoted(id);
		return blnHasVoted;
	}

	public void setBlnHasVoted(boolean blnHasVoted) {
		this.blnHasVoted = blnHasVoted;
	}

	public int getCandidnum() {
		return candidnum;
	}

	public void setCandidnum(int candidnum) {
		this.candidnum = candidnum;
	}

	public int getStudentIdnum() {
		return studentIdnum;
	}

	public void setStudentIdnum(int studentIdnum) {
		this.studentIdnum = studentIdnum;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getWriteIn() {
		return writeIn;
	}

	public void setWriteIn(String writeIn) {
		this.writeIn = writeIn;
	}

	public int getElectCode() {
		return electCode;
	}

	public void setElectCode(int electCode) {
		this.electCode = electCode;
	}

	public int getOfficeCode() {
		return officeCode;
	}

	public void setOfficeCode(int officeCode) {
		this.officeCode = officeCode;
	}

	public String getVotedForCandidate() {
		return votedForCandidate;
	}

	public void setVotedForCandidate(String votedForCandidate) {
		this.votedForCandidate = votedForCandidate;
	}

	
	public int getVotedForCandidnum() {
		return votedForCandidnum;
	}

	public void setVotedForCandidnum(int votedForCandidnum) {
		this.votedForCandidnum = votedForCandidnum;
	}

	public String getWriteInOffce() {
		return writeInOffce;
	}

	public void setWriteInOffce(String writeInOffce) {
		this.writeInOffce = writeInOffce;
	}

	/**
	 * Used by voteWriteInResults to hold one write-in row; all other fields keep their defaults.
	 */
	public Voter(String writeInOffce, String writeIn) {
		this.writeInOffce = writeInOffce;
		this.writeIn = writeIn;
	}

	public void loadIsEligible(int idnum) {
		Connection con = null;

		// A student is eligible when at least one row joins the student, term-curriculum,
		// curriculum and base-fee tables for term WI04, with type ASU or curriculum 2201 and a
		// registration status in the listed set.
		String sql = new StringBuffer()
		.append(" select  ")
		.append("d.idnum ")
		.append("from reginfo.tstudent d, reginfo.tsttercur e, reginfo.tcurric f, ucsfreg.tstbasefees g  ")
		.append("where d.idnum=e.idnum and e.curric=f.curric  ")
		.append("and g.ssn=d.ssn  ")
		.append("and g.curric=e.curric  ")
		.append("and g.term=e.term  ")
		.append("and (type='ASU' or e.curric = '2201') and e.term='WI04' and regstat in ('RG', 'XR', 'OC', 'FF') ")
		.append("and d.idnum = ").append(idnum).append(" ").toString();

		try {
			con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);

			// Only whether a row exists matters. On SQLException eligibility keeps its previous
			// value (false for a new object), yet the loaded flag is still set below.
			if (rs.next() == false) {
				setBlnEligible(false);
			} else {
				setBlnEligible(true);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		blnloadisElgible = true;
	}

	public void loadHasVoted(int idnum) {

		Connection con = null;

		// Looks for any vote row with election code 4 in term SP06.
		String sql = new StringBuffer().append("select ").append("idnum ").append("from vote.tvote ").append("where electcode=4 and term = 'SP06'").append("and idnum = ").append(idnum)
				.append("").toString();
		try {
			con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);
			if (rs.next() == false) {
				setBlnHasVoted(false);
			} else {
				setBlnHasVoted(true);
			}

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// A query failure counts as having voted.
			setBlnHasVoted(true);
		} finally {
			ConnectionFactory.closeConnection(con);
		}
	}

	public void saveVote() {
		Connection con = null;

		String sql = "insert into vote.tvote (idnum, candidnum, electcode, officecode, term, writein) values (?, ?, ?, ?, ?,?)";
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement pstmt = con.prepareStatement(sql);

			// All six values come from fields, so the setters must be called before saveVote.
			pstmt.setInt(1, this.studentIdnum);
			pstmt.setInt(2, this.candidnum);
			pstmt.setInt(3, this.electCode);
			pstmt.setInt(4, this.officeCode);
			pstmt.setString(5, this.term);
			pstmt.setString(6, this.writeIn);

			pstmt.executeUpdate();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// The failure is rethrown unchecked with the SQLException as its cause, and the
			// finally block still closes the connection.
			throw new RuntimeException("Vote was not saved", sqle);
		} finally {
			ConnectionFactory.closeConnection(con);
		}

	}

	public void voteResults(String term, int studentId, int electCode, int officeCode) {

		Connection con = null;
		String sql = new StringBuffer()
		.append("select c.officename, c.officetext, rtrim (d.lastname) ||', '||(d.firstname) as candidate, e.candidnum, ")
		.append("e.electcode, e.officecode, e.term,e.writein from vote.tvote e, vote.toffice  c, reginfo.tstudent d ")
		.append("where  e.electcode=").append(electCode).append(" and e.electcode= c.electcode and e.officecode=c.officecode ")
		.append("and c.officecode = ").append(officeCode).append(" ")
		.append("and e.candidnum = d.idnum and e.term = ?").append(" and e.idnum=").append(studentId).append(" ").append("order by e.officecode").toString();
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, term);
			ResultSet rs = pstmt.executeQuery();
			// With several matching rows, the last one read sets the candidate number and name.
			// With none, both fields keep their previous values.
			while (rs.next()) {
				setVotedForCandidnum(rs.getInt("candidnum"));
				setVotedForCandidate(rs.getString("candidate"));
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
	}

	public void voteWriteInResults(String term, int studentId, int electCode) {

		Connection con = null;
		String sql = new StringBuffer()
		.append("select c.officename, c.officetext, e.idnum, e.candidnum, e.electcode, e.officecode, e.term, e.writein ")
		.append("from vote.tvote e, vote.toffice c ")
		.append("where e.electcode=").append(electCode)
		.append("   ").append("and e.electcode= c.electcode and e.officecode=c.officecode and e.candidnum = -99999 ")
		.append("and e.idnum= ").append(studentId)
		.append(" ").append("and e.term = ?").append(" and e.writein <> '' order by officecode").toString();
		
		// The query matches only rows whose candidnum is -99999 and whose writein is not empty,
		// ordered by office code.
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, term);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				Voter voter = new Voter(rs.getString("officename"), rs.getString("writein"));
				writeInArr.add(voter);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		// The flag is set even after a failed query, so getWriteIns does not retry.
		blnWriteInLoaded = true;
	}

	public ArrayList getWriteIns(String term, int studentId, int electCode) {
		// The arguments matter only on the first call; later calls return the cached entries
		// whatever term, student or election code is passed.
		if (!blnWriteInLoaded) {
			voteWriteInResults(term, studentId, electCode);
		}
		// Returns a new list, so callers adding or removing entries leave writeInArr untouched,
		// though the Voter objects themselves are shared.
		ArrayList temp = new ArrayList();
		Iterator it = writeInArr.iterator();
		while (it.hasNext()) {
			Voter v = (Voter) it.next();
			temp.add(v);
		}
		return temp;
	}

}
