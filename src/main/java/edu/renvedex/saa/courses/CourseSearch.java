package edu.renvedex.saa.courses;

/**
 * The criteria of a course search: a department and a term.
 */
public class CourseSearch {
	/**
	 * Plain Strings; nothing here checks that the department or term exists.
	 */
	private String departments;
	private String terms;

	public String getDepartments() {
		return departments;
	}
	public void setDepartments(String departments) {
		this.departments = departments;
	}
	public String getTerms() {
		return terms;
	}
	public void setTerms(String terms) {
		this.terms = terms;
	}
}
