/*
 * A Flag that also carries the student idnum and benefit code, so a checked flag can be saved back
 * as a benefit row.
 */
package edu.renvedex.saa;

public class BenefitFlag extends Flag
{
	int idnum = 0;
	String code = null;

	public void setIdnum(int i)
	{
		this.idnum = i;
	}

	public void setCode(String s)
	{
		this.code = s;
	}

	public int getIdnum()
	{
		return this.idnum;
	}

	public String getCode()
	{
		return this.code;
	}
}
