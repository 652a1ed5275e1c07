package edu.renvedex.saa;

/**
 * Decides from a list entry's key and value whether it stays in the list.
 */
public interface ListFilter {


	public boolean include(String key, String value);
	
}
