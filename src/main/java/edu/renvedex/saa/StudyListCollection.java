/*
 * Holds one study-list course row as plain strings plus an int id, with one getter and setter per
 * field and no logic or validation. StudyListComparator and StudyListComparatorOld cast their
 * arguments to this type and order them by getDepartment, then getCourseNumber, so those two
 * values must be non-null on any object being sorted. The fields are package-private, so other
 * classes in edu.renvedex.saa can also read or write them directly.
 */
package edu.renvedex.saa;

import java.sql.Connection;

public class StudyListCollection
{
	String term;
	/**
	 * courseDate has no setter, so it stays null unless package code assigns the field directly.
	 */
	String courseDate;
	/**
	 * Read through getGradeoption, with a lower-case o, and written through setGradeOption.
	 */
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
	/**
	 * Written by setUniqueCourseNumber and read by getUniqueCourseCode; both names refer to this
	 * one field.
	 */
	String uniqueCourseCode;
	String instructorCode;
	String gradeOptionName;
	String status;
	/**
	 * loggedInUser has a setter but no getter in this class.
	 */
	String loggedInUser;
	String bookedDate;
	String courseOwner;
	Connection con;
	String courseCode;
	String courseCode2;
	
	int id;
	
	/**
	 * Every String field starts null and id starts at 0 until the setters fill them.
	 */
	public StudyListCollection(){}
	// Accessors
	
	public String getTerm() 
	{	
		return term;
	}
	
	public String getCourseDate()
	{
		return courseDate;
	}
	
	public int getId()
	{
		return id;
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
	
	public String getBookedDate()
	{
		return bookedDate;
	}
	
	public String getCourseCode()
	{
		return courseCode;
	}
	public String getCourseCode2()
	{
		return courseCode2;
	}
	
	//Mutators
	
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
	
	public void setGradeOptionName(String optionName)
	{
		this.gradeOptionName = optionName;
	}
	
	public void setInstructorCode(String instructorCode)
	{
		this.instructorCode = instructorCode;
	}
	
	public void setID(int id)
	{
		this.id = id;
	}
	
	public void setDepartment(String department)
	{
		this.department = department;
	}
	
	public void setDepartmentCode(String departmentCode)
	{
		this.departmentCode = departmentCode;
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
	
	public void setUniqueCourseNumber(String uniqueCourseCode)
	{
		this.uniqueCourseCode = uniqueCourseCode;
	}
	
	public void setStatus(String stat)
	{
		this.status = stat;
	}
	
	public void setGrade(String g)
	{
		this.grade = g;
	}
	
	public void setLoggedInUser(String user)
	{
		this.loggedInUser = user;
	}
	
	public void setBookedDate(String bd)
	{
		this.bookedDate = bd;
	}
	
	public void setCourseOwner(String co)
	{
		this.courseOwner = co;
	}
	
	public void setCourseCode(String cc)
	{
		this.courseCode = cc;
	}
	
	public void setCourseCode2(String cc2)
	{
		this.courseCode2 = cc2;
	}
	
	
}
