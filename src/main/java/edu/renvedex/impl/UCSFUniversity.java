/*
 * Provides the static grade lookups that UCSFCourseEnrollment calls with itself as the argument,
 * and instance queries for a course's instructors and students, a department's courses in a term,
 * and a student's enrollments in a term.
 */
package edu.renvedex.impl;

import edu.renvedex.om.Course;
import edu.renvedex.om.CourseEnrollment;
import edu.renvedex.om.Department;
import edu.renvedex.om.Grade;
import edu.renvedex.om.Student;
import edu.renvedex.om.Term;

import java.util.List;

public class UCSFUniversity {

	
	public static Grade getDefaultGradeForCourseEnrollment(CourseEnrollment courseEnrollment) {
		return null;
	}

	public static List getLegalGradesForCourseEnrollment(CourseEnrollment courseEnrollment) {
		return null;
	}

	public List getInstructorsForCourse(Course course) {
		return null;
	}

	public List getStudentsForCourse(Course course) {
		return null;
	}

	public List getCoursesOfferedByDepartment(Department department, Term term) {
		return null;
	}

	public List getCourseEnrollmentsByStudentAndTerm(Student student, Term term) {
		return null;
	}

}
