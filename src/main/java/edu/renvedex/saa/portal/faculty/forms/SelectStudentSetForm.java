/*
 * Struts form bean that carries the chosen student identifiers, a source string, a select-all flag
 * and an action string from the request to the action.
 */
package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SelectStudentSetForm extends ActionForm {
	private String[] students;
	private String source;
	private boolean selectAll;
	private String action;
	
	public SelectStudentSetForm() {
		
	}
	public void setAction(String action) {this.action = action;}
	public String getAction() {return action;}
	public void setSelectAll(boolean value) {this.selectAll = value;}
	public boolean getSelectAll() {return this.selectAll;}
	public void setSource(String value) {this.source = value;}
	public String getSource() {return this.source;}
	public void setStudents(String[] value) {this.students = value;}
	public String[] getStudents() {return this.students;}
	/**
	 * Struts calls this before filling the form, so unchecked boxes leave students null and
	 * selectAll false; action is not cleared and keeps its previous value.
	 */
	public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
		super.reset(actionMapping, httpServletRequest);
		this.students = null;
		this.selectAll = false;
		this.source = null;
	}

}
