/*
 * Declares a named, described boolean setting with paired setters and getters.
 */
package edu.renvedex.saa;

public interface IFlag {
	public void setSetting(boolean setting);
	public void setName(String name);
	public void setDescription(String description);
	public boolean getSetting();
	public String getName();
	public String getDescription();
}
