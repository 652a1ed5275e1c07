/*
 * Represents one study-list course row and also loads and writes a student's rows in a study-list
 * table whose name is chosen at run time. Call setActiveStudyListTable first: it runs a one-time
 * lookup against STUDYLST.SL_CURTERM that picks the table and four column names. save, load,
 * loadInactive and update splice those names into their SQL text. setStudentId supplies the keys
 * that load and loadInactive filter on, while save and update take their keys from id, term,
 * curric and the other fields. load fills studylistcoursesArrayList with new instances built by
 * the 18-argument constructor, and getStudyListCourses loads that list on first use and returns
 * the rows a StudyListInterface passes.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class StudyListCourses
{
	
	String term;
	String courseDate;
	String gradeOption;
	// Name of the department
	String department;
	// Code of the department
	String departmentCode;
	String courseNumber;
	String units;
	String maxUnits;
	String instructor;
	String courseTitle;
	String grade;
	String uniqueCourseCode;
	String instructorCode;
	String gradeOptionName;
	String status;
	String loggedInUser;
	String bookedDate;
	/**
	 * carsSuffix, carsTerm, calyear and yyyy hold column names, not data: loadActiveStudyListTable
	 * sets them to match the chosen table, and save places them in its insert column list.
	 */
	String carsSuffix;
	String carsTerm;
	String calyear;
	String courseOwner;	
	String yyyy;
	String courseCode;
	String courseCode2;
	String sql;
	int id;		
	/**
	 * Only stored by setCurrentTotalUnits and returned by getCurrentTotalUnits; no query here
	 * reads or writes it.
	 */
	double currentTotalUnits;
	String ssn;
	String termSL;
	
	/**
	 * studentId, curric and mostRecentTerm are the idnum, curric and term filters of load and
	 * loadInactive. save and update use id and term instead, though they also use curric.
	 */
	private String studentId;
	private String curric;
	private String mostRecentTerm;
	/**
	 * Table name inside the studylst schema; it is null until loadActiveStudyListTable runs, and
	 * all four SQL methods append it to their statement text.
	 */
	String activeStudyListTable;
		
	/**
	 * Each flag is set after its load method finishes, even when the query failed, so
	 * getStudyListCourses does not call load again.
	 */
	boolean blnstudylistcourseLoaded 			= false;
	boolean blnstudylistcourseInactiveLoaded 	= false;
	
	StudyListHeader studyListHeader;
	
	/**
	 * Set true at the end of loadActiveStudyListTable even after an exception, so each instance
	 * looks up the table at most once.
	 */
	boolean activeTableLoaded;
	MaxUnitsChecker maxunitschecker;
	
	// Setting up study list course part
	ArrayList studylistcoursesArrayList			= new ArrayList();
	/**
	 * Filled only by loadInactive; like the active list, it grows on every call and is never
	 * cleared here.
	 */
	ArrayList studylistcoursesInactiveArrayList = new ArrayList();
		
	
	/**
	 * Leaves every field null or zero, so a row meant for save or update needs its fields and
	 * setActiveStudyListTable set first.
	 */
	public StudyListCourses(){}
	
	/********************************* Accessors **********************************/
	public String getTerm() 
	{	
		return term;
	}
	
	public String getCourseDate()
	{
		return courseDate;
	}
	
	
	
	public String getGradeoption()
	{
		return gradeOption;
	}
	
	public String getDepartment()
	{
		return department;
	}
	
	public String getDepartmentCode()
	{
		return departmentCode;
	}
	
	public String getCourseNumber()
	{
		return courseNumber;	
	}
	
	public String getUnits()
	{
		return units;
	}
	
	public String getMaxUnits()
	{
		return maxUnits;
	}
	
	public String getInstructor()
	{
		return instructor;
	}
	
	public String getCourseTitle()
	{
		return courseTitle;
	}
	
	public String getGrade()
	{
		return grade;
	}
	
	public String getUniqueCourseCode()
	{
		return uniqueCourseCode;
	}
	
	public String getInstructorCode()
	{
		return instructorCode;
	}
	
	public String getGradeOptionName()
	{
		return gradeOptionName;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getCourseOwner()
	{
		return courseOwner;
	}
	
	public double getCurrentTotalUnits()
	{
		return this.currentTotalUnits;
	}
	
	
	public String getCourseCode()
	{
		return courseCode;
	}
	
public String getCourseCode2()
	{
		return courseCode2;
	}
	
	
	/************************************** Constructors ***************************/
	public StudyListCourses(String term, String courseDate,
			String gradeOption,	String department, String departmentCode,
			String courseNumber,String units,String maxUnits,
			String instructor,String courseTitle,String grade,
			String uniqueCourseCode,String instructorCode,String gradeOptionName,
			String status,String owner,String cc, String cc2)
	{
		// Parameter order matches the column order that load and loadInactive pass positionally,
		// and courseDate receives the bookdate column. bookedDate, curric, id, ssn, loggedInUser
		// and the table fields stay unset, so a loaded row needs those setters and
		// setActiveStudyListTable before save or update.
		this.term  =  term;
		this.courseDate  =  courseDate;
		this.gradeOption  =  gradeOption;
		this.department  =  department;
		this.departmentCode  =  departmentCode;
		this.courseNumber  =  courseNumber;
		this.units  =  units;
		this.maxUnits  =  maxUnits;
		this.instructor  =  instructor;
		this.courseTitle  =  courseTitle;
		this.grade  =  grade;
		this.uniqueCourseCode  =  uniqueCourseCode;
		this.instructorCode  =  instructorCode;
		this.gradeOptionName  =  gradeOptionName;
		this.status  =  status;
		this.courseOwner  =  owner;
		this.courseCode = cc;
		this.courseCode2 = cc2;
	}
	
	// Stores the term and looks up the active study list table once
	public void setActiveStudyListTable(String substrTerm)
	{
		termSL = substrTerm;
		// Only the first call queries; a later call with a different term changes termSL but keeps
		// the table chosen for the first term.
		if(!activeTableLoaded){
			loadActiveStudyListTable();
		}
	}
	
		
	public void setStudentId(String studentId,String curric,String mostRecentTerm)
	{
		this.studentId = studentId;
		this.curric = curric;
		this.mostRecentTerm = mostRecentTerm;
	}
	
	

	
	
	
	// Mutators
	public void setTerm(String term)
	{
		this.term = term;
		
	}
	
	public void setCourseNumber(String courseNumber)
	{
		this.courseNumber = courseNumber;
	}
	
	public void setUnits(String units)
	{
		this.units = units;
	}
	
	public void setGradeOption(String gradeOption)
	{
		this.gradeOption = gradeOption;
	}
	
	
	/**
	 * setInstructionCode writes instructorCode, which getInstructorCode reads back.
	 */
	public void setInstructionCode(String instructorCode)
	{
		this.instructorCode = instructorCode;
	}
	
	public void setID(int id)
	{
		this.id = id;
	}
	
	public void setCurric(String c)
	{
		this.curric = c;
	}
	
	public void setDepartment(String department)
	{
		this.department = department;
	}
	
	public void setDepartmentCode(String departmentCode)
	{
		this.departmentCode = departmentCode;
	}
	
	public void setSsn(String ssn)
	{
		this.ssn = ssn;
	}
	public void setMaxUnits(String maxUnits)
	{
		this.maxUnits = maxUnits;
	}
	
	public void setInstructor(String instructor)
	{
		this.instructor = instructor;
	}
	
	public void setCourseTitle(String courseTitle)
	{
		this.courseTitle = courseTitle;
	}
	
	/**
	 * setUniqueCourseNumber writes uniqueCourseCode, which getUniqueCourseCode reads back.
	 */
	public void setUniqueCourseNumber(String uniqueCourseCode)
	{
		this.uniqueCourseCode = uniqueCourseCode;
	}
	
	public void setStatus(String stat)
	{
		this.status = stat;
	}
	
		
	public void setLoggedInUser(String user)
	{
		this.loggedInUser = user;
	}
	
	
	public void setBookedDate(String bd)
	{
		this.bookedDate = bd;
	}
	
	public void setCurrentTotalUnits(double ctu)
	{
		this.currentTotalUnits = ctu;
	}
	
	public void setCourseCode(String cc)
	{
		this.courseCode = cc;
	}
	
	public void setCourseCode2(String cc2)
	{
		this.courseCode2 = cc2;
	}
	

	private void loadActiveStudyListTable() {		
			
	    	Connection con = null;
	    	try{	    	
	        
	    		 con = ConnectionFactory.getConnection();    		
	    		 // Only existence matters: any row whose term equals termSL selects SL_CURTERM,
	    		 // and no matching row selects sl_7799.
	    		 String sqlTest = "select DISTINCT TERM from STUDYLST.SL_CURTERM where term = ? ";
	                 PreparedStatement stmt = con.prepareStatement(sqlTest);
	                 stmt.setString(1, termSL);
	                 ResultSet rsTest = stmt.executeQuery();

	               if (!rsTest.next()){
	                activeStudyListTable = "sl_7799";
	            }

	            else
	                activeStudyListTable = "SL_CURTERM";
	            
	            // The four branches map the same table choice to one column name each: with
	            // SL_CURTERM the insert lists gradeopt_cars, prep_act, q2 and prepper in the
	            // positions where sl_7799 uses cars_suffix, yyyy, calyear and carsterm.
	            if (activeStudyListTable.equals("sl_7799"))
	                carsSuffix = "cars_suffix";
	            else
	                carsSuffix = "gradeopt_cars";
	                
	            if (activeStudyListTable.equals("sl_7799"))
	                yyyy = "yyyy";
	            else
	                yyyy = "prep_act";
	                
	            if (activeStudyListTable.equals("sl_7799"))
	                carsTerm = "carsterm";
	            else
	                carsTerm = "prepper";
	                
	            if (activeStudyListTable.equals("sl_7799"))
	                calyear = "calyear";
	            else
	                calyear = "q2";
	    	}
	    	catch (SQLException sqle){
	    		// Failures are printed and not rethrown, so on a first call the table and column
	    		// names stay null.
	    		sqle.printStackTrace();
	    	}
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            // con is still null here if getConnection itself threw.
	            ConnectionFactory.closeConnection(con);
	        }    
	        
	        activeTableLoaded = true;		
	}
	
	

