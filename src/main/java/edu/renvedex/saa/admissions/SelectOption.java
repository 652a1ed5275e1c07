package edu.renvedex.saa.admissions;

/**
 * Immutable pair of a submitted value and the text shown for it; the settings servlet fills its
 * curriculum and term lists with these.
 */
public class SelectOption {
	private String value;
	private String displayValue;
	
	public SelectOption(String value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}
	public String getValue() {
		return value;
	}
	public String getDisplayValue() {
		return displayValue;
	}
}
