/*
 * Holds one course offering's fields and loads lists of offerings for the latest term from the
 * database. Each loader runs a parameterized join of the class-term view, the teachers catalog and
 * the term calendar, keeping only rows whose term matches the highest term code. Each row becomes
 * a new Classes built through the eight-argument constructor. The staff-department lookup and the
 * ucode/icode lookup each fill their own list and set their own flag. The matching getter calls
 * its loader only while that flag is false, then returns a fresh list holding the same element
 * references.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class Classes {
	private String department;
	private String number;
	private String title;
	private String instructor;
	private String instructorLastName;
	private String instructorFirstname;
	private String instructorCode;
	private String facultyAdmin;
	private String facultyAdminCode;
	private String uniqueCourseCode;
	private String classEnrollment;
	private String term;
	private int tserial;
	/**
	 * Results of loadStaffClasses. It stays filled for the life of this instance, so repeated
	 * getStaffClassesByDept calls add no duplicate rows.
	 */
	ArrayList arrClass = new ArrayList();
	/**
	 * Results of loadClass, kept apart from arrClass so the two lookups never mix their rows.
	 */
	ArrayList arrClassUI = new ArrayList();
	/**
	 * Set once loadStaffClasses has run. From then on getStaffClassesByDept reuses arrClass and
	 * ignores its department argument.
	 */
	boolean blnLoadStaffCourses;
	Classes classes;
	/**
	 * Set once loadClass has run. From then on getClasses reuses arrClassUI whatever ucode and
	 * icode it is given.
	 */
	boolean blnLoadClass;
	
	
	/**
	 * Constructor
	 */
	public Classes(){
		
	}
	
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInstructor() {
		return instructor;
	}
	public void setInstructor(String instructor) {
		this.instructor = instructor;
	}
	public String getInstructorCode() {
		return instructorCode;
	}
	public void setInstructorCode(String instructorCode) {
		this.instructorCode = instructorCode;
	}
	public String getUniqueCourseCode() {
		return uniqueCourseCode;
	}
	public void setUniqueCourseCode(String uniqueCourseCode) {
		this.uniqueCourseCode = uniqueCourseCode;
	}
	public String getClassEnrollment() {
		return classEnrollment;
	}
	public void setClassEnrollment(String classEnrollment) {
		this.classEnrollment = classEnrollment;
	}
	public String getInstructorLastName() {
		return instructorLastName;
	}
	public void setInstructorLastName(String instructorLastName) {
		this.instructorLastName = instructorLastName;
	}
	public String getInstructorFirstname() {
		return instructorFirstname;
	}
	public void setInstructorFirstname(String instructorFirstname) {
		this.instructorFirstname = instructorFirstname;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public int getTserial() {
		return tserial;
	}
	public void setTserial(int tserial) {
		this.tserial = tserial;
	}
	public String getFacultyAdmin() {
		return facultyAdmin;
	}
	public void setFacultyAdmin(String facultyAdmin) {
		this.facultyAdmin = facultyAdmin;
	}
	
	public String getFacultyAdminCode() {
		return facultyAdminCode;
	}

	public void setFacultyAdminCode(String facultyAdminCode) {
		this.facultyAdminCode = facultyAdminCode;
	}
    
    /**
     * Constructor
     * @param department
     * @param number
     * @param title
     * @param instructor
     * @param tserial
     * @param instructorCode
     * @param uniqueCourseCode
     * @param term
     */
    public Classes(String department, String number, String title, String instructor, int tserial, String instructorCode, String uniqueCourseCode,String term ){
    	// The instructor and instructorCode arguments are stored in facultyAdmin and
    	// facultyAdminCode, so on objects built here instructor and instructorCode stay null. Read
    	// the teacher through getFacultyAdmin and getFacultyAdminCode.
    	this.department = department;
    	this.number = number;
    	this.title = title;
    	this.facultyAdmin = instructor;
    	this.tserial = tserial;
    	this.facultyAdminCode = instructorCode;
    	this.uniqueCourseCode = uniqueCourseCode;
    	this.term = term;
    }
    
    /**
     * Load StaffClasses 
     * @param department
     */
    public void loadStaffClasses(String department){
    	Connection con= null;
		try{
			con = ConnectionFactory.getConnection();
	        	// The icode filter is a fixed literal rather than a bound parameter. The subquery
	        	// takes the maximum term code over every term present in the view, so only
	        	// offerings of that single latest term come back.
	        	String sql = new StringBuffer()
			  .append(" Select a.departmentname, a.course, a.longtitle, a.teacher, b.tserial, a.icode, a.ucode, a.term "
					+ " from courses.vclassterm a,catalog.teachers b, reginfo.tcalendar c "
					+ " where a.ucode = b.ucode and a.icode=b.icode and a.term = c.termname4  and a.departmentname= ? and a.icode = '***' "
					+ " and c.termcode in (select max(d.termcode) from courses.vclassterm e, "
					+ " reginfo.tcalendar d where e.term = d.termname4) ")
			.toString();
				
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, department);
			ResultSet rs = ps.executeQuery();
				while(rs.next()){
					// Columns are read by position, so the select list must stay in constructor
					// order: department, course, title, teacher, tserial, icode, ucode, term.
					Classes c = new Classes( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getString(6), rs.getString(7), rs.getString(8));
					arrClass.add(c);
				}	
				rs.close();
			}catch(SQLException sqle){
				sqle.printStackTrace();
			} finally{
				// Runs whether the query succeeded or threw, so the connection is handed back on
				// both paths.
				ConnectionFactory.closeConnection(con);
			}
	    	// Set after the try block, so it becomes true after any attempt, including one whose
	    	// SQLException was caught and printed.
	    	blnLoadStaffCourses = true;
     }
    
    /**
     * Get StaffClasses By Department
     * @param department
     */
    public ArrayList getStaffClassesByDept(String department){
    	if (!blnLoadStaffCourses) {
    		loadStaffClasses(department);
    	}
    	    	
    	// Copies the references into a new list, so callers can add or remove entries without
    	// touching the cached arrClass. The Classes objects themselves are still shared.
    	ArrayList temp = new ArrayList();
    	Iterator it = arrClass.iterator();
    	while(it.hasNext()){
    		
    		Classes cl  = (Classes) it.next(); 
    		temp.add(cl);
    	}
    	return temp;
    }
    
    /**
     * Load Class
     * @param ucode
     * @param icode
     */
    public void loadClass(String ucode, String icode){
    	Connection con= null;
		try{
			con = ConnectionFactory.getConnection();
	        // Uses the same join and latest-term filter as loadStaffClasses, but matches on the
	        // unique course code and the instructor code, both bound as parameters.
	        String sql = new StringBuffer()
			  .append(" Select a.departmentname, a.course, a.longtitle, a.teacher, b.tserial, a.icode, a.ucode, a.term "
					+ " from courses.vclassterm a, catalog.teachers b, reginfo.tcalendar c "
					+ " where a.ucode = b.ucode and a.icode=b.icode and a.term = c.termname4  and a.ucode = ? and a.icode= ? "
					+ " and c.termcode in (select max(d.termcode) from courses.vclassterm e, "
					+ " reginfo.tcalendar d where e.term = d.termname4) ")
			.toString();
				
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, ucode);
			ps.setString(2, icode);
			ResultSet rs = ps.executeQuery();
				while(rs.next()){
					Classes c = new Classes( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getString(6), rs.getString(7), rs.getString(8));
					arrClassUI.add(c);
				}	
				rs.close();
			}catch(SQLException sqle){
				sqle.printStackTrace();
			} finally{
				ConnectionFactory.closeConnection(con);
			}
	    	blnLoadClass = true;
    }
    
    
    /**
     * Get class by ucode and icode
     * @param ucode
     * @param icode
     */
    public ArrayList getClasses(String ucode, String icode){
    	if (!blnLoadClass) {
    		loadClass(ucode,icode);
    	}
    	    	
    	// Makes the same shallow copy as getStaffClassesByDept, here over arrClassUI.
    	ArrayList temp = new ArrayList();
    	Iterator it = arrClassUI.iterator();
    	while(it.hasNext()){
    		
    		Classes cls  = (Classes) it.next(); 
    		temp.add(cls);
    	}
    	return temp;
    }
    
}
