/*
 * A person who teaches, listing courses taught overall or within one term.
 */
package edu.renvedex.om;

import java.util.List;

public interface Instructor extends Person {

	
	public List getCourses();

	
	public List getCoursesByTerm(Term term);



}
