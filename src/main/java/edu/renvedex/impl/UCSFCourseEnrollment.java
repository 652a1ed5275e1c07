/*
 * Implements CourseEnrollment by holding the enrollment's fields and handing itself to static
 * methods of UCSFUniversity to look up its legal grades and default grade.
 */
package edu.renvedex.impl;

import edu.renvedex.om.Course;
import edu.renvedex.om.CourseEnrollment;
import edu.renvedex.om.Grade;
import edu.renvedex.om.GradeAssignment;
import edu.renvedex.om.ProgramEnrollment;
import edu.renvedex.om.Student;
import edu.renvedex.om.Term;

import java.util.List;

public class UCSFCourseEnrollment implements CourseEnrollment {

	
	String id;
	Student student;
	ProgramEnrollment programEnrollment;
	GradeAssignment gradeAssignment;
	Term term;
	
	
	

	public String getId() {
		return null;
	}

	public Student getStudent() {
		return null;
	}

	public Course getCourse() {
		return null;
	}

	public ProgramEnrollment getProgramEnrollment() {
		return null;
	}

	public GradeAssignment getGradeAssignment() {
		return null;
	}

	public Term getTerm() {
		return null;
	}

	/**
	 * The grade rules are kept in UCSFUniversity; this enrollment is passed in whole as the lookup
	 * argument.
	 */
	public List getLegalGrades() {
		return UCSFUniversity.getLegalGradesForCourseEnrollment(this);
	}

	public Grade getDefaultGrade() {
		return UCSFUniversity.getDefaultGradeForCourseEnrollment(this);
	}
	
	
}
