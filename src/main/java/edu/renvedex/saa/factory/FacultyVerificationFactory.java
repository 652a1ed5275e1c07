package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.courses.EmployeeVerify;
import edu.renvedex.saa.courses.FacultyEmployeeMapping;
import edu.renvedex.saa.courses.FacultyVerify;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FacultyVerificationFactory
{
	String employeeNo;

	/**
	 *  Get all the Faculty by Last Name
	 * 
	 *@param  lastname  
	 *@return           The FacultyVerify
	 */
	public static ArrayList getFacultyByLastName(String lastname)
	{
		String sql = null;

		// Matches any last name containing the input, case-insensitively; only rows with fstat 'A'
		// are kept.
		sql = new StringBuffer().append("select icode, lastname, firstname, pdept, title, fstat,verifyStat,emailAddress , longname from catalog.faculty a,catalog.realdept b where a.pdept = b.deptcode ").
                                         append (" and upper(lastname) like upper('%").append(escape(lastname)).append("%') and fstat = 'A' ").toString();
		return reallyLoad(sql);
	}

	/**
	 *  Get all the Employee Verify by Last Name of users.
	 * 
	 *@param  lastname  
	 *@return           The EmployeeVerify
	 */
	public static ArrayList getEmployeeByLastName(String lastname)
	{
		String sqlEmp = null;
		sqlEmp = new StringBuffer().append("select empno, firstname, middleinitial, lastname, namesuffix, empstatus,homedept, deptname, titlecode, tci, titlename, appdeptcode, appdeptname, clsemail, username ").
                append (" from reginfo.tempdirectory  where upper(lastname) like upper('%").append(escape(lastname)).append("%')").toString();
		// Maps rows through load, which expects the fifteen columns in this SELECT's order.
		return load(sqlEmp);
	}

	/**
	 *  Get all the FacultyVerify by Icode to verify .
	 * 
	 *@param  icode  
	 *@return           The FacultyVerify
	 */
	public static ArrayList getFacultyByIcode(String icode)
	{

		// Selects sname as the ninth column, where getFacultyByLastName selects longname;
		// loadIcode stores either as the department name.
		String sqlIcode = new StringBuffer().append("select icode, lastname, firstname, pdept, title, fstat,verifyStat,emailAddress , sname from catalog.faculty a,catalog.realdept b where a.pdept = b.deptcode and icode =").
                                            append("'").append(escape(icode)).append("'").append(" and fstat = 'A' ").toString();

		return loadIcode(sqlIcode);
	}

	/**
	 *  Load the FacultyVerify rows of a query by Icode.
	 * 
	 *@param  sqlIcode  
	 *@return           The FacultyVerify
	 */
	public static ArrayList loadIcode(String sqlIcode)
	{
		// Errors are printed and give an empty or partial list; the connection stays open if a
		// query fails.
		ArrayList facultyByIcode = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();
			ResultSet rsIcode = con.createStatement().executeQuery(sqlIcode);
			while (rsIcode.next())
			{
				FacultyVerify fvIcode = new FacultyVerify();
				fvIcode.setIcode (rsIcode.getString(1));
				fvIcode.setLastName(rsIcode.getString(2));
				fvIcode.setFirstName(rsIcode.getString(3));
				fvIcode.setPdept(rsIcode.getString(4));
				fvIcode.setTitle(rsIcode.getString(5));
				// Column 6, fstat, is skipped since every row was already filtered to 'A'.
				fvIcode.setVerifyStatus(rsIcode.getString(7));
				fvIcode.setEmailAddress(rsIcode.getString(8));
				fvIcode.setDepartmentName(rsIcode.getString(9));

				facultyByIcode.add(fvIcode);
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return facultyByIcode;
	}
	
	/**
	 *  Get all the Employee Verify by Employee Number.
	 * 
	 *@param  empno  
	 *@return           The EmployeeVerify
	 */
	public static ArrayList getEmployeeByEmpno(String empno)
	{

		String sqlEmpno = new StringBuffer().append("select empno, firstname, middleinitial, lastname, namesuffix, empstatus,homedept, deptname, titlecode, tci, titlename, appdeptcode, appdeptname, clsemail, username").
                     append(" from reginfo.tempdirectory  where empno = ").append("'").append(escape(empno)).append("' ").toString();

		return loadEmpbyEmpno(sqlEmpno);
	}
	
	/**
	 *  Get the faculty to employee mapping by Icode.
	 * 
	 *@param  icode  
	 *@return           The FacultyEmployeeMapping
	 */
	public static ArrayList getFacultyEmployeeMapping(String icode)
	{
		// distinct removes repeats from joining catalog.department, which no condition links to
		// the other tables.
		String sqlMap = new StringBuffer().append(" select distinct d.empno, a.icode, a.lastname, a.firstname, a.pdept, a.title, a.fstat,a.verifyStat,a.emailAddress ,") .
                               append (" d.firstname, d.middleinitial, d.lastname, d.namesuffix, d.empstatus,d.homedept, d.deptname, d.clsemail, ").
                               append(" substr(d.clsemail,1, abs(locate('@',d.clsemail)-1))as username").
                               append(" from catalog.faculty a,catalog.department b,  reginfo.tfacultyemployee c, reginfo.tempdirectory d where a.icode = c.icode ") .
                               append(" and d.empno = c.empno and fstat = 'A' and a.icode = '").append(escape(icode)).append("'").toString(); 

		return loadMap(sqlMap);
	}
	
		/**
	 *  Load the faculty to employee mapping rows of a query.
	 * 
	 *@param  sqlMap  
	 *@return           The FacultyEmployeeMapping
	 */
	public static ArrayList loadMap(String sqlMap)
	{
		ArrayList mapping = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();
			ResultSet rsMap = con.createStatement().executeQuery(sqlMap);
			while (rsMap.next())
			{
				FacultyEmployeeMapping map = new FacultyEmployeeMapping();
				map.setEmployeeNumber(rsMap.getString(1));
				map.setIcode (rsMap.getString(2));
				map.setLastName(rsMap.getString(3));
				map.setFirstName(rsMap.getString(4));
				// Columns 5 (pdept) and 7 (fstat) are skipped; indices must track the
				// SELECT in getFacultyEmployeeMapping.
				map.setTitle(rsMap.getString(6));
				map.setVerifyStatus(rsMap.getString(8));
				map.setEmailAddress(rsMap.getString(9));
				map.setDepartmentName(rsMap.getString(16));
				map.setEmpFirstName(rsMap.getString(10));
				map.setEmpMiddleName(rsMap.getString(11));
				map.setEmpLastName(rsMap.getString(12));
				map.setEmpNameSuffix(rsMap.getString(13));
				map.setEmpStatus(rsMap.getString(14));
				map.setHomeDept(rsMap.getString(15));
				map.setAppDeptName(rsMap.getString(16));
				map.setCampusEmail(rsMap.getString(17));
				map.setUserName(rsMap.getString(18));
				mapping.add(map);
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return mapping;
	}

	/**
	 *  Load the Employee Verify rows of a query by Employee Number.
	 * 
	 *@param  sqlEmpno  
	 *@return           The EmployeeVerify
	 */
	public static ArrayList loadEmpbyEmpno(String sqlEmpno)
	{
		ArrayList employeeVerify = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();
			ResultSet rsEmpno = con.createStatement().executeQuery(sqlEmpno);
			while (rsEmpno.next())
			{
				EmployeeVerify evEmpno = new EmployeeVerify();
				evEmpno.setEmployeeNumber(rsEmpno.getString(1));
				evEmpno.setEmpFirstName(rsEmpno.getString(2));
				evEmpno.setEmpMiddleName(rsEmpno.getString(3));
				evEmpno.setEmpLastName(rsEmpno.getString(4));
				evEmpno.setEmpNameSuffix(rsEmpno.getString(5));
				evEmpno.setEmpStatus(rsEmpno.getString(6));
				// Column 7 is homedept and column 8 deptname; reorder both together if
				// changing.
				evEmpno.setDeptName(rsEmpno.getString(8));
				evEmpno.setHomeDept(rsEmpno.getString(7));
				evEmpno.setTitlecode(rsEmpno.getString(9));
				evEmpno.setTci(rsEmpno.getString(10));
				evEmpno.setTitleName(rsEmpno.getString(11));
				evEmpno.setAppDeptCode(rsEmpno.getString(12));
				evEmpno.setAppDeptName(rsEmpno.getString(13));
				evEmpno.setCampusEmail(rsEmpno.getString(14));
				evEmpno.setUserName(rsEmpno.getString(15));
				employeeVerify.add(evEmpno);
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return employeeVerify;
	}
	
	
	/**
	 *  Get all the Faculty Verify by using Long name of department.
	 * 
	 *@param  sql  
	 *@return           The FacultyVerify
	 */
	public static ArrayList reallyLoad(String sql)
	{
		ArrayList facultyverify = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next())
			{
				FacultyVerify fv = new FacultyVerify();
				fv.setIcode (rs.getString(1));
				fv.setLastName(rs.getString(2));
				fv.setFirstName(rs.getString(3));
				fv.setPdept(rs.getString(4));
				fv.setTitle(rs.getString(5));
				// Column 6, fstat, is read by no setter; indexes 7 to 9 follow the SELECT order.
				fv.setVerifyStatus(rs.getString(7));
				fv.setEmailAddress(rs.getString(8));
				fv.setDepartmentName(rs.getString(9));

				facultyverify.add(fv);
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return facultyverify;
	}

	/**
	 *  Get all the EmployeeVerify rows of a query on the tempdirectory(employee) table.
	 * 
	 *@param  sqlEmp  
	 *@return           The EmployeeVerify
	 */
	public static ArrayList load(String sqlEmp)
	{
		ArrayList employeeVerify = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();
			ResultSet rs = con.createStatement().executeQuery(sqlEmp);
			while (rs.next())
			{
				EmployeeVerify ev = new EmployeeVerify();
				ev.setEmployeeNumber(rs.getString(1));
				ev.setEmpFirstName(rs.getString(2));
				ev.setEmpMiddleName(rs.getString(3));
				ev.setEmpLastName(rs.getString(4));
				ev.setEmpNameSuffix(rs.getString(5));
				ev.setEmpStatus(rs.getString(6));
				ev.setDeptName(rs.getString(8));
				ev.setHomeDept(rs.getString(7));
				ev.setTitlecode(rs.getString(9));
				ev.setTci(rs.getString(10));
				ev.setTitleName(rs.getString(11));
				ev.setAppDeptCode(rs.getString(12));
				ev.setAppDeptName(rs.getString(13));
				ev.setCampusEmail(rs.getString(14));
				ev.setUserName(rs.getString(15));
				employeeVerify.add(ev);
			}
			con.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		return employeeVerify;
	}

	/** Doubles single quotes so a value can sit inside a quoted SQL literal. */
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

}
