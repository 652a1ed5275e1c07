/*
 * Builds SQL text for three grade lookups that join the study list, student, user, grade option
 * and curriculum tables, then hands it to reallyLoad. reallyLoad runs the text over a connection
 * from ConnectionFactory and maps each row to a CourseGrade that holds a Student and a CourseData.
 * The three queries keep the same 23-column select list in the same order, because reallyLoad
 * reads every column by position. Each caller-supplied value goes through escapeSql before it is
 * placed between quotes.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.courses.CourseGrade;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class CourseGradeFactory {
	/**
	 * Returns booked 'A' rows for one instructor code, course code, term and grade, sorted by
	 * namesort. A maxunit of five blanks is replaced by '0.00' before the cast, so column 12 reads
	 * as 0.0 rather than failing the decimal conversion.
	 */
	public static ArrayList getByInstructorTermCourseAndGrade(String iCode,	String ucode,	String term, String grade){
		String sql = null;

		sql = new StringBuffer()
			.append("select a.idnum, b.firstname, b.lastname, c.userid, c.pwd, a.ssn, b.emailaddr, ").append(/* 1-7 */
				"a.name, a.dept, a.course, cast(a.minunit as decimal(5,2)) as minunit, cast((case when a.maxunit = '     ' then '0.00' else a.maxunit end) as decimal(5,2)) as maxunit, a.name, a.icode, ").append(/* 8-14 */
				"a.grade, a.gradeopt, a.curric,").append(/* 15-17 */
				"d.gradeoptnamee,").append(/* 18 */
				"a.commentda, e.currnamel, a.code1, a.code2, a.bookdate ").append(/* 19-23 */
			" from reginfo.vstudylist a, reginfo.tstudent b, ucsfreg.user c, ucsfreg.tgradeoption d, reginfo.tcurric e ").append(
			" where a.idnum = b.idnum ").append(
			"and a.gradeopt = d.slcode ").append(
			"and b.idnum = c.idnum ").append(
			"and a.icode='").append(escapeSql(iCode)).append(
			"' and a.ucode='").append(escapeSql(ucode)).append(
			"' and term='").append(escapeSql(term)).append(
			"'  and grade = '").append(escapeSql(grade)).append(
			"' and booked='A'").append(
			"and a.curric = e.curric ").append(		
			" order by b.namesort ")
		.toString();
		
		return reallyLoad(sql);
	
	}
	
	/**
	 * Same query as the one above but without the ucode filter, so it returns that grade across
	 * all of the instructor's courses in the term.
	 */
	public static ArrayList getByInstructorAndTermAndGrade(String iCode,	String term, String grade){
		String sql = null;

		sql = new StringBuffer()
			.append("select a.idnum, b.firstname, b.lastname, c.userid, c.pwd, a.ssn, b.emailaddr, ").append(/* 1-7 */
				"a.name, a.dept, a.course, cast(a.minunit as decimal(5,2)) as minunit, cast((case when a.maxunit = '     ' then '0.00' else a.maxunit end) as decimal(5,2)) as maxunit, a.name, a.icode, ").append(/* 8-14 */
				"a.grade, a.gradeopt, a.curric,").append(/* 15-17 */
				"d.gradeoptnamee,").append(/* 18 */
				"a.commentda, e.currnamel, a.code1, a.code2, a.bookdate ").append(/* 19-23 */
			" from reginfo.vstudylist a, reginfo.tstudent b, ucsfreg.user c, ucsfreg.tgradeoption d, reginfo.tcurric e ").append(
			" where a.idnum = b.idnum ").append(
			"and a.gradeopt = d.slcode ").append(
			"and b.idnum = c.idnum ").append(
			"and a.icode='").append(escapeSql(iCode)).append(
			"' and term='").append(escapeSql(term)).append(
			"'  and grade = '").append(escapeSql(grade)).append(
			"' and booked='A'").append(
			"and a.curric = e.curric ").append(		
			" order by b.namesort ")
		.toString();
		
		return reallyLoad(sql);
	
	}		
	
	
	/**
	 * Unlike the two queries above, this one reads gradeoptname, also matches gradeopt against
	 * gcode, has no grade filter and sorts by lastname. The arguments come in the order icode,
	 * term, ucode, which is not the order used by getByInstructorTermCourseAndGrade.
	 */
	public static ArrayList getByTermCourse(String icode, String term, String ucode){
		String sql = null;

		sql = new StringBuffer()
			.append("select a.idnum, b.firstname, b.lastname, c.userid, c.pwd, a.ssn, b.emailaddr, ").append(/* 1-7 */
				"a.name, a.dept, a.course, cast(a.minunit as decimal(5,2)) as minunit, cast((case when a.maxunit = '     ' then '0.00' else a.maxunit end) as decimal(5,2)) as maxunit, a.name, a.icode, ").append(/* 8-14 */
				"a.grade, a.gradeopt, a.curric,").append(/* 15-17 */
				"d.gradeoptname,").append(/* 18 */
				"a.commentda, e.currnamel, a.code1, a.code2, a.bookdate ").append(/* 19-23 */
			" from reginfo.vstudylist a, reginfo.tstudent b, ucsfreg.user c, ucsfreg.tgradeoption d, reginfo.tcurric e ").append(
			" where a.idnum = b.idnum ").append(
			"and a.gradeopt = d.slcode ").append(
			"and a.gradeopt = d.gcode ").append(
			"and b.idnum = c.idnum ").append(
			"and term='").append(escapeSql(term)).append(
			"' and a.ucode='").append(escapeSql(ucode)).append(
			"' and a.icode = '").append(escapeSql(icode)).append(
			"' and booked='A'").append(
			"and a.curric = e.curric ").append(		
			" order by b.lastname ")
		.toString();
		
		return reallyLoad(sql);
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		// A null value stays null, and StringBuffer.append(null) writes the text null between the
		// quotes. Example: O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Accepts any query whose columns 1 to 23 match the positions read below; it returns an empty
	 * list when no rows match.
	 */
	public static ArrayList reallyLoad(String sql){
		
		ArrayList coursegrades = new ArrayList();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			

			con = ConnectionFactory.getConnection();
			
			// The result set, statement and connection are closed in the finally block.
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			
			while(rs.next()){
				

				CourseGrade cg = new CourseGrade();
				
				Student s = new Student();
				
				// The integer idnum is turned into its decimal string before it is stored on the
				// Student.
				s.setID(""+rs.getInt(1), false);
				s.setFirstName(rs.getString(2));
				s.setLastName(rs.getString(3));
				s.setUserID(rs.getString(4));
				s.setPassword(rs.getString(5));
				s.setSSN(rs.getString(6));
				s.setEmail(rs.getString(7));
				
				CourseData cd = new CourseData();

										
					cd.setName(rs.getString(8));	/* course NAME */
					cd.setDepartment(rs.getString(9));
					cd.setCourse(rs.getString(10));	/* course */
					// Columns 11 and 12 are the decimal(5,2) casts from the query, read here as
					// doubles.
					cd.setMinimumUnits(rs.getDouble(11));		// minunit 
					cd.setMaximumUnits(rs.getDouble(12));		// maxunit 
					// Column 13 is a.name again, so this sets the same value that column 8 already
					// set.
					cd.setName(rs.getString(13));
					cd.setICode(rs.getString(14));		// icode 
				
				cg.setStudent(s);
				cg.setCourseData(cd);
				cg.setGrade(rs.getString(15));
				cg.setGradeType(rs.getString(16));
				cg.setCurriculum(rs.getString(17));
				cg.setGradeTypeName(rs.getString(18));
				// Column 19 is commentda and is read as a timestamp, not a string.
				cg.setTimeGradeSubmitted(rs.getTimestamp(19));
				cg.setCurriculumName(rs.getString(20));
				cg.setCode1(rs.getString(21));
				cg.setCode2(rs.getString(22));
				cg.setBookdate(rs.getString(23));
				coursegrades.add(cg);
			}
		} catch (SQLException sqle){
			// The exception is printed and not rethrown, so the caller gets the rows that were
			// read before the failure.
			sqle.printStackTrace();
			}
		finally {
			// Resources are closed in reverse order of opening, each in its own try, so a failure
			// closing one still lets the later ones close.
			if (rs != null) {
				try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
			if (stmt != null) {
				try { stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
			if (con != null) {
				try { con.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		
	
			
		return coursegrades;	
	}
}
