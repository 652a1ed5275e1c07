/*
 * Changeable holder for one grade record's strings: student names, grade, term, course subject and
 * number, instructor code, grade date and id. Each setter stores its argument and each getter
 * returns it, null until it is set. GradesComparator orders these records by subjectName, then by
 * courseNumber.
 */
package edu.renvedex.saa;

public class GradesCollection {


	String firstname;
	String lastname;
	String grade;
	String namesort;
	String gradePerson;
	String term;
	String subjectName;
	String courseNumber;
	String instructorCode;
	/**
	 * Kept as a plain string; nothing here parses it or checks its format.
	 */
	String gradeDate;
	String idnum;
	String iterator;

	/**
	 * setFirstName and setLastName write the lower-case fields firstname and lastname, which the
	 * matching getters read back.
	 */
	public void setFirstName (String first) {
		this.firstname=first;
	}

	public void setLastName (String last) {
		this.lastname=last;
	}

	public void setGrade (String g) {
		this.grade=g;
	}

	public void setNamesort (String n) {
		this.namesort=n;
	}

	public void setGradePerson (String gp) {
		this.gradePerson=gp;
	}

	public void setTerm (String t) {
		this.term=t;
	}
	
	public void setSubjectName(String sname) {
		this.subjectName=sname;
	}

	public void setCourseNumber(String c) {
		this.courseNumber=c;
	}

	public void setInstructorCode(String icode) {
		this.instructorCode=icode;
	}

	public void setGradeDate(String da) {
		this.gradeDate=da;
	}

	public void setIdnum(String id) {
		this.idnum=id;
	}
	
	
	public void setIterator(String it) {
		this.iterator=it;
	}

	public String getFirstName() {
		return this.firstname;
	}


	public String getLastName() {
		return this.lastname;
	}


	public String getGrade() {
		return this.grade;
	}


	public String getNamesort() {
		return this.namesort;
	}


	public String getGradePerson() {
		return this.gradePerson;
	}


	public String getTerm() {
		return this.term;
	}

	public String getSubjectName() {
		return this.subjectName;
	}


	public String getCourseNumber() {
		return this.courseNumber;
	}


	public String getInstructorCode() {
		return this.instructorCode;
	}


	public String getGradeDate() {
		return this.gradeDate;
	}

	public String getIdnum() {
		return this.idnum;
	}


	public String getIterator() {
		return this.iterator;

	}
}
