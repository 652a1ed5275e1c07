/*
 * Read-only view of a course: identifiers, text, owning department and instructor.
 */
package edu.renvedex.om;

public interface Course {

	
	public String getId();

	
	public String getName();

	
	public String getNumber();

	
	public String getDescription();

	
	public Department getDepartment();

	
	public Instructor getInstructor();



}
