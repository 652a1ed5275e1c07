package edu.renvedex.saa;

/**
 * An e-mail address and the system it was found in (for example "AD" or "AD-MC").
 */
public class EmailAddress {

	String address;
	String source;

	public EmailAddress() {
	}

	public EmailAddress(String address, String source) {
		this.address = address;
		this.source = source;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * There is no setter for the source: the two-argument constructor fixes it, and the empty
	 * constructor leaves it null.
	 */
	public String getSource() {
		return this.source;
	}
}
