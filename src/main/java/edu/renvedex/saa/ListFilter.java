package edu.renvedex.saa;

/**
 * Decides per election and student idnum whether an item stays in a list.
 */
public interface ListFilter {


	public boolean include(String argElectID, String argIDnum);
	
}
