/*
 * Read-only view of a grade with id, display value and description.
 */
package edu.renvedex.om;

public interface Grade {

	
	public String getId();

	
	public String getDisplayValue();

	
	public String getDescription();




}
