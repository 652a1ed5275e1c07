/*
 * Serves both as a name-and-number value and as a loader for the candidates of one election office
 * and term. getCandidates loads on the first call per instance and then returns a copy of the
 * cached list. Later calls with other arguments still return the first load's results, because the
 * flag stays true.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class Candidate
{
	private String candidate;
	private int candidnum;
	/**
	 * Cache filled by loadCandidates and copied out by getCandidates.
	 */
	ArrayList candidatesArray = new ArrayList();
	boolean blnLoadCandidates;

	public Candidate()
	{}

	public String getCandidate()
	{
		return candidate;
	}

	public void setCandidate(String candidate)
	{
		this.candidate = candidate;
	}

	public int getCandidnum()
	{
		return candidnum;
	}

	public void setCandidnum(int candidnum)
	{
		this.candidnum = candidnum;
	}

	public Candidate(String candidate, int candidnum)
	{
		this.candidate=candidate;
		this.candidnum=candidnum;
	}

	public void loadCandidates(int electionCode, int officeCode, String term)
	{
		// The two int codes are concatenated into the SQL text, while the term is bound as a
		// parameter.
		String sql = new StringBuffer()
			.append("select candidnum, electcode, officecode, term, officename, officetext, candidate  ")
			.append(" from vote.vAllCandidates ")
			.append("WHERE electcode=").append(electionCode).append(" ")
			.append(" and officecode = ").append(officeCode).append(" ")
			.append(" and term=? ").toString();
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, term);
			ResultSet rs = ps.executeQuery();
			while (rs.next() )
			{
				Candidate candidate = new Candidate(rs.getString("candidate"), rs.getInt("candidnum"));
				candidatesArray.add(candidate);
			}
			rs.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		// The flag is set even after a failed query, so that instance never retries and keeps
		// returning an empty list.
		blnLoadCandidates = true;
	}

	public ArrayList getCandidates(int electionCode, int officeCode, String term)
	{
		if (!blnLoadCandidates)
			loadCandidates(electionCode, officeCode, term);
		// Callers get a copy, so changing it leaves the cache untouched.
		ArrayList temp = new ArrayList();

		Iterator it = candidatesArray.iterator();
		while(it.hasNext() )
		{
			Candidate c = (Candidate) it.next();
			temp.add(c);
		}

		return temp;
	}
}
