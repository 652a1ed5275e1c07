package edu.renvedex.saa;

/**
 * A person queued for a mailing: an applicant (type "A", by idnum) or a student (type "S", by
 * ssn), as PersonFactory fills it.
 */
public class Person {

	String ssn = null;
	String firstName = null;
	String lastName = null;
	/**
	 * Starts null; within this class it is the only field that tells an applicant from a student.
	 */
	String personType = null;

	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
}
