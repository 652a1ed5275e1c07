package edu.renvedex.saa.courses.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form of the course search: the department and term to search, and the action ("search").
 */
public class CourseSearchForm extends ActionForm {
	/**
	 * Struts fills these by property name from the request, so renaming a getter or setter breaks
	 * the binding.
	 */
	private String department;
	private String terms;
	private String action;

	public void setDepartment(String department) {this.department = department;}
	public String getDepartment() {return department;}
	public void setTerms(String terms) {this.terms = terms;}
	public String getTerms() {return terms;}
	public void setAction(String action) {this.action = action;}
	public String getAction() {return action;}
}
