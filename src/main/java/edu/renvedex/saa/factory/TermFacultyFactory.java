/*
 * Lists the distinct terms in which an instructor code has study-list entries with booked 'A',
 * optionally also matching a grade. Only termcodes that compare greater than the string '199940'
 * are kept, ordered newest first, and constitute maps each row to a TermFaculty.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.faculty.TermFaculty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TermFacultyFactory extends BaseFactory {
	
	/**
	 * DISTINCT removes repeated terms that come from several study-list entries in the same term.
	 */
	public ArrayList getByIcode(String icode){
		
		String sql = new StringBuffer()
			.append("select distinct b.term, a.termname4, a.termcode, a.termnamel ")
			.append("from reginfo.tcalendar a, reginfo.vstudylist b ")
			.append("where a.termname4 = b.term  ") 
			.append("and a.termcode > '199940'  ") 
			.append("and b.icode = '").append(escapeLiteral(icode)).append("' ")
			.append("and b.booked = 'A' ")
			.append("order by a.termcode desc")
			.toString();
		
		return getBySQL(sql);
	}
	
	/**
	 * Same as getByIcode plus a grade filter; the unqualified booked column resolves to the study
	 * list, since only that table is filtered on it.
	 */
	public ArrayList getByIcodeAndGrade(String icode, String grade){
		
		String sql = new StringBuffer()
			.append("select distinct b.term, a.termname4, a.termcode, a.termnamel ")
			.append("from reginfo.tcalendar a, reginfo.vstudylist b ")
			.append("where a.termname4 = b.term  ") 
			.append("and a.termcode > '199940'  ") 
			.append("and b.icode = '").append(escapeLiteral(icode)).append("' ")
			.append("and b.grade = '").append(escapeLiteral(grade)).append("' ")
			.append("and booked = 'A' ")
			.append("order by a.termcode desc")
			.toString();
		
		return getBySQL(sql);
	}
	
	/**
	 * Doubles single quotes so icode and grade stay inside their quoted literals; null passes
	 * through and is appended as the text "null".
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	/**
	 * Column 1, b.term, is selected but not read; the term comes from the calendar's termname4 in
	 * column 2. A null column skips its setter, leaving the TermFaculty default.
	 */
	public  Object constitute(ResultSet rs) throws SQLException {
		
		TermFaculty tf = new TermFaculty();
		
		String term = rs.getString(2);
		String termcode = rs.getString(3);
		String termNameLong = rs.getString(4);
		
		if(term != null)
			tf.setTerm(term);
		if(termcode != null)
			tf.setTermcode(termcode);
		if(termNameLong != null)
			tf.setTermNameLong(termNameLong);	
		
		return tf;
	}

}
