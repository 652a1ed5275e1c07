package edu.renvedex.saa.courses;

/**
 * One grade allowed for a curriculum and grade type (a row of studylst.studylst_currgrade).
 */
public class LegalGrades {
	/**
	 * One object per allowed grade; curriculum and grade type repeat across the grades of one set.
	 */
	private String curric;
	private String gradeType;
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
}
