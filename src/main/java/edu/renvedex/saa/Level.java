/*
 * Holds one level's code, names and admission entry status as four strings, each null until its
 * setter runs; the accessors neither check nor change what they store.
 */
package edu.renvedex.saa;

/**
 * One student level, a row of ucsfreg.tlevel, as LevelFactory fills it.
 */
public class Level {

	/**
	 * Package-private fields let same-package code assign them without going through the setters.
	 */
	String code = null;
	String mediumName = null;
	String longName = null;
	String admissionEntryStatus = null;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMediumName() {
		return mediumName;
	}
	public void setMediumName(String mediumName) {
		this.mediumName = mediumName;
	}
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getAdmissionEntryStatus() {
		return admissionEntryStatus;
	}
	public void setAdmissionEntryStatus(String admissionEntryStatus) {
		this.admissionEntryStatus = admissionEntryStatus;
	}
}
