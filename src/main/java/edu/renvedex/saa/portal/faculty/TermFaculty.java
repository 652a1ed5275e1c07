package edu.renvedex.saa.portal.faculty;

/**
 * Plain holder of three term strings; setters store values as given with no check, so any may be
 * null.
 */
public class TermFaculty {

	private String term;
	private String termcode;
	private String termNameLong;
	
	
	/**
	 * @return the term
	 */
	public String getTerm() {
		return term;
	}
	/**
	 * @param term the term to set
	 */
	public void setTerm(String term) {
		this.term = term;
	}
	/**
	 * @return the termcode
	 */
	public String getTermcode() {
		return termcode;
	}
	/**
	 * @param termcode the termcode to set
	 */
	public void setTermcode(String termcode) {
		this.termcode = termcode;
	}
	/**
	 * @return the termNameLong
	 */
	public String getTermNameLong() {
		return termNameLong;
	}
	/**
	 * @param termNameLong the termNameLong to set
	 */
	public void setTermNameLong(String termNameLong) {
		this.termNameLong = termNameLong;
	}
	
	
	

}
