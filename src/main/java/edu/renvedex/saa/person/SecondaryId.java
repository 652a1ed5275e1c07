package edu.renvedex.saa.person;

/**
 * An id another system knows a person by; the type names the system (SIS_IDNUM: the student's
 * idnum in the SIS database).
 */
public class SecondaryId {

	public static final int SIS_IDNUM = 4;

	/**
	 * type has no setter and is fixed by the constructor, which accepts any int, not just
	 * SIS_IDNUM.
	 */
	int type;
	String value = null;

	public SecondaryId(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