public void save(){
		
		Connection con = null;
		try {	
		
		// A new StudyListHeader is built on every save and kept in studyListHeader; it receives
		// this row's term, curric and id.
		studyListHeader = new StudyListHeader();
		studyListHeader.setActiveStudyListTable(this.term);
		studyListHeader.setParameters(this.curric, this.term, this.id);
		
		con = ConnectionFactory.getConnection();

        // The insert fills all 33 listed columns. 18 come from placeholders, bookdate and
        // commentda get current timestamp, prepdate gets current date, grade is fixed at 'NR', the
        // cars-suffix column gets '*', and the other ten get empty strings.
        String sqlInsert = new StringBuffer(	
        		 "Insert into studylst." ).append(activeStudyListTable)
     		    .append(" " ).append(	
        				"(idnum, ssn, curric, term, " )
        				.append("bookdate, booked, booker, " )
        				.append("gradeopt, icode, sname, dept, " )
        				.append("course, minunit, maxunit,iname, name, grade, ucode,")
        				.append(" PIN_A3D3, " )
        				.append(carsSuffix).append(", ")
        				.append(yyyy).append(", ")
        				.append(calyear).append(", " )
        				.append(carsTerm)
        				.append(", prepdate, gradac, summer, ss1, ss2, ss3, ss4, commentda, code1, code2) ")
     		    .append("values (?, ?, ?, ?, current timestamp, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'NR', ?, " )
     		    .append(" '', '*', '','', '', current date, '', ''," )
     		    .append(" '', '', '', '', current timestamp, ?, ?)").toString();
        
    	
        PreparedStatement pstmt = null;
		pstmt = con.prepareStatement(sqlInsert);  
		
		// set input parameters
		pstmt.setInt(1, id);
		pstmt.setString(2, this.ssn);
		pstmt.setString(3, this.curric);
		pstmt.setString(4, this.term);
		pstmt.setString(5, this.status);
		pstmt.setString(6, this.loggedInUser);
		pstmt.setString(7, this.gradeOption);
		pstmt.setString(8, this.instructorCode);
		// Parameter 9 fills sname with department and parameter 10 fills dept with departmentCode,
		// matching how load reads those columns back.
		pstmt.setString(9, this.department);
		pstmt.setString(10,this.departmentCode);
		pstmt.setString(11, this.courseNumber);
		// minunit takes units and maxunit takes maxUnits.
		pstmt.setString(12, this.units);
		pstmt.setString(13, this.maxUnits);
		pstmt.setString(14, this.instructor);
		pstmt.setString(15, this.courseTitle);
		pstmt.setString(16, this.uniqueCourseCode);
		// Parameters 17 and 18 land in code1 and code2, the last two columns, after the run of
		// fixed values.
		pstmt.setString(17, this.courseCode);
		pstmt.setString(18, this.courseCode2);
		
		pstmt.executeUpdate();    		         
	}
	catch (SQLException sqle){
		// Database failures are printed and rethrown so the caller knows no row was written.
		sqle.printStackTrace();
		throw new RuntimeException(sqle);
	}
    catch (Exception e)
    {
        // Other exceptions are also printed and wrapped, so save reports every failure to its
        // caller.
        e.printStackTrace();
        throw new RuntimeException(e);
    }
    finally
    {
        ConnectionFactory.closeConnection(con);
    }
}

