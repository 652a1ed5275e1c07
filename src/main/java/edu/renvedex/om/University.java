/*
 * Queries across the model: default and legal grades for a course enrollment, a course's
 * instructors and students, department offerings per term, and a student's enrollments per term.
 */
package edu.renvedex.om;

import java.util.List;

public interface University {

	
	/**
	 * The default grade comes back as a String here, whereas CourseEnrollment.getDefaultGrade
	 * returns a Grade.
	 */
	public String getDefaultGradeForCourseEnrollment(CourseEnrollment courseEnrollment);

	
	public List getLegalGradesForCourseEnrollment(CourseEnrollment courseEnrollment);

	
	public List getInstructorsForCourse(Course course);

	
	public List getStudentsForCourse(Course course);

	
	public List getCoursesOfferedByDepartment(Department department, Term term);

	
	public List getCourseEnrollmentsByStudentAndTerm(Student student, Term term);



}
