/*
 * Connects a course enrollment to the grade given for it, under its own id.
 */
package edu.renvedex.om;

public interface GradeAssignment {

	
	public String getId();

	public CourseEnrollment getCourseEnrollment();

	
	public Grade getGrade();


}