/****************************************************************************
 * This method loads the StudyListCourses ArrayList from studylst table     *
 ***************************************************************************/
public void load()
{
    Connection con = null;
    
    
    try
    {
        con = ConnectionFactory.getConnection();

        // SQL query for selecting records from studylst table.
        
        String sql = new StringBuffer(
					    " select term, a.bookdate, gradeopt, sname, dept, course, ")
						.append(" minunit,  ") 
						.append(" case when maxunit <>'' then 'A' else '' end as maxunit,")
						.append(" rtrim(iname) as instructor, name as title, a.grade, ucode, ")
					    .append(" icode,  b.grade as gradeoptionName, a.booked as status, a.booker as owner, a.code1, a.code2 ")
					    .append("from studylst.").append(activeStudyListTable)
					    .append(" a, catalog.grades b  ")
					    .append(" where a.gradeopt = b.gcode and idnum = ?")
					    .append(" and term = ? ")
					    .append(" and curric = ? ").toString();
        // The query joins the study-list table to catalog.grades on the grade-option code, so a
        // row whose gradeopt has no matching gcode is left out. maxunit comes back only as 'A'
        // when it is non-empty, or '' otherwise.
        PreparedStatement pstmt = con.prepareStatement(sql);
        // idnum is bound as a string from studentId and term from mostRecentTerm, both supplied by
        // setStudentId rather than taken from id or term.
        pstmt.setString(1, studentId);
        pstmt.setString(2, mostRecentTerm);
        pstmt.setString(3, curric);
        ResultSet rs = pstmt.executeQuery();

        while (rs.next() ) {
        	
                // Each row becomes a new StudyListCourses whose status holds the booked column and
                // whose owner holds the booker column.
                StudyListCourses slcourse = new StudyListCourses
                (rs.getString("term"),  
                rs.getString("bookdate"),
                rs.getString("gradeopt"), 
                rs.getString("sname"), 
                rs.getString("dept"),	
                rs.getString("course"), 
                rs.getString("minunit"), 
                rs.getString("maxunit"),
                
                rs.getString("instructor"), 
                rs.getString("title"), 
                rs.getString("grade"), 
                rs.getString("ucode"), 
                rs.getString("icode"), 
                rs.getString("gradeOptionName"), 
                rs.getString("status"), 
                rs.getString("owner"),
                rs.getString("code1"),
                rs.getString("code2"));
       
                
                // Rows are appended without clearing, so calling load twice lists every row twice.
                studylistcoursesArrayList.add(slcourse);
         }
        rs.close();        
    }
    catch (SQLException sqle){
		// Errors are printed and swallowed; the list keeps whatever rows were added before the
		// failure.
		sqle.printStackTrace();
	}
    catch (Exception e)
    {
        e.printStackTrace();
    }
    finally
    {
        ConnectionFactory.closeConnection(con);
    }   
    
    blnstudylistcourseLoaded = true;  
   
}


