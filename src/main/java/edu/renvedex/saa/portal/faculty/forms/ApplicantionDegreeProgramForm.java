/*
 * Plain Struts form bean for a degree program entry. It holds curriculum, term and idnum as
 * strings, credentialNumber as an int that stays 0 until set, and programCombo as an array, with
 * no validation or reset.
 */
package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

public class ApplicantionDegreeProgramForm extends ActionForm {
	
	private String curric;
	private String term;
	private String idnum;
	private int credentialNumber;
	private String programCombo[];
	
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
	public void setProgramCombo( String[] programCombo) {
		// The array is stored as given, and the getter hands back that same reference.
		this.programCombo = programCombo;
	}


}
