/*
 * Maps rows of reginfo.tstdegree to DegreeInfo objects and supplies insert and delete SQL with
 * matching parameter binders. Lookup by user ID goes through the local getByParameters with bound
 * values, while lookup by numeric ID uses the inherited getBySQL.
 * getExpectedTermsUntilGraduationForCurric reads admit.curricinfo and falls back to a fixed value.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DegreeInfo;
import edu.renvedex.saa.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeFactory extends BaseFactory {

	public Object constitute(ResultSet rs)throws SQLException {

		DegreeInfo d = new DegreeInfo();
		d.setIdnum(rs.getInt(1));
		d.setCurriculum(rs.getString(2));
		d.setObjective(rs.getString(3));
		d.setExpectedAwardTerm(rs.getString(4));
		d.setGraduationTerm(rs.getString(5));
		return d;
	}

	/**
	 * Joins degrees to ucsfreg.user on idnum, so a login user ID selects that person's degree
	 * rows.
	 */
	public ArrayList getByUserID(String userID) {
		String sql = new StringBuffer()
			.append( "SELECT a.idnum, a.curric, a.degobj, a.degexptm, a.gradtm from ")
			.append("reginfo.tstdegree a ")
			.append("INNER JOIN ")
			.append("ucsfreg.user b ")
			.append("on a.idnum = b.idnum ")
			.append("where b.userid = ?")
			.toString() ;

		return getByParameters( sql, new String[] { userID } );
	}

	/**
	 * Binds each value as a string at position i + 1, in array order. On SQLException the trace is
	 * printed and the rows read so far are returned. The connection is handed to
	 * ConnectionFactory.closeConnection in every case.
	 */
	private ArrayList getByParameters(String sql, String[] params) {
		ArrayList results = new ArrayList();
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				results.add(constitute(rs));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		return results;
	}
	
	public ArrayList getByStudent( Student student ) {
		return getByIdnum( student.getId() );
	}

	/**
	 * The int is appended directly, so it needs no quoting.
	 */
	public ArrayList getByIdnum( int idnum ){
		String sql = new StringBuffer()
			.append( "SELECT a.idnum, a.curric, a.degobj, a.degexptm, a.gradtm from ")
			.append("reginfo.tstdegree a ")
			.append("where idnum = ")
			.append( idnum )
			.toString() ;

		return getBySQL( sql );
	}

	public String getInsertSQL() {
		return "INSERT INTO reginfo.tstdegree (idnum, curric, degobj, degexptm, gradtm, last_updt_reason, last_updt_comment) VALUES (?, ?, ?, ?, ?, ?, ?)";
	}

	public String getDeleteSQL() {
		return "DELETE FROM reginfo.tstdegree WHERE idnum = ? AND curric = ? AND degexptm = ? and degobj = ?";
	}

	/**
	 * Placeholders 1 to 5 follow the column order of getInsertSQL.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		DegreeInfo degree = (DegreeInfo)o;
		ps.setInt(1, degree.getIdnum());
		ps.setString(2, degree.getCurriculum());
		ps.setString(3, degree.getObjective());
		ps.setString(4, degree.getExpectedAwardTerm());
		ps.setString(5, degree.getGraduationTerm());
		// Fixed update reason and comment for degrees created at admission.
		ps.setString(6, "A");
		ps.setString(7, "Admission Degree Creation");
	}

	/**
	 * The SQL compares degexptm before degobj, so the expected term goes to position 3 and the
	 * objective to position 4, the reverse of their insert order.
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException {
		DegreeInfo degree = (DegreeInfo)o;
		ps.setInt(1, degree.getIdnum());
		ps.setString(2, degree.getCurriculum());
		ps.setString(3, degree.getExpectedAwardTerm());
		ps.setString(4, degree.getObjective());
	}



	
	/**
	 * Returns dxterms of the first matching row as a string. With no row or on SQLException it
	 * returns 10, and a NULL column yields null.
	 */
	public String getExpectedTermsUntilGraduationForCurric(String curriculum) {

		ResultSet         rs      = null;
		Connection  con = null;

		// Default used when no value can be read from the admit table
		String expectedTermsUntilGraduation = "10";

		try
		{	con = ConnectionFactory.getConnection();

			String sql = new StringBuffer()
							.append("SELECT ")
							.append("dxterms ")
							.append("FROM admit.curricinfo ")
							.append("WHERE curric = ?")
							.toString();

				PreparedStatement ps = con.prepareStatement(sql);
				ps.setString(1, curriculum);
				rs = ps.executeQuery();
			
				if (rs.next())
				{
					expectedTermsUntilGraduation = rs.getString(1);
				}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}

		return expectedTermsUntilGraduation;

	}



}
