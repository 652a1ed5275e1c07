package edu.renvedex.saa;

/**
 * One hold code of reginfo.tholdcode, with the hard flag of portal.hardholds, as HoldTypeFactory
 * fills it.
 */
public class HoldType {

	String code = null;
	String name = null;
	String description = null;
	/**
	 * False by default, so a hold type reads as not hard until setHard(true) is called.
	 */
	boolean hard = false;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean getHard() {
		return hard;
	}
	public void setHard(boolean hard) {
		this.hard = hard;
	}
}
