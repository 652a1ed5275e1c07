/*
 * Links a student, course, program enrollment, term and grade assignment, and exposes the grades
 * allowed for this enrollment and its default grade.
 */
package edu.renvedex.om;

import java.util.List;

public interface CourseEnrollment {

	
	public String getId();

	
	public Student getStudent();

	
	public Course getCourse();

	
	public ProgramEnrollment getProgramEnrollment();

	
	public GradeAssignment getGradeAssignment();

	
	public Term getTerm();

	
	public List getLegalGrades();

	
	public Grade getDefaultGrade();



}
