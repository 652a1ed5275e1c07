/*
 * Holds one degree program for an applicant (curriculum code and name, term, id and credential
 * number) as a mutable bean with no checks or derived values.
 */
package edu.renvedex.saa.portal.applicant;

public class ApplicationDegreeProgram {
	private String curric;
	private String term;
	private String idnum;
	/**
	 * Defaults to 0 until set.
	 */
	private int credentialNumber;
    //extra fields;
    private String curricName;
    private String  [] programCombo;
    
	public String getCurricName() {
		return curricName;
	}
	public void setCurricName(String curricName) {
		this.curricName = curricName;
	}
	public String getCurric() {
		return curric;
	}
	public void setCurric(String curric) {
		this.curric = curric;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getIdnum() {
		return idnum;
	}
	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}
	public int getCredentialNumber() {
		return credentialNumber;
	}
	public void setCredentialNumber(int credentialNumber) {
		this.credentialNumber = credentialNumber;
	}
	public String[] getProgramCombo() {
		return programCombo;
	}
	/**
	 * The array is stored and later returned by reference, so changes made through either the
	 * caller's array or the returned one are seen by the other.
	 */
	public void setProgramCombo(String[] programCombo) {
		this.programCombo = programCombo;
	}

	
	
    
    
}
