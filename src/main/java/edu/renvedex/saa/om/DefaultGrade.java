/*
 * Holds one default grade for a pairing of curriculum and grade option, stored as three text
 * fields. No equals or hashCode is overridden, so instances are equal only by identity;
 * CourseEnrollment keeps a reference to one.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DefaultGrade entity.
 */
public class DefaultGrade implements Serializable {
	private String curric;
	private String gradeopt;
	private String grade;

	// Constructors

	/** full constructor */
	public DefaultGrade(String curric, String gradeopt, String grade) {
		this.curric = curric;
		this.gradeopt = gradeopt;
		this.grade = grade;
	}

	/** default constructor */
	public DefaultGrade() {
	}

	// Property accessors

	public String getCurric() {
		return this.curric;
	}

	public void setCurric(String curric) {
		this.curric = curric;
	}

	public String getGradeopt() {
		return this.gradeopt;
	}

	public void setGradeopt(String gradeopt) {
		this.gradeopt = gradeopt;
	}

	/**
	 * @return String
	 */
	public String getGrade() {
		return grade;
	}

	/**
	 * Sets the grade.
	 * @param grade The grade to set
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String toString() {
		// Prints all three fields, unlike the enrollment classes, whose toString shows only their
		// key fields.
		return new ToStringBuilder(this).append("curric", getCurric()).append(
				"gradeopt", getGradeopt()).append("grade", getGrade())
				.toString();
	}
}
