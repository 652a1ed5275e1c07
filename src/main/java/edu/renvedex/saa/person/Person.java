package edu.renvedex.saa.person;

/**
 * A person as the UC ID lookup knows it: the UC ID, the SSN and the name.
 */
public class Person {

	String id = null;
	String ssn = null;
	/**
	 * Starts non-null and has no setter; callers fill the parts through getName().
	 */
	Name name = new Name();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
	public Name getName() {
		return name;
	}

	/**
	 * For the staff mail of a fuzzy match, for example "0200001234 - Ann Lee (123456789)".
	 */
	public String toString() {
		// Missing parts print as the word null, so an id with only a first name set gives "<id> -
		// <first> null (null)".
		return id + " - " + name.getFirstName() + " " + name.getLastName() + " (" + ssn + ")";
	}

	/**
	 * A person's name in its parts.
	 */
	public static class Name {
		String firstName = null;
		String middleName = null;
		String lastName = null;
		String suffix = null;

		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getMiddleName() {
			return middleName;
		}
		public void setMiddleName(String middleName) {
			this.middleName = middleName;
		}
		public String getLastName() {
			return lastName;
		}
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}
		public String getSuffix() {
			return suffix;
		}
		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}
	}
}
