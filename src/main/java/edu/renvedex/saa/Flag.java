package edu.renvedex.saa;

/**
 * A named boolean setting with a text description; the base of the benefit, release and
 * disability flags a FlagSet holds.
 */
public class Flag implements IFlag {

	/**
	 * Name and description start null until their setters run.
	 */
	String name;
	String description;
	boolean setting;

	public void setSetting(boolean setting) {
		this.setting = setting;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * False until setSetting is called, since a boolean field defaults to false.
	 */
	public boolean getSetting() {
		return this.setting;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}
}
