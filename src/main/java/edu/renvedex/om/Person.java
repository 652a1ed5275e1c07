/*
 * Identity and name accessors shared by the Student and Instructor interfaces.
 */
package edu.renvedex.om;

public interface Person {

	
	public String getId();

	
	public String getFirstName();

	
	public String getLastName();

	
	public String getFullName();




}
