/*
 * Holds one account's fields. The constructor trims each field and cuts it to a fixed length, and
 * the user ID is also lower-cased. The values are read back through getters. toString prints every
 * field but masks the password.
 */
package edu.renvedex.sis.studentaccount;

public class StudentRecord
{
	String lname;
	String fname;
	String mname;
	String telephone;
	String email;
	String userid;
	String password;	
	
	public StudentRecord(String userid, String password, String fname, String mname, String lname, String telephone, String email)
	{
		// The limits are 30 characters for each name, 20 for telephone, 50 for email, and 13 for
		// user ID and password.
		this.lname = truncate(lname, 30);
		this.fname = truncate(fname, 30);
		this.mname = truncate(mname, 30);
		this.telephone = truncate(telephone, 20);
		this.email = truncate(email, 50);
		this.userid = truncate(userid, 13);
		// Lower-casing comes after truncation, and the null check is needed because truncate
		// returns null for null. For example, 'ABCDEFGHIJKLMNO' becomes 'abcdefghijklm'.
		if (this.userid != null)
			this.userid = this.userid.toLowerCase();
		this.password = truncate(password, 13);
	}
	
	public String getLName()
	{
		return lname;
	}

	public String getFName()
	{
		return fname;
	}

	public String getMName()
	{
		return mname;
	}

	public String getEmail()
	{
		return email;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public String getUserID()
	{
		return userid;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	// Trims then truncates a string as appropriate
	public String truncate(String s, int len)
	{
		if (s != null)
		{
			// Trimming first means the limit counts only inner characters; with len 3, '  Smith  '
			// becomes 'Smi'.
			s = s.trim();
			return s.substring(0, Math.min(len, s.length()));
		}
		else
			return null;
	}


	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nUser ID     : " + getUserID());
		// A present password shows as asterisks, and an absent one prints as "null".
		sb.append("\nPassword    : " + ((getPassword() != null) ? "********" : null));
		sb.append("\nFirst Name  : " + getFName());
		sb.append("\nMiddle Name : " + getMName());
		sb.append("\nLast Name   : " + getLName());
		sb.append("\nTelephone   : " + getTelephone());
		sb.append("\nEmail       : " + getEmail());
		
		return sb.toString();
	}
}
