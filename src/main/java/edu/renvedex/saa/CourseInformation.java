/*
 * Keeps both the query settings and, through its twelve-argument constructor, the result rows.
 * setCourseInfo or setAllCourses store the term and department and choose the study list table
 * through loadActiveStudyListTable. getCourseInformation or getAllCourses then run load or loadAll
 * once, joining that table with catalog.grades and turning each row into a new CourseInformation,
 * so those getters must follow a setter. Each query opens and closes its own connection.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Loads the details of a single course or of all courses of a department.
 */
public class CourseInformation {

    boolean blnRangeUnits;
    boolean blnGradeOption;
    boolean blnStaffCourse;

    String minimumUnits;
    String maximumUnits;
    String gradeOption;
    String gradeOptionName;
    String staffCode;
    /**
     * Table name spliced into the queries, because JDBC placeholders can bind values but not table
     * names.
     */
    private String activeStudyListTable;
    private String term;
    String department;
    String courseNumber;
    String departmentCode;
    String instructorName;
    String instructorCode;
    String courseTitle;
    String uniqueCourseNumber;
    /**
     * Rows from load for one course; cleared at the start of each load.
     */
    ArrayList courseInformationArrayList = new ArrayList();
    /**
     * Rows from loadAll for a whole department; cleared at the start of each loadAll.
     */
    ArrayList allCoursesArrayList = new ArrayList();
    boolean courseInformationLoaded = false, allCourseLoaded = false;
    boolean activeTableLoaded;
    CourseInformation courseinformation;

    /* Constructor */
    public CourseInformation() { }



    /* Get data from table */
    public String getMinimumUnits(){
    	return minimumUnits;
    }

    public String getMaximumUnits(){
    	return maximumUnits;
    }

    public String getGradeOption(){
    	return gradeOption;
    }
    public String getStaffCode(){
    	return staffCode;
    }

    public String getDepartment(){
    	return department;
    }

    public String getDepartmentCode(){
    	return departmentCode;
    }

    public String getInstructorName(){
    	return instructorName;
    }

    public String getInstructorCode(){
    	return instructorCode;
    }

    public String getCourseTitle(){
    	return courseTitle;
    }

    public String getCourseNumber(){
    	return courseNumber;
    }

    public String getUniqueCourseNumber(){
    	return uniqueCourseNumber;
    }

    public String getGradeOptionName(){
    	return gradeOptionName;
    }

    /* Pick the study list table for the current term */
    private void loadActiveStudyListTable() {

        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();

            String sqlTest = "select termname4, termcode from reginfo.tcalendar where termcode >'199630' and "
            + " termname4 = ? ";

            PreparedStatement psTest = con.prepareStatement(sqlTest);
            psTest.setString(1, term);
            ResultSet rsTest = psTest.executeQuery();

            // When the calendar has no row for the term, a fixed fallback table is used.
            if (!rsTest.next()) {
                activeStudyListTable = "studylst.SOC_7799";
            }
            // terms starting with "ST" use a table name starting with "SU"
            else if (term.startsWith("ST"))
            {
                    // String.replace changes every 'T' in the term, not only the second character,
                    // so "ST05" becomes "SU05" but a term with another 'T' changes there too.
                    String newTerm = term.replace('T','U');
                    activeStudyListTable = "studylst." + newTerm + "_soc";
            }
            else
            {
                    activeStudyListTable = "studylst." + term + "_soc";
            }

        }

        catch (SQLException sqle) {
            // On an SQL error the table name keeps its previous value, yet the flag below is still
            // set.
            sqle.printStackTrace();
        }

        finally {
            ConnectionFactory.closeConnection(con);
        }

