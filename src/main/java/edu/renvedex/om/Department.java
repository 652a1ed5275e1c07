/*
 * Read-only view of a department that exposes only its name.
 */
package edu.renvedex.om;

public interface Department {

	
	public String getName();




}