public void loadInactive()
{
    Connection con = null;
    try
    {
        con = ConnectionFactory.getConnection();

        // SQL query for selecting records from studylst table.
        
        String sql = new StringBuffer(
					    " select term, a.bookdate, gradeopt, sname, dept, course, ")
						.append(" minunit, ")
						.append(" case when maxunit <>'' then 'A' else '' end as maxunit, ")
						.append(" rtrim(iname) as instructor, name as title, a.grade, ucode, ")
					    .append(" icode,  b.grade as gradeoptionName, a.booked as status, a.booker as owner, a.code1, a.code2 ")
					    .append("from studylst.").append(activeStudyListTable)
					    .append(" a, catalog.grades b  ")
					    .append(" where a.gradeopt = b.gcode and booked = 'I' and idnum = ?")
					    .append(" and term = ? ")
					    .append(" and curric = ? ").toString();
        
        // Same query as load plus the condition booked = 'I', so for the same keys this list is a
        // subset of the rows load returns.
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setString(1, studentId);
        pstmt.setString(2, mostRecentTerm);
        pstmt.setString(3, curric);
        ResultSet rs = pstmt.executeQuery();

        while (rs.next() ) {
        	
        
                StudyListCourses slinact = new StudyListCourses
                (rs.getString("term"),  
                rs.getString("bookdate"),
                rs.getString("gradeopt"), 
                rs.getString("sname"),
                rs.getString("dept"),	
                rs.getString("course"), 
                rs.getString("minunit"),
                rs.getString("maxunit"),
                
                rs.getString("instructor"), 
                rs.getString("title"), 
                rs.getString("grade"), 
                rs.getString("ucode"), 
                rs.getString("icode"), 
                rs.getString("gradeOptionName"), 
                rs.getString("status"), 
                rs.getString("owner"),
                rs.getString("code1"),
                rs.getString("code2"));
         // Add this StudyListCourses object to the inactive ArrayList.
                
                studylistcoursesInactiveArrayList.add(slinact);
         }
        rs.close();
        
    }
    catch (SQLException sqle){
		// As in load, errors are only printed and the flag below is still set.
		sqle.printStackTrace();
	}
    catch (Exception e)
    {
        e.printStackTrace();
    }
    finally
    {
        ConnectionFactory.closeConnection(con);
    }   
    
    blnstudylistcourseInactiveLoaded = true;     
   
}


