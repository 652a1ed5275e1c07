/*
 * Holds a curric, grade option and grade given to the constructor, and exposes only getters for
 * them.
 */
package edu.renvedex.saa;

public class DefaultGrades {
	String curric, gradeopt, grade;

	public String getCurric() {
		return curric;
	}
	
	public String getGradeOpt() {
		return gradeopt;
	}
	
	public String getGrade() {
		return grade;
	}

	public DefaultGrades (String curric, String gradeopt, String grade) {
		this.curric = curric;
		this.gradeopt = gradeopt;
		this.grade = grade;
	}


}
