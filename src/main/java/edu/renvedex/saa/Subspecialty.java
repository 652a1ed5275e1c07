package edu.renvedex.saa;

/**
 * One subspecialty of a curriculum, a row of reginfo.tsubspec, as SubspecialtyFactory fills it.
 */
public class Subspecialty {

	String code = null;
	/**
	 * The getter and setter keep the capitals, so the bean property is named CSSCode.
	 */
	String CSSCode = null;
	String name = null;
	String shortName = null;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCSSCode() {
		return CSSCode;
	}
	public void setCSSCode(String CSSCode) {
		this.CSSCode = CSSCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
