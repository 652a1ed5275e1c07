package edu.renvedex.saa;

/**
 * Read-only view of one row from the credentials query; the field order matches the constructor
 * and the select list.
 */
public class DegreeProgramCredentials
{
	String idnum;
	String inst;
	String credyr;
	String credunit;
	String degprog;
	String degrname;
	String curric;
	String currnamel;
	String crednum;

	String status;
	
	public String getIdnum()
	{
		return idnum;
	} //End method getIdnum

	public String getInst()
	{
		return inst;
	} //End method getInst

	public String getCredyr()
	{
		return credyr;
	} //End method getCredyr

	public String getCredunit()
	{
		return credunit;
	} //End method getCredunit
	
	public String getDegprog()
	{
		return degprog;
	} //End method getDegprog

	public String getDegrname()
	{
		return degrname;
	} //End method getDegrname

	public String getCurric()
	{
		return curric;
	} //End method getCurric

	public String getCurrNamel()
	{
		return currnamel;
	} //End method getCurrNamel

	public String getCrednum()
	{
		return crednum;
	} //End method getCrednum
	
	public String getStatus()
	{
		return status;
	} //End method getStatus

	/**
	 * Arguments follow the select list order exactly: idnum, inst, credyr, credunit, degprog,
	 * degrname, curric, currnamel, crednum, status. Swapping two arguments puts values in the
	 * wrong fields without any error.
	 */
	public DegreeProgramCredentials(String idnum, String inst, String credyr,
								String credunit, String degprog, String degrname,
								String curric, String currnamel, String crednum,
								String status)
	{
		this.idnum = idnum;
		this.inst = inst;
		this.credyr = credyr;
		this.credunit = credunit;
		this.degprog = degprog;
		this.degrname = degrname;
		this.curric = curric;
		this.currnamel = currnamel;
		this.crednum = crednum;
		this.status = status;
	} //End constructor
} //End class DegreeProgramCredentials
