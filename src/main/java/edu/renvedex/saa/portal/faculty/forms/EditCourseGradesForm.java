package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for submitting a course's grades. Each gradeStudentIdentifiers entry is
 * grade;idnum;ucode;term;icode;name;bookdate;index, and students holds the indexes of the rows
 * whose grades are to be saved.
 */
public class EditCourseGradesForm extends ActionForm {
	/**
	 * Values are the index parts of gradeStudentIdentifiers entries, not positions in this array.
	 */
	private String[] students;
	private String[] gradeStudentIdentifiers;

	public String[] getStudents() {
		return students;
	}
	public void setStudents(String[] students) {
		this.students = students;
	}
	public String[] getGradeStudentIdentifiers() {
		return gradeStudentIdentifiers;
	}
	public void setGradeStudentIdentifiers(String[] gradeStudentIdentifiers) {
		this.gradeStudentIdentifiers = gradeStudentIdentifiers;
	}
	/**
	 * The form lives in the session; rows left unticked send nothing, so the choice is cleared first.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// Null rather than an empty array, so with no row ticked getStudents returns null.
		students = null;
	}
}
