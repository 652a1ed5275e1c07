package edu.renvedex.saa.courses;

/**
 * The grade preselected for a curriculum and grade type when a course grade is still missing
 * (a row of ucsfreg.tdefaultgrade).
 */
public class DefaultGrade {
	private String curric;
	private String gradeType;
	/**
	 * toString returns this field unchanged, so it returns null while the grade is unset.
	 */
	private String grade;

	public String getCurric() {
		return curric;
	}
	public void setCurric(String curric) {
		this.curric = curric;
	}
	public String getGradeType() {
		return gradeType;
	}
	public void setGradeType(String gradeType) {
		this.gradeType = gradeType;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	/**
	 * The grade itself, as FacultyAssignGradesAction writes it as the first field of a
	 * "grade;studentId;..." entry.
	 */
	public String toString() {
		return grade;
	}
}
