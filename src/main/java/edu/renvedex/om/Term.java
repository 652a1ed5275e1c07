/*
 * Identifies a term by id, used to filter enrollments and course offerings.
 */
package edu.renvedex.om;

public interface Term {

	
	public String getId();




}