public void update() {	
    
	Connection con = null;
	try	{
						
	con = ConnectionFactory.getConnection();
	
	// Rewrites the editable columns of one booking found by idnum, term, curric, sname, course and
	// bookdate. Because bookdate itself is reset to the current timestamp, the old bookedDate key
	// stops matching that row once an update succeeds.
	String sqlUpdate = new StringBuffer(
						 "update studylst.").append(activeStudyListTable).
						 append(" ").append("set COMMENTDA = current timestamp,  ").
						 append("  bookdate = current timestamp, COMMENT = ?").
						 append(",  booker = ?, booked = ?, gradeopt = ?,").
						 append(" icode = ?, minunit = ?, iname = ?,  code1 = ?, code2=? ").
						 append("where idnum = ? and term = ? and curric = ? and sname = ? ").
						 append("and course = ? and bookdate = ? ").toString();
	
  
	PreparedStatement pstmt = null;
	pstmt = con.prepareStatement(sqlUpdate);
	// set input parameters
	
	pstmt.setString(1, "course edited by " + this.loggedInUser);
	// booker also receives loggedInUser, so the editor becomes the recorded owner, and parameter 1
	// stores "course edited by " followed by that user.
	pstmt.setString(2, this.loggedInUser);
	pstmt.setString(3, this.status);
	pstmt.setString(4, this.gradeOption);
	pstmt.setString(5, this.instructorCode);
	// minunit takes units; maxunit and the course title are left unchanged by this update.
	pstmt.setString(6, this.units);
	pstmt.setString(7, this.instructor);
	pstmt.setString(8, this.courseCode);
	pstmt.setString(9, this.courseCode2);
	   		     		    
	// The where-clause keys start here: idnum is bound as an int from id, while load binds it as a
	// string from studentId.
	pstmt.setInt(10, id);
	pstmt.setString(11, this.term);
	pstmt.setString(12, this.curric);
	pstmt.setString(13, this.department);
	pstmt.setString(14, this.courseNumber);
	// bookedDate must equal the stored bookdate exactly; otherwise no row is updated and no error
	// is raised.
	pstmt.setString(15, this.bookedDate);
	
	pstmt.executeUpdate();
           
	}
	catch(SQLException sqle) {
		sqle.printStackTrace();
		throw new RuntimeException(sqle);
	}
    catch (Exception e)
    {
        // Non-SQL exceptions are printed and not rethrown, so update can return without having
        // written anything.
        e.printStackTrace();
    }
    finally
    {
        ConnectionFactory.closeConnection(con);
    }
		
}

/****************************************************************************
 * This method takes a StudyListInterface object as argument and iterates   *
 * through the ArrayList of StudyListCourses objects to filter the course   *
 * rows using this StudyListInterface object. Returns only those rows that  *
 * are passed by the StudyListInterface object.                             *
 *****************************************************************************/
public ArrayList getStudyListCourses(StudyListInterface sli)
{
    // If the StudyListCourses ArrayList has not already been loaded, load it.
    if (!blnstudylistcourseLoaded)
        load();
    
    // Declare a local temp ArrayList variable to hold the result, which is
    // a subset of StudyListCourses objects of the ArrayList variable 'studylistcoursesArrayList'.
    ArrayList temp = new ArrayList();
    
    // Get the iterator for 'studylistcoursesArrayList'.
    Iterator it = studylistcoursesArrayList.iterator();
    
    // Iterate through the 'studylistcoursesArrayList'.
    while (it.hasNext())
    {
        // Get the next StudyListCourses object from 'studylistcoursesArrayList'.
    	StudyListCourses slc = (StudyListCourses) it.next();
        
        // Ask the StudyListInterface object if the current StudyListCourses object
        // passes the currently active filter.
        if (sli.coursePasses(slc))
        {
            // Add the current row object to the 'temp' ArrayList.
            temp.add(slc);
        }
    }
    
    // Return the resulting subset 'temp' of 'studylistcoursesArrayList'
    // that has been filtered by the StudyListInterface object.
    return temp;
}




}
