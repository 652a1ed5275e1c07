/*
 * Groups a student's course enrollments with a program enrollment, under an id and a display name.
 */
package edu.renvedex.om;

import java.util.List;

public interface TermEnrollment {

	
	public String getId();

	
	public String getDisplayName();

	
	public Student getStudent();

	
	public List getCourseEnrollments();

	
	public ProgramEnrollment getProgramEnrollment();



}
