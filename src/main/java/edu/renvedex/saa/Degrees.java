package edu.renvedex.saa;

/**
 * Immutable code and name pair taken from the degrees table.
 */
public class Degrees
{
	String degcod;
	String degrname;

	public String getDegcod()
	{
		return degcod;
	} //End method getDegcod

	public String getDegrname()
	{
		return degrname;
	} //End method getDegrname

	public Degrees(String degcod, String degrname)
	{
		this.degcod = degcod;
		this.degrname = degrname;
	} //End constructor
} //End class Degrees
