/*
 * Reads and writes the applicant.tstdegadcred rows that tie a student's applied curric and term to
 * a credential number, held as ApplicationDegreeProgram objects. The two lookups run through the
 * static reallyLoad with their own connection and also fill the curric name. constitute, used by
 * getBySQL, fills only the first four columns. Inserts, updates and deletes pass through the
 * inherited save and delete together with the SQL and binding methods here.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.ApplicationDegreeProgram;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class ApplicationDegreeProgramFactory extends BaseFactory
{
	/**
	 * Lists the student's credential rows with curric names, ordered by the calendar's termcode,
	 * then credential number, then curric.
	 */
	public ArrayList getByStudent(String idnum)
	{
		String sql = new StringBuffer()
		    .append("select a.idnum, a.curric, a.term, a.crednum, c.currnamel ")
		    .append("from applicant.tstdegadcred a,  reginfo.tcalendar b, reginfo.tcurric c ")
		    .append("  where a.term = b.termname4 and a.idnum = '").append(escape(idnum)).append("' and ")
		    .append(" a.curric = c.curric order by termcode, a.crednum,a.curric")
			.toString();

		return reallyLoad(sql);
	}

	/**
	 * Starts from every admit_application row of the student and left-joins the credential row
	 * with the given number, so applications not yet tied to that credential still appear. For
	 * them the crednum column is SQL NULL, which getInt in reallyLoad reads as 0. The int is
	 * appended directly because it cannot hold a quote.
	 */
	public ArrayList getMapping( String idnum, int crednum )
	{
		String sql = new StringBuffer()
		    .append("select  a.idnum, a.curric,a.qrtr_applied_for, b.crednum, c.currnamel ")
		    .append("from admit.admit_application a  left outer join applicant.tstdegadcred b on a.idnum = b.idnum ")
		    .append(" and a.qrtr_applied_for = b.term and a.curric = b.curric and b.crednum = ").append(crednum).append(" ")
		    .append("left outer join reginfo.tcurric c on a.curric = c.curric where a.idnum = '").append(escape(idnum)).append("' ")
		    .append("order by a.qrtr_applied_for, a.curric, b.crednum ")
			.toString();

		return reallyLoad(sql);
	}


	public static ArrayList reallyLoad(String sql)
	{
		ArrayList applicationDegreePrograms = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();

			Statement stmt = con.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next())
			{
				ApplicationDegreeProgram o = new ApplicationDegreeProgram();

			    o.setIdnum			(rs.getString(1));
			    o.setCurric			(rs.getString(2));
			    o.setTerm			(rs.getString(3));
			    o.setCredentialNumber(rs.getInt(4));
			    o.setCurricName		(rs.getString(5));

				applicationDegreePrograms.add(o);

			}
			con.close();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}

	return applicationDegreePrograms;

	}

	public Object constitute( ResultSet rs )
	throws SQLException
	{
		ApplicationDegreeProgram o = new ApplicationDegreeProgram();

	    o.setIdnum			(rs.getString(1));
	    o.setCurric			(rs.getString(2));
	    o.setTerm			(rs.getString(3));
	    o.setCredentialNumber(rs.getInt(4));
	    
		return o;
	}

	public String getInsertSQL()
	{
		return "INSERT INTO applicant.tstdegadcred (idnum, curric, term, crednum) VALUES ( ?, ?, ?, ?)";
	}

	// update
	public String getUpdateSQL()
	{
		return "UPDATE applicant.tstdegadcred SET crednum = ? where  idnum = ? and curric = ? and term = ?";
	}

	// delete
	public String getDeleteSQL()
	{
		// Deletes by idnum and credential number only, so every curric and term under that
		// credential for the student is removed at once.
		return "delete FROM applicant.tstdegadcred where  idnum = ? and crednum = ? ";
	}

	public void updateDeleteParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicationDegreeProgram ac = (ApplicationDegreeProgram)o;

		ps.setString(1, ac.getIdnum());
		ps.setInt   (2, ac.getCredentialNumber());
	}

	public void updateInsertParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicationDegreeProgram ac = (ApplicationDegreeProgram)o;

		ps.setString(1, ac.getIdnum());
		ps.setString(2, ac.getCurric());
		ps.setString(3, ac.getTerm());
		ps.setInt   (4, ac.getCredentialNumber());
	}

	/**
	 * Binds the new credential number first, then the idnum, curric and term key, as getUpdateSQL
	 * expects.
	 */
	public void updateUpdateParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicationDegreeProgram ac = (ApplicationDegreeProgram)o;

		ps.setInt   (1, ac.getCredentialNumber());
		ps.setString(2, ac.getIdnum());
		ps.setString(3, ac.getCurric());
		ps.setString(4, ac.getTerm());
	}
}
