package edu.renvedex.saa;

/**
 * A term enrollment together with its student, so a list of enrollments can show the student's
 * name beside each row (student.firstName, student.lastName, ...).
 */
public class StudentTermEnrollment extends TermEnrollment {

	/**
	 * Null until setStudent runs, so the student's name cannot be shown before then.
	 */
	Student student = null;

	public Student getStudent() {
		return student;
	}
	public void setStudent(Student student) {
		this.student = student;
	}
}
