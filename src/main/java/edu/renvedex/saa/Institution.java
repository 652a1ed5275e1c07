package edu.renvedex.saa;

/**
 * One institution of ucsfreg.vinstitutions: its code and name.
 */
public class Institution {

	/**
	 * Code and name start null until their setters run.
	 */
	String code = null;
	String name = null;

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
}
