/*
 * Plain Struts form bean carrying a curriculum code and its name, a term, an idnum string and an
 * int credentialNumber that stays 0 until set. It adds no validation or reset, so values pass
 * through as submitted.
 */
package edu.renvedex.saa.portal.faculty.forms;

import org.apache.struts.action.ActionForm;

public class ApplicationDegreeProgramForm extends ActionForm {
	
	private String curric;
	private String curricName;
	private String term;
	private String idnum;
	private int credentialNumber;
	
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

}