        activeTableLoaded = true;
    }

    /**
     * Builds one result row from the twelve selected columns in query order; it sets no table
     * name, so a row object cannot run its own queries without a setter call first.
     */
    public CourseInformation(
            String term,
			String minimumUnits,
			String maximumUnits,
			String departmentCode,
			String department,
			String courseNumber,
			String instructorName,
			String instructorCode,
			String gradeOption,
			String uniqueCourseNumber,
			String courseTitle,
			String gradeOptionName)
    {

    	this.term = term;
    	this.minimumUnits = minimumUnits;
    	this.maximumUnits = maximumUnits;
    	this.departmentCode = departmentCode;
    	this.department = department;
    	this.courseNumber = courseNumber;
    	this.instructorName = instructorName;
    	this.instructorCode = instructorCode;
    	this.gradeOption = gradeOption;
    	this.uniqueCourseNumber = uniqueCourseNumber;
    	this.courseTitle = courseTitle;
    	this.gradeOptionName = gradeOptionName;

    }

    /* Set the course to look up */
    public void setCourseInfo( String term, String department, String courseNumber) {
        this.term = term;
        this.department = department;
        this.courseNumber = courseNumber;
        // Cleared and then checked at once, so the table lookup runs on every call to this method.
        activeTableLoaded = false;
        if ( !activeTableLoaded ) loadActiveStudyListTable();
        // Forces the next getCourseInformation call to query again with the new course.
        courseInformationLoaded = false;
    }

    /* Get data from database */
    public void load() {
        Connection con = null;
        courseInformationArrayList.clear();
        try {
            con = ConnectionFactory.getConnection();


			// Only rows whose grade option code exists in catalog.grades come back, since the join
			// drops others, and results are ordered by subject name and course.
			String sql = "select a.term, a.MINUNIT,\ta.MAXUNIT, a.dept, a.sname, a.course, a.iname, a.icode, " +
                    "a.gradeopt, a.ucode, a.name,  b.grade as gradeoptionname from " + activeStudyListTable + " a, catalog.grades b  " +
                    " where a.gradeopt = b.gcode and a.sname = ? and a.course = ? and a.term = ? order by sname, course " ;

            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, department);
            ps.setString(2, courseNumber);
            ps.setString(3, term);
            ResultSet rs = ps.executeQuery();

            while(rs.next()) {
            	CourseInformation courseinfo = new CourseInformation(
            			rs.getString(1),
                        rs.getString(2),
                        rs.getString(3),
                        rs.getString(4),
                        rs.getString(5),
                        rs.getString(6),
                        rs.getString(7),
                        rs.getString(8),
                        rs.getString(9),
                        rs.getString(10),
                        rs.getString(11),
                        rs.getString(12)
                );


            courseInformationArrayList.add(courseinfo);

            }
        rs.close();
        }
        catch (SQLException sqle) {
        sqle.printStackTrace();

        }

        finally {
            ConnectionFactory.closeConnection(con);
        }
        // Set even after an SQL error, so a failed load yields an empty list until setCourseInfo
        // is called again.
        courseInformationLoaded = true;

    }
    /*Get Course Information details*/
     public ArrayList getCourseInformation() {
        // Loads only on the first call after setCourseInfo; later calls return the same list
        // object.
        if(!courseInformationLoaded) load();
        return courseInformationArrayList;
    }

    /* Set variables */
    public void setAllCourses(String term, String department) {
        this.term = term;
        this.department = department;
        activeTableLoaded = false;
        if ( !activeTableLoaded ) loadActiveStudyListTable();
        // Forces the next getAllCourses call to query again for the new term and department.
        allCourseLoaded = false;
    }



     /* create objects that contains the data of each recordset (e.g. query results set) */
    public void loadAll() {

        Connection con = null;
        allCoursesArrayList.clear(); // clear previous result in arraylist

        try {
        	con = ConnectionFactory.getConnection();
            // Same join as load but filtered only by subject name and term, ordered by course
            // number as stored text.
            String sqlAll = "select term, MINUNIT,\tMAXUNIT, dept, sname, course, iname, icode,  " +
                "gradeopt, ucode, name, b.grade as gradeoptionname from "  +
                activeStudyListTable + " a, catalog.grades b  " +
            " where a.gradeopt = b.gcode and sname = ?" +
            " and term = ? order by course asc";
            PreparedStatement psAll = con.prepareStatement(sqlAll);
            psAll.setString(1, department);
            psAll.setString(2, term);
            ResultSet rsAll = psAll.executeQuery();


    		while(rsAll.next()) {
    			CourseInformation courseinfo = new CourseInformation(
    					rsAll.getString(1),
                     rsAll.getString(2),
                     rsAll.getString(3),
                     rsAll.getString(4),
                     rsAll.getString(5),
                     rsAll.getString(6),
                     rsAll.getString(7),
                     rsAll.getString(8),
                     rsAll.getString(9),
                     rsAll.getString(10),
                     rsAll.getString(11),
                     rsAll.getString(12)
                     );

                 allCoursesArrayList.add(courseinfo);

    		}
    		 rsAll.close();



        }

        catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        finally {
            ConnectionFactory.closeConnection(con);
        }

    // Set even after an SQL error, so getAllCourses then returns an empty list without retrying.
    allCourseLoaded = true;

    }

    /*Get all courses from all recordsets*/
    public ArrayList getAllCourses(){
        if(!allCourseLoaded) loadAll();
       return allCoursesArrayList;
            }
}
