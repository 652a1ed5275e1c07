package edu.renvedex.saa.portal.generic;

/**
 * The logged-in user's password, as the password change compares it.
 */
public class User {

	/**
	 * Held as given, with no hashing or trimming here; the password change compares against this
	 * value.
	 */
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
