/*
 * A person with course enrollments, available overall or filtered to one term.
 */
package edu.renvedex.om;

import java.util.List;

public interface Student extends Person {

	
	public List getCourseEnrollments();

	
	public List getCourseEnrollmentsByTerm(Term term);



}
