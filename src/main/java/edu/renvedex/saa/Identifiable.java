package edu.renvedex.saa;

/**
 *
 * An interface for objects carrying common identifying properties
 */
public interface Identifiable {

	/**
	 * Identifying fields shared by people records, read without loading the full object.
	 */
	public String getID();
	public String getType();
	public String getSocialSecurityNumber();
	public String getLastName();
	public String getFirstName();

}
