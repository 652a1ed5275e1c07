/*
 * Holds the text columns of one degree objective as plain strings with getters and setters and no
 * checks; a field never set stays null, so callers must test a getter's result for null before
 * using it.
 */
package edu.renvedex.saa;

/**
 * One degree objective, a row of reginfo.tdegobj, as DegreeObjectiveFactory fills it.
 */
public class DegreeObjective {

	/**
	 * The fields are package-private, so classes in edu.renvedex.saa can read or assign them
	 * directly without the setters.
	 */
	String code = null;
	String shortName = null;
	String longName = null;
	String CARSDegreeCode = null;
	String degreeName = null;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getCARSDegreeCode() {
		return CARSDegreeCode;
	}
	public void setCARSDegreeCode(String CARSDegreeCode) {
		this.CARSDegreeCode = CARSDegreeCode;
	}
	public String getDegreeName() {
		return degreeName;
	}
	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}
}
