package edu.renvedex.saa.portal.struts.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form for choosing a term and a course of the active faculty member. course is an index into
 * the session list "term_courses"; lastTerm is the term shown last, so a changed term can be told
 * apart from a course pick; grade optionally narrows the grades shown; forward names the page to
 * show next.
 */
public class SelectCourseForm extends ActionForm {
	private String term;
	private String lastTerm;
	/**
	 * An index into the session list "term_courses", kept as text, not a course code; a changed
	 * term can make an old index point elsewhere.
	 */
	private String course;
	private String grade;
	private String forward;

	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getLastTerm() {
		return lastTerm;
	}
	public void setLastTerm(String lastTerm) {
		this.lastTerm = lastTerm;
	}
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getForward() {
		return forward;
	}
	public void setForward(String forward) {
		this.forward = forward;
	}
}
