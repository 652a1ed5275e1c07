package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Lazily loads a student's study list courses (reginfo.vstudylist with the student's name, user id
 * and curriculum name) as Courses rows and caches them until setStudentID resets it.
 */
public class StudentCoursesFactory
{
	/**
	 * Set only after a load finishes; a failed load leaves it false, so the next getCourses
	 * queries again.
	 */
	boolean blnLoaded = false;

	private String ssn;
	private ArrayList courses = new ArrayList();

	/**
	 * Marks the cache stale. The student is named by ssn, as Student hands it; the passed
	 * connection is only closed.
	 */
	public void setStudentID(String ssn, Connection con) throws SQLException
	{
		this.ssn = ssn;
		blnLoaded = false;
		ConnectionFactory.closeConnection(con);
	}

	private void load()
	{
		Connection con = null;

		try
		{
			con = ConnectionFactory.getConnection();
			String sql = new StringBuffer()
				.append("select b.firstname, b.lastname, c.userid, a.idnum, a.curric, a.term, ")
				.append("a.bookdate, a.booked, a.booker, a.gradeopt, a.gradesys, a.icode, a.sname, ")
				.append("a.dept, a.course, a.prepdate, a.prep_act, a.prepper, a.minunit, a.maxunit, ")
				.append("a.iname, a.name, a.gradac, a.grade, a.code1, a.code2, a.ucode, ")
				.append("a.gradedate, a.gradedator, b.ssn, e.currnamem, b.namesort ")
				.append("from reginfo.vstudylist a ")
				.append("inner join reginfo.tstudent b on a.idnum = b.idnum ")
				.append("left join ucsfreg.user c on c.idnum = b.idnum ")
				.append("left join reginfo.tcurric e on e.curric = a.curric ")
				.append("where b.ssn = ? ")
				.append("order by a.term, a.sname, a.course")
				.toString();

			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, ssn);
			ResultSet rs = stmt.executeQuery();
			// A new list for each load, so a list a caller got earlier keeps the old rows.
			courses = new ArrayList();
			while (rs.next())
			{
				// The 32 matches the 32 selected columns; reordering the select changes which
				// Courses argument gets which column.
				String[] v = new String[32];
				for (int i = 0; i < v.length; i++)
				{
					v[i] = rs.getString(i + 1);
				}
				Courses c = new Courses(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
					v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17],
					v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27],
					v[28], v[29], v[30], v[31]);
				courses.add(c);
			}
			blnLoaded = true;
			rs.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			// Rethrown unchecked, so getCourses fails rather than return a partial list.
			throw new RuntimeException(sqle);
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}

	/**
	 * The student's Courses, ordered by term, subject and course.
	 */
	public ArrayList getCourses()
	{
		// Queries at most once per setStudentID; later calls return the same list object.
		if (!blnLoaded) load();
		return this.courses;
	}
}
