/*
 * Read-only view of an academic program: id, name and description.
 */
package edu.renvedex.om;

public interface Program {

	
	public String getId();

	
	public String getName();

	
	public String getDescription();




}
