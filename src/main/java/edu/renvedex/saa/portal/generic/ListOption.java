package edu.renvedex.saa.portal.generic;

/**
 * One option of a drop-down list: string1 is the submitted value, string2 the label shown (a row
 * of a portal list, read from columns 1 and 2).
 */
public class ListOption {

	private String string1;
	private String string2;

	/**
	 * value is stored as string1 and label as string2; the getters keep those names.
	 */
	public ListOption(String value, String label) {
		this.string1 = value;
		this.string2 = label;
	}

	public String getString1() {
		return string1;
	}

	public String getString2() {
		return string2;
	}
}
