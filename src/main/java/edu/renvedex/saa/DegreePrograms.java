package edu.renvedex.saa;

/**
 * Read-only view of one row from the degree program query; constructor arguments follow the select
 * order.
 */
public class DegreePrograms
{
	String idnum;
	String subjecta;
	String amhist;
	String aminst;
	String degprog;

	String curric;
	String currnamel;

	public String getIdnum()
	{
		return idnum;
	} //End method getIdnum
	public String getSubjecta()
	{
		return subjecta;
	} //End method getSubjecta

	public String getAmhist()
	{
		return amhist;
	} //End method getAmhist

	public String getAminst()
	{
		return aminst;
	} //End method getAminst
	
	public String getDegprog()
	{
		return degprog;
	} //End method getDegprog

	public String getCurric()
	{
		return curric;
	} //End method getCurric

	public String getCurrNamel()
	{
		return currnamel;
	} //End method getCurrNamel

	/**
	 * Argument order must match columns 1 to 7 of the query; all are strings, so a swap would not
	 * fail to compile.
	 */
	public DegreePrograms(String idnum, String subjecta, String amhist,
		String aminst, String degprog, String curric, String currnamel)
	{
		this.idnum = idnum;
		this.subjecta = subjecta;
		this.amhist = amhist;
		this.aminst = aminst;
		this.degprog = degprog;
		this.curric = curric;
		this.currnamel = currnamel;
	} //End constructor
} //End class DegreePrograms
