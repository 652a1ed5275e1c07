/*
 * Builds per-term degree summaries for one student by joining registration, curriculum, degree,
 * calendar, level and curriculum-name tables in one query. Both public lookups bind the student ID
 * and term as parameters and pass them to the local getByParameters, which maps each row through
 * constitute. Each summary carries both the codes and the display names for the term, level,
 * expected term and curriculum.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DegreeSummary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeSummaryFactory extends BaseFactory {

	/**
	 * Columns 1 to 4 are codes and columns 5 to 8 are the matching names, in the order of the
	 * SELECT list aliases.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		DegreeSummary d = new DegreeSummary();
		d.setTermCode(rs.getString(1));
		d.setLevelCode(rs.getString(2));
		d.setCurriculumCode(rs.getString(3));
		d.setDegreeExpectedTermCode(rs.getString(4));
		d.setCurrentTerm(rs.getString(5));
		d.setCurrentLevel(rs.getString(6));
		d.setDegreeExpectedTerm(rs.getString(7));
		d.setCurriculum(rs.getString(8));

		return d;
	}

	/*  ----------------------------------------------------------------------------------
	 *  Generates a SQL statement to surface information from these tables:     
	 *     tsttercur       - Registration information for a student by term / curric	   
	 *     tstcurric       - Curric info
	 *     tstdegree       - Degree info
	 *     tcalendar       - Calendar info
	 *     tlevel          - Level info
	 *     tcurric         - Curriculum info
	 *  ----------------------------------------------------------------------------------
	 */ 
	public ArrayList getByIdnumAndTerm(String idnum, String term) {
		// The student and term are bound as statement parameters
		String sql = new StringBuffer()
			.append( "SELECT" + "\n") 
			.append( "    a.term termcode, " + "\n")
			.append( "    a.level levelcode, " + "\n")
			.append( "    b.curric curriccode, " + "\n")
			.append( "    c.degexptm degexpcode, " + "\n")
			.append( "    d.termnamem currentterm, " + "\n")
			.append( "    e.levelnamel level, " + "\n")
			.append( "    f.termnamem expectedterm, " + "\n")
			.append( "    g.currnamel curriculum" + "\n")
			.append( "    FROM" + "\n")
			.append( "    reginfo.tsttercur a INNER JOIN reginfo.tstcurric b ON a.idnum = b.idnum AND a.curric = b.curric" + "\n")
			.append( "    INNER JOIN reginfo.tstdegree c ON b.curric = c.curric AND b.idnum = c.idnum" + "\n")
			.append( "    INNER JOIN reginfo.tcalendar d ON a.term = d.termname4" + "\n")
			.append( "    INNER JOIN ucsfreg.tlevel e ON a.level = e.level" + "\n")
			.append( "    INNER JOIN reginfo.tcalendar f ON c.degexptm = f.termname4" + "\n")
			.append( "    INNER JOIN reginfo.tcurric g ON b.curric = g.curric" + "\n")
			.append( "    WHERE a.idnum = ?")
			.append( " AND a.term = ?" )
			.toString();
		     
		// Each row is one curriculum the student is registered in for the term. reginfo.tcalendar
		// is joined twice, once for the current term name and once for the expected term name.
		// Inner joins drop a row when any joined row is missing, and several degree rows for one
		// curriculum give several summaries.
		return getByParameters( sql, new String[] { idnum, term } );
	}

	/**
	 * Binds strings at positions i + 1. On SQLException the trace is printed and the rows read so
	 * far are returned, and the connection is closed in finally.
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

	/*  ----------------------------------------------------------------------------------
	*  Returns all degree summaries for a student in the given term.     
	*  ----------------------------------------------------------------------------------
	*/

	public ArrayList getByIdnum(String idnum, String term) {
		// Builds the same SQL as getByIdnumAndTerm, so both methods return the same rows for the
		// same arguments.
		String sql = new StringBuffer()
			.append( "SELECT" + "\n") 
			.append( "    a.term termcode, " + "\n")
			.append( "    a.level levelcode, " + "\n")
			.append( "    b.curric curriccode, " + "\n")
			.append( "    c.degexptm degexpcode, " + "\n")
			.append( "    d.termnamem currentterm, " + "\n")
			.append( "    e.levelnamel level, " + "\n")
			.append( "    f.termnamem expectedterm, " + "\n")
			.append( "    g.currnamel curriculum" + "\n")
			.append( "    FROM" + "\n")
			.append( "    reginfo.tsttercur a INNER JOIN reginfo.tstcurric b ON a.idnum = b.idnum AND a.curric = b.curric" + "\n")
			.append( "    INNER JOIN reginfo.tstdegree c ON b.curric = c.curric AND b.idnum = c.idnum" + "\n")
			.append( "    INNER JOIN reginfo.tcalendar d ON a.term = d.termname4" + "\n")
			.append( "    INNER JOIN ucsfreg.tlevel e ON a.level = e.level" + "\n")
			.append( "    INNER JOIN reginfo.tcalendar f ON c.degexptm = f.termname4" + "\n")
			.append( "    INNER JOIN reginfo.tcurric g ON b.curric = g.curric" + "\n")
			.append( "    WHERE a.idnum = ?")
			.append( " AND a.term = ?" )
			.toString();
		
		// Both values are bound as strings, so the ID is passed as text even though it is compared
		// with a.idnum.
		return getByParameters( sql, new String[] { idnum, term } );
	}

}
