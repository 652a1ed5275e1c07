/*
 * Disability flag for one student, adding the student's numeric id and code string.
 */
package edu.renvedex.saa;

public class DisabilityFlag extends Flag
{
	int idnum = 0; //the student
	String code = null;

	public void setIdnum(int i){ idnum = i; }
	public void setCode(String s){ code = s; }

	public int getIdnum() { return idnum; }
	public String getCode() { return code; }
}
