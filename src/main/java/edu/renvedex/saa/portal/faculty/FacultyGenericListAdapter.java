/*
 * Wraps an object behind the ObjectWrapper interface for generic faculty lists. setObject keeps
 * nothing, and every getter returns the fixed text "temp", whatever object is passed in.
 */
package edu.renvedex.saa.portal.faculty;

import edu.renvedex.saa.portal.generic.adapters.ObjectWrapper;

public class FacultyGenericListAdapter implements ObjectWrapper {


	
	public FacultyGenericListAdapter () {
		
	}
	
	@Override
	public void setObject(Object o) {
		
	}

	public String getImageLink() {
		return "temp";
	}
	
	public String getName(){
		return "temp";
	}
	
	public String getID(){
		return "temp";
	}
	
	public String getDescription(){
		return "temp";
	}
	
	public String getMoreInfoLink(){
		return "temp";
	}

}
