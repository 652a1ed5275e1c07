/*
 * Reads per-course enrolment counts from reginfo.vstudylist for an instructor, optionally narrowed
 * by term and grade, and marks students' courses approved for a term. Each query groups the booked
 * = 'A' rows by course and returns one CourseData per group through getBySQL and constitute, with
 * count(*) as the number of enrolled students. The approval method instead writes directly on a
 * caller-supplied connection, in batches that keep each IN list at 1000 ids or fewer.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.courses.CourseData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class CourseFactory extends BaseFactory
{
	public void updateInsertParams( Object o, PreparedStatement ps )
	throws SQLException
	{
	}

	public void updateUpdateParams( Object o, PreparedStatement ps )
	throws SQLException
	{
	}

	public String getInsertSQL()
	{
		return null;
	}

	/**
	 * Positions follow the shared select list: sname, course, icode, name, numstudents, term,
	 * ucode.
	 */
	public Object constitute( ResultSet rs )
	throws SQLException
	{
		CourseData cd = new CourseData();

		cd.setDepartment				(rs.getString(1));
		cd.setCourse					(rs.getString(2));
		cd.setICode						(rs.getString(3));
		cd.setName						(rs.getString(4));
		cd.setNumberOfEnrolledStudents	(rs.getInt   (5));
		cd.setTerm						(rs.getString(6));
		cd.setUcode						(rs.getString(7));

		return cd;
	}

	/**
	 * A null instructor code or term yields an empty list without touching the database.
	 */
	public ArrayList getByInstructorAndTerm(String iCode, String term)
	{
		if (iCode == null || term == null)
			return new ArrayList();
		else
		{
			String sql = new StringBuffer()
				.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
				.append("from reginfo.vstudylist ")
				.append("where term = '").append(escape(term)).append("' and icode = '").append(escape(iCode)).append("' and booked = 'A' ")
				.append("group by sname, course, icode,  name, term, ucode ")
				.toString();

			return getBySQL(sql);
		}
	}

	/**
	 * Same as getByInstructorAndTerm with an added exact grade match.
	 */
	public ArrayList getByInstructorAndTermAndGrade(String iCode, String term, String grade)
	{
		if (iCode == null || term == null)
			return new ArrayList();
		else
		{
			String sql = new StringBuffer()
				.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
				.append("from reginfo.vstudylist ")
				.append("where term = '").append(escape(term)).append("' and icode = '").append(escape(iCode)).append("' and grade = '").append(escape(grade)).append("' and booked = 'A' ")
				.append("group by sname, course, icode,  name, term, ucode")
				.toString();

			return getBySQL(sql);
		}
	}

	/**
	 * Ignores term, so counts span every term that has a calendar row. The inner join to tcalendar
	 * drops study-list rows whose term is missing there.
	 */
	public ArrayList getByInstructorAndGrade(String iCode, String grade)
	{
		if (iCode == null || grade == null)
			return new ArrayList();
		else
		{
			String sql = new StringBuffer()
				.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
				.append("from reginfo.vstudylist a  INNER JOIN reginfo.tcalendar b ON a.term = b.termname4 ")
				.append("where icode = '").append(escape(iCode)).append("' and grade = '").append(escape(grade)).append("' and booked = 'A' ")
				.append("group by sname, course, icode,  name, term, ucode")
				.toString();

			return getBySQL(sql);
		}
	}

	/**
	 * With omitWithdrawn true, rows whose code1 or code2 is 'W' are excluded before grouping, so
	 * those students drop out of the counts. Otherwise it builds the same query as the
	 * two-argument overload.
	 */
	public ArrayList getByInstructorAndGrade(String iCode, String grade, boolean omitWithdrawn)
	{
		if (iCode == null || grade == null)
			return new ArrayList();
		else
		{
			String sql = "";
			if (omitWithdrawn)
			{
				sql = new StringBuffer()
					.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
					.append("from reginfo.vstudylist a  INNER JOIN reginfo.tcalendar b ON a.term = b.termname4 ")
					.append("where icode = '").append(escape(iCode)).append("' and grade = '").append(escape(grade)).append("' and booked = 'A' ")
					.append("AND NOT (a.code1 = 'W' OR a.code2 = 'W')")
					.append("group by sname, course, icode,  name, term, ucode")
					.toString();
			}
			else
			{
				sql = new StringBuffer()
					.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
					.append("from reginfo.vstudylist a  INNER JOIN reginfo.tcalendar b ON a.term = b.termname4 ")
					.append("where icode = '").append(escape(iCode)).append("' and grade = '").append(escape(grade)).append("' and booked = 'A' ")
					.append("group by sname, course, icode,  name, term, ucode")
					.toString();
			}
			return getBySQL(sql);
		}
	}

	/**
	 * Lists all of the instructor's courses across terms, newest first by the calendar's term code
	 * and then by sname.
	 */
	public ArrayList getByInstructor(String iCode)
	{
		if (iCode == null)
			return new ArrayList();
		else
		{
			String sql = new StringBuffer()
				.append("select sname, course, icode, name, count(*) numstudents, term, ucode ")
				.append("from reginfo.vstudylist a INNER JOIN reginfo.tcalendar b ON a.term = b.term where icode = '").append(escape(iCode)).append("' and booked = 'A' ")
				.append("group by sname, course, icode,  name, term, ucode order by b.termcode desc, a.sname asc")
				.toString();

			return getBySQL(sql);
		}
	}

	/**
	 * Changes every booked = 'F' row of the given term to 'A' for the listed students, one UPDATE
	 * per batch of at most 1000. With 2500 students thousandthSize is 2, and the batches are 0 to
	 * 999, 1000 to 1999 and 2000 to 2499. With exactly 2000, the third pass has start equal to
	 * stop and is skipped. A failed batch is printed and makes the result false, but later batches
	 * still run. A null list or null connection runs nothing and returns true.
	 */
	public static boolean setCoursesToApprove(ArrayList students, String term, Connection con)
	{
		boolean updatedSuccessfully = true;
		int MAX_IN_SIZE = 1000;

		if(students!=null)
		{
			int totalsize = students.size();
			int thousandthSize = totalsize/MAX_IN_SIZE;
			for(int i=0;i <=thousandthSize;i++)
			{
				int start = i*MAX_IN_SIZE;
				int stop = start+MAX_IN_SIZE;
				stop = Math.min(stop,totalsize);

				// an empty batch would produce "in ()", which is invalid SQL
				if(start>=stop)
					continue;

				ArrayList studentList = new ArrayList(stop-start);
				int j = 0;
				for(j=start;j<stop;j++)
					studentList.add(students.get(j));
				if(stop==totalsize)
				{
					if(j<totalsize)
					{
						j++;
						studentList.add(students.get(j));
					}
				}

				String placeholders = getPlaceholderList(studentList);
				String sql = new StringBuffer()
					.append("update studylst.sl_7799 set booked = 'A' where booked = 'F' and term = ?")
					.append(" and idnum in ")
					.append(placeholders)
					.toString();

				// Prints the SQL with its placeholders, not the bound ids.
				System.out.println(sql);

				try
				{
					if (con != null)
					{
						PreparedStatement ps = con.prepareStatement(sql);
						ps.setString(1, term);
						// Parameter 1 is the term, and the students fill the next placeholders in
						// list order. Null students are skipped both here and in getPlaceholderList, so
						// the placeholder count matches.
						int param = 2;
						Iterator sit = studentList.iterator();
						while(sit.hasNext())
						{
							Student student = (Student)sit.next();
							if(student!=null)
								ps.setObject(param++, student.getID());
						}
						ps.execute();
					}
				}
				catch(SQLException sqle)
				{
					sqle.printStackTrace();
					updatedSuccessfully = false;
				}
			}
		}
		return updatedSuccessfully;
	}

	/**
	 * Emits one question mark per non-null student, so three students with one null give "(?,?)".
	 */
	private static String getPlaceholderList(ArrayList studentList)
	{
		boolean blnNotFirst = false;
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		Iterator it = studentList.iterator();
		while(it.hasNext())
		{
			Student student = (Student)it.next();
			if(student!=null)
			{
				if(blnNotFirst)
					sb.append(",");

				sb.append("?");

				blnNotFirst = true;
			}
		}
		sb.append(")");
		return sb.toString();
	}
}
