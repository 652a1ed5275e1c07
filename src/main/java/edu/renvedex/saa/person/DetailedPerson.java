package edu.renvedex.saa.person;

/**
 * The person a lookup asks for: name, SSN (or, when no real SSN is known, the temporary one it
 * was filed under), birth date and place, and the ids other systems know the person by.
 */
public class DetailedPerson extends Person {

	String birthCity = null;
	String birthState = null;
	String birthCountry = null;
	/**
	 * Starts non-null and has no setter; callers fill it through getBirthDate().setValue(...).
	 */
	BirthDate birthDate = new BirthDate();
	/**
	 * An empty array, not null, until set; setSecondaryIds stores whatever it is given, including
	 * null, and the getter returns that same array.
	 */
	SecondaryId[] secondaryIds = new SecondaryId[0];
	boolean needsSsn = false;
	String legacyTempSsn = null;

	public void setBirthCity(String birthCity) {
		this.birthCity = birthCity;
	}
	public void setBirthState(String birthState) {
		this.birthState = birthState;
	}
	public void setBirthCountry(String birthCountry) {
		this.birthCountry = birthCountry;
	}
	public BirthDate getBirthDate() {
		return birthDate;
	}
	public SecondaryId[] getSecondaryIds() {
		return secondaryIds;
	}
	public void setSecondaryIds(SecondaryId[] secondaryIds) {
		this.secondaryIds = secondaryIds;
	}
	public boolean getNeedsSsn() {
		return needsSsn;
	}
	public void setNeedsSsn(boolean needsSsn) {
		this.needsSsn = needsSsn;
	}
	public String getLegacyTempSsn() {
		return legacyTempSsn;
	}
	public void setLegacyTempSsn(String legacyTempSsn) {
		this.legacyTempSsn = legacyTempSsn;
	}

	/**
	 * A birth date as MM/dd/yyyy.
	 */
	public static class BirthDate {
		/**
		 * Kept as text and not parsed here, so a malformed date is stored as given.
		 */
		String value = null;

		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
}
