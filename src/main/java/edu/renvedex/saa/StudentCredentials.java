package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A student's prior-degree credentials, loaded lazily per ssn and cached until setSSN is called
 * again.
 */
public class StudentCredentials
{
	boolean blnLoaded = false;

	private String ssn;
	private ArrayList credentials = new ArrayList();

	/**
	 * Marks the cache stale; the passed connection is only closed, as in
	 * DegreeProgramCredentialsFactory.
	 */
	public void setSSN(String ssn, Connection con) throws SQLException
	{
		this.ssn = ssn;
		blnLoaded = false;
		ConnectionFactory.closeConnection(con);
	}

	/**
	 * The Credential objects of the student.
	 */
	public ArrayList getCredentials()
	{
		// A failed query also yields a list from the factory, and it is cached as loaded until
		// setSSN runs again.
		if (!blnLoaded)
		{
			credentials = new StudentCredentialsFactory().getBySSN(ssn);
			blnLoaded = true;
		}
		return this.credentials;
	}
}
