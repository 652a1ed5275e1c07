package edu.renvedex.sis.studentaccount;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Maps SSNs to IDs read from a file; the map is static, so every instance shares it.
 */
public class PharmCheck
{
	private static HashMap ids = new HashMap();
	
	public PharmCheck()
	{
	}

	public void load(String filename)
	{
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(filename));
			String s = in.readLine();
			while (s != null)
			{
				// Each line needs at least 10 characters, a 9-character key, and one separator
				// character; a shorter line stops the load with an exception.
				ids.put(s.substring(0, 9), s.substring(10));
				s = in.readLine();
			}
			in.close();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The file " + filename + " could not be loaded", e);
		}
	}
	
	public boolean hasPSID(String ssn)
	{
		return ids.containsKey(ssn);
	}
	
	public String getPSID(String ssn)
	{
		return (String)ids.get(ssn);
	}

}
