/*
 * Maps students between the database and Student objects. It supplies the INSERT and UPDATE
 * statements with their parameter-binding methods, and builds SELECT text for the lookups and
 * partial-match searches, each handed to the inherited getBySQL. Every lookup selects the same
 * first ten columns in one order (id, first and last name, suffix, user id, password, SSN, email,
 * exchange password, employee number), and constitute reads them by position. Text values are
 * spliced into the SQL through literal, which doubles single quotes so that a value stays inside
 * its quoted literal.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.courses.CourseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StudentFactory extends BaseFactory 
{
	public StudentFactory() 
	{
		super();
	}
	
	/**
	 * Binds the six placeholders of getInsertSQL in its column order: firstname, lastname, ssn,
	 * emailaddr, prime_curric, suffix. Suffix is last here but third in the update, so each setter
	 * must follow its own statement. Passing anything other than a Student throws
	 * ClassCastException at the cast.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
	{
		Student s = (Student)o;
		ps.setString(1, s.getFirstName());
		ps.setString(2, s.getLastName());
		ps.setString(3, s.getSSN());		
		ps.setString(4, s.getEmail());
		ps.setString(5, s.getPrimaryCurriculum());	
		ps.setString(6, s.getSuffix());	
	}
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
	{
		// -- preparedStatement.setString ... for each ?		
		Student s = (Student)o;
		// The first six indexes follow the SET list of getUpdateSQL, including suffix in third
		// place.
		ps.setString(1, s.getFirstName());
		ps.setString(2, s.getLastName());	
		ps.setString(3, s.getSuffix());		
		ps.setString(4, s.getSSN());		
		ps.setString(5, s.getEmail());	
		ps.setString(6, s.getPrimaryCurriculum());	
		// Index 7 fills the WHERE idnum placeholder, so only rows with this student's id are
		// changed.
		ps.setInt(7, s.getId());

	}
	
	public String getInsertSQL()
	{
		return "INSERT INTO reginfo.tstudent(firstname, lastname, ssn, emailaddr, prime_curric, suffix) VALUES (?, ?, ?, ?, ?, ?)";
	}
	
	public String getUpdateSQL()
	{
		return "UPDATE REGINFO.TSTUDENT SET firstname = ?, lastname = ?, suffix = ?, ssn = ?, emailaddr = ?, prime_curric = ? WHERE idnum = ?";
	}
	
	/**
	 * Implementation of the template method
	 */	
	public Object constitute(ResultSet rs) throws SQLException
	{				
		Student s = new Student();
		// The integer id is turned into a string; for an SQL NULL idnum, getInt returns 0, which
		// gives "0".
		s.setID("" + rs.getInt(1),false);
		s.setFirstName(rs.getString(2));
		s.setLastName(rs.getString(3));
		s.setSuffix(rs.getString(4));
		// Columns 5 and 6 come from the joined user table, not from tstudent.
		s.setUserID(rs.getString(5));
		s.setPassword(rs.getString(6));
		s.setSSN(rs.getString(7));
		s.setEmail(rs.getString(8));
		// optional columns, not returned by every query
		try
		{
			// Column 9 can be null because the passwords table is LEFT JOINed.
			s.setInitialExchangePassword(rs.getString(9));
			// Column 10 holds the employee number (c.empno / B.EMPNO), stored through setUcId.
			s.setUcId(rs.getString(10));	
		}
		catch(Exception e)
		{}
		
		try
		{
			// Only getByLikeAllParamsTermSort selects an eleventh column (D.TERM). For the
			// ten-column queries, getString(11) throws and the empty catch leaves the term unset.
			s.setLastRegStatTerm(rs.getString(11));
		}
		catch(Exception e)
		{}
		return s;
	}
	
	
	/**
	 * Returns the students on the study list of the given course,
	 * or an empty list when no course is given.
	 */
	public ArrayList getByCourse(CourseData cd)
	{
		if(cd!=null)
		{
			// Study-list rows are joined to tstudent on SSN and to the user table on id number, so
			// a student without a user row drops out. The LEFT JOIN keeps students who have no
			// exchange password.
			String sql = 
					new StringBuffer().append("SELECT DISTINCT a.idnum, b.firstname, b.lastname, b.suffix, c.userid, c.pwd, a.ssn, b.emailaddr, d.exchangepassword, c.empno \n ")					
					.append(" FROM reginfo.vstudylist a\n ")
					.append(" INNER JOIN reginfo.tstudent b on a.ssn = b.ssn\n ")
					.append(" INNER JOIN ucsfreg.user c on b.idnum = c.idnum\n ")
					.append(" LEFT JOIN exchange.passwords d on d.idnum = c.idnum and d.userid = c.userid")
					.append(" WHERE a.ucode = '").append(literal(cd.getUcode())).append("' and a.icode='").append(literal(cd.getICode())).append("' and term='").append(literal(cd.getTerm())).append("' ")
					.append(" order by lastname, firstname").toString();
			
			return getBySQL(sql);		
		}		
		return new ArrayList();		
	}
	
	/**
	 * Returns only those students on the given study list who have the given grade.
	 */
	public ArrayList getByCourseAndGrade(CourseData cd, String grade)
	{
		String sql = null;
		if(cd!=null)
		{
			// Same select as getByCourse, with a grade match and booked='a' added.
			sql = new StringBuffer().append("SELECT DISTINCT a.idnum, b.firstname, b.lastname, b.suffix, c.userid, c.pwd, a.ssn, b.emailaddr, d.exchangepassword, c.empno \n ")
					.append(" FROM reginfo.vstudylist a\n ")
					.append(" INNER JOIN reginfo.tstudent b on a.ssn = b.ssn\n ")
					.append(" INNER JOIN ucsfreg.user c on b.idnum = c.idnum\n ")
					.append(" LEFT JOIN exchange.passwords d on d.idnum = c.idnum and d.userid = c.userid ")
					.append(" WHERE a.ucode = '").append(literal(cd.getUcode())).append("' and a.icode='").append(literal(cd.getICode())).append("' and term='").append(literal(cd.getTerm())).append("' and grade = '").append(literal(grade)).append("' ")
					.append("and booked='a' ")
					.append(" order by lastname, firstname").toString();
	
			return getBySQL(sql);			
		}		
		return new ArrayList();				
	}
	
	
	public ArrayList getByInstructorAndTermAndGrade(String iCode, String term, String grade)
	{
		String sql = null;
		// Filters on icode, term and grade with no ucode condition. There is no null guard:
		// literal(null) returns null, and StringBuffer appends that as the text null, so a null
		// argument is compared with the string 'null'.
		sql = new StringBuffer().append("select distinct a.idnum, b.firstname, b.lastname, b.suffix, c.userid, c.pwd, a.ssn, b.emailaddr, d.exchangepassword, c.empno  \n ")
				.append("FROM reginfo.vstudylist a \n ")
				.append("INNER JOIN reginfo.tstudent b on a.ssn = b.ssn \n ")
				.append("INNER JOIN ucsfreg.user c on b.idnum = c.idnum \n ")
				.append("LEFT JOIN exchange.passwords d on d.idnum = c.idnum and d.userid = c.userid ")
				.append(" WHERE a.icode='").append(literal(iCode)).append("' and term='").append(literal(term)).append("' ").append(" and grade = '").append(literal(grade)).append("' ")
				.append("and booked='a' ")
				.append("order by lastname, firstname").toString();

		return getBySQL(sql);
	}	
	
	
	
	
	public Collection getBySsn(String s)
	{
		String sql = null;
		// Matches the SSN exactly against tstudent rather than the study list, so students with no
		// course rows are still found.
		sql = 	new StringBuffer().append("SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO ")
				.append("FROM REGINFO.TSTUDENT A\n").append("INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n").append("LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\nWHERE A.SSN = '")
				.append(literal(s)).append("'").toString();
		return getBySQL(sql);		

	}	
	public Collection getAll()
	{
		String sql = null;
		// With no WHERE clause, every student with a matching user row is returned.
		sql = "SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX,  B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO FROM REGINFO.TSTUDENT A\n" +
			"INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n" +
			"LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\n";
		
		return getBySQL(sql);
	}
	
	
	public Collection getByIdnum(String s)
	{
		String sql = null;
		// Parsing to long means the id is appended unquoted and only a number reaches the SQL; for
		// example " 42 " becomes WHERE A.IDNUM = 42. A null or non-numeric string throws before
		// any query runs.
		sql = 	new StringBuffer().append("SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO ")
				.append("FROM REGINFO.TSTUDENT A\n")
				.append("INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n")
				.append("LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\nWHERE A.IDNUM = ")
				.append(Long.parseLong(s.trim())).toString();
		return getBySQL(sql);		

	}
	
	
	public Collection getByUserId(String s)
	{
		String sql = null;
		// The input is upper-cased to compare with TRANSLATE(B.USERID). A null argument throws
		// NullPointerException at toUpperCase.
		sql = 	new StringBuffer().append("SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO ")
				.append("FROM REGINFO.TSTUDENT A\n")
				.append("INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n")
				.append("LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\n")
				.append("WHERE TRANSLATE(B.USERID) = '")
				.append(literal(s.toUpperCase())).append("'").toString();
		return getBySQL(sql);	
	}
	
	/**
	 * LIKE search on each field; a null or empty parameter value will not be used as a constraint
	 * @param userId
	 * @param ssn
	 * @param lName
	 * @param fName
	 * @return
	 */
	public ArrayList getByLikeAllParams(String userId, String ssn, String lName, String fName)
	{
		String sql = null;
		sql = "SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO FROM REGINFO.TSTUDENT A\n" +
			"INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n" +
			"LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\n";
		// Quotes are doubled before trimming and upper-casing. A null value stays null, so the
		// checks below skip that field.
		userId = literal(userId);
		ssn = literal(ssn);
		lName = literal(lName);
		fName = literal(fName);
		
		StringBuffer sqlStmt = new StringBuffer(sql);
		StringBuffer whereClause = new StringBuffer();
		// notFirstClause decides whether the next condition opens with WHERE or joins with AND.
		// For example, userId " ab ", ssn null, lName "smi" and fName "" give WHERE
		// TRANSLATE(B.USERID) LIKE '%AB%' AND TRANSLATE(A.LASTNAME) LIKE '%SMI%'. When all four
		// are blank, no WHERE is added and every row is returned.
		boolean notFirstClause = false;
		if(userId!=null)
		{
			userId = userId.trim().toUpperCase();
			if(userId.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(B.USERID) LIKE '%");
				whereClause.append(userId);
				whereClause.append("%'");
			}
		}
		if(ssn !=null && ssn.length()>0)
		{
			// The SSN is trimmed but not upper-cased, and its LIKE has no TRANSLATE, so it matches
			// as typed.
			ssn = ssn.trim();
			if(ssn.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("A.SSN LIKE '%");
				whereClause.append(ssn);
				whereClause.append("%'");
			}
		}
		
		if(lName !=null && lName.length()>0)
		{
			lName = lName.trim().toUpperCase();
			if(lName.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(A.LASTNAME) LIKE '%");
				whereClause.append(lName.toUpperCase());
				whereClause.append("%'");
			}
		}
		
		if(fName !=null && fName.length()>0)
		{
			fName = fName.trim().toUpperCase();
			if(fName.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(A.FIRSTNAME) LIKE '%");
				whereClause.append(fName.toUpperCase());
				whereClause.append("%'");
			}
		}
		
		// No ORDER BY is appended here, so the row order is left to the database.
		sqlStmt.append(whereClause.toString());
		return getBySQL(sqlStmt.toString());
	}
	
	/**
	 * Doubles each single quote, so it's becomes it''s and stays inside the surrounding quotes.
	 * Null passes through as null.
	 */
	private static String literal(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds the body of an SQL IN list, joining elements with ", ". When isString is true, each
	 * element is quoted and passed through literal, so [1, 2] gives '1', '2'; when false it gives
	 * 1, 2 unquoted. Each element is cast to String, and an empty list yields an empty string.
	 */
	public String getInList(List l, boolean isString)
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < l.size(); i++)
		{
			if(i > 0)
			{
				sb.append(", ");
			}
			String s = (String)l.get(i);
			if(isString) sb.append("\'");
			sb.append(isString ? literal(s) : s);
			if(isString) sb.append("\'");
		}
		return sb.toString();		
	}
	
	public Collection getBySsn(List l)
	{
		String inList = getInList(l, true);
		// An empty list would produce IN (), which is not valid SQL. It becomes IN ('') instead,
		// so the query matches only rows whose SSN is the empty string.
		if(inList.equals("")) inList = new String("''");
		
		String sql = null;
		sql = 	new StringBuffer().append("SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO ")
				.append("FROM REGINFO.TSTUDENT A\n")
				.append("INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n")
				.append("LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\n")
				.append("WHERE A.SSN IN (").append(inList).append(")").toString();
		return getBySQL(sql);	
	}

	/**
	 * Uses the same filters as getByLikeAllParams, but left-joins tsttercur for the given term and
	 * adds D.TERM as column 11, which constitute stores as the last registration term. A student
	 * with no row for that term still appears, with a null term. Results are sorted by last name,
	 * first name and user id.
	 */
	public ArrayList getByLikeAllParamsTermSort(String userId, String ssn, String lName, String fName, String currentTerm)
	{
		String sql = null;
		sql = 	new StringBuffer().append("SELECT DISTINCT A.IDNUM, A.FIRSTNAME, A.LASTNAME, A.SUFFIX, B.USERID, B.PWD, A.SSN, A.EMAILADDR, C.EXCHANGEPASSWORD, B.EMPNO, D.TERM ")
				.append("FROM REGINFO.TSTUDENT A\n")
				.append("INNER JOIN UCSFREG.USER B ON A.IDNUM = B.IDNUM \n")
				.append("LEFT JOIN reginfo.tsttercur D ON A.IDNUM = D.IDNUM and D.TERM = '")
				.append(literal(currentTerm)).append("' \n")
				.append("LEFT JOIN EXCHANGE.PASSWORDS C ON A.IDNUM = C.IDNUM AND B.USERID = C.USERID\n").toString();
		userId = literal(userId);
		ssn = literal(ssn);
		lName = literal(lName);
		fName = literal(fName);
		
		StringBuffer sqlStmt = new StringBuffer(sql);
		StringBuffer whereClause = new StringBuffer();
		boolean notFirstClause = false;
		if(userId!=null)
		{
			userId = userId.trim().toUpperCase();
			if(userId.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(B.USERID) LIKE '%");
				whereClause.append(userId);
				whereClause.append("%'");
			}
		}
		if(ssn !=null && ssn.length()>0)
		{
			ssn = ssn.trim();
			if(ssn.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("A.SSN LIKE '%");
				whereClause.append(ssn);
				whereClause.append("%'");
			}
		}
		
		if(lName !=null && lName.length()>0)
		{
			lName = lName.trim().toUpperCase();
			if(lName.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(A.LASTNAME) LIKE '%");
				whereClause.append(lName.toUpperCase());
				whereClause.append("%'");
			}
		}
		
		if(fName !=null && fName.length()>0)
		{
			fName = fName.trim().toUpperCase();
			if(fName.length()>0)
			{
				if(!notFirstClause)
				{
					whereClause.append(" WHERE ");
					notFirstClause = true;
				}
				else
				{
					whereClause.append(" AND ");
				}
				whereClause.append("TRANSLATE(A.FIRSTNAME) LIKE '%");
				whereClause.append(fName.toUpperCase());
				whereClause.append("%'");
			}
		}
		
		sqlStmt.append(whereClause.toString());
		sqlStmt.append(" order by A.LASTNAME, A.FIRSTNAME, B.USERID");
		
		return getBySQL(sqlStmt.toString());
	}
}
