/*
 * Holds one student's grade in one course, with the grade type, curriculum, submission time, legal
 * and default grade choices, two status codes and a book date. Besides its accessors it answers
 * two questions. isWithdrawn is true when either code is "W" in any case. isAssignable is true
 * when the grade is "NR" or was submitted within the last 24 hours.
 */
package edu.renvedex.saa.courses;

import edu.renvedex.saa.Student;

import java.sql.Timestamp;
import java.util.ArrayList;

public class CourseGrade {
	private Student s;
	private CourseData cd;
	private DefaultGrade dg;
	private LegalGrades lg;
	private String grade;
	private String gradeType;
	private String curriculum;
	private String gradeTypeName;
	private Timestamp timeGradeSubmitted;
	private String curriculumName;
	private ArrayList gradeOptions;
	private String code1;
	private String code2;
	private String bookdate;
	
	/**
	 * getCode1 and getCode2 turn null into "", so a missing code counts as not withdrawn instead
	 * of throwing.
	 */
	public boolean isWithdrawn() {
		return (getCode1().toUpperCase().equals("W") || getCode2().toUpperCase().equals("W"));
	}
	
	/**
	 * Grade must be non-null, and the timestamp must be non-null unless the grade is "NR", since
	 * || skips it then. Example: grade "B" submitted 23 hours ago is after the cutoff, so the
	 * result is true; at 25 hours ago it is false.
	 */
	public boolean isAssignable() {
		// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int before it is
		// subtracted from the long clock value.
		Timestamp oneDayAgo = new Timestamp(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
		return (getGrade().equalsIgnoreCase("NR") || getTimeGradeSubmitted().after(oneDayAgo));
	}
	
	public String getCode1() {
		return code1 != null ? code1 : "";
	}
	
	public void setCode1(String code) {
		this.code1 = code;
	}
	
	public String getCode2() {
		return code2 != null ? code2 : "";
	}
	
	public void setCode2(String code) {
		this.code2 = code;
	}
	
	public String getBookdate() { return bookdate; }
	
	public void setBookdate(String bookdate) { this.bookdate = bookdate; }
	
	public ArrayList getGradeOptions() {
		return gradeOptions;
	}
	public void setGradeOptions(ArrayList gradeOptions) {
		this.gradeOptions = gradeOptions;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getGrade() {
		return grade;
	}
	public void setStudent(Student s) {
		this.s = s;
	}
	public void setCourseData(CourseData cd) {
		this.cd = cd;
	}
	public CourseData getCourseData() {
		return cd;
	}
	public Student getStudent() {
		return s;
	}
	public DefaultGrade getDefaultGrade() {
		return dg;
	}
	public LegalGrades getLegalGrades() {
		return lg;
	}
	public void setLegalGrades(LegalGrades lg) {
		this.lg = lg;
	}
	public void setDefaultGrade(DefaultGrade dg) {
		this.dg = dg;
	}
	public String getGradeType() {
		return gradeType;
	}
	public void setGradeType(String gradeType) {
		this.gradeType = gradeType;
	}
	public String getCurriculum() {
		return curriculum;
	}
	public String getCurriculumName() {
		return curriculumName;
	}
	public void setCurriculumName(String curriculumName) {
		this.curriculumName = curriculumName;
	}
	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}
	public String getGradeTypeName() {
		return gradeTypeName;
	}
	public void setGradeTypeName(String gradeTypeName) {
		this.gradeTypeName = gradeTypeName;
	}
	public Timestamp getTimeGradeSubmitted() {
		return timeGradeSubmitted;
	}
	public void setTimeGradeSubmitted(Timestamp timeGradeSubmitted) {
		this.timeGradeSubmitted = timeGradeSubmitted;
	}
}
