/*
 * Value object for a course offering's identifying fields, unit range and enrollment count.
 * Equality and hashing use only term, department, course, name, icode and ucode, so units and
 * enrolled never affect them. getStudents fetches the StudentFactory from FactoryManager by
 * class-name string and asks it for this course's students.
 */
package edu.renvedex.saa.courses;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.util.ArrayList;

public class CourseData {
	private String term;
	private String department;
	private String course;
	private double minimumUnits;
	private double maximumUnits;
	private String name;
	private String icode;
	private int enrolled;
	private String ucode;
	
	/**
	 * A null term, department, course, icode or ucode on the argument, or a null in any of the six
	 * fields on this object, makes the result false. Such an instance is therefore not equal even
	 * to itself.
	 */
	public boolean equals(Object o) {
		if (o instanceof CourseData) {
			CourseData cd = (CourseData)o;
			try {
				return (cd.getTerm().equals(term) && cd.getDepartment().equals(department) && cd.getCourse().equals(course) && cd.getName().equals(name) && cd.getICode().equals(icode) && cd.getUcode().equals(ucode));
			} catch (NullPointerException npe) {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * The usual 17/31 fold over the same six fields. Nulls count as 0, and the name goes through
	 * getName, so a null name hashes like "".
	 */
	public int hashCode() {
		int h = 17;
		h = 31 * h + (term != null ? term.hashCode() : 0);
		h = 31 * h + (department != null ? department.hashCode() : 0);
		h = 31 * h + (course != null ? course.hashCode() : 0);
		h = 31 * h + getName().hashCode();
		h = 31 * h + (icode != null ? icode.hashCode() : 0);
		h = 31 * h + (ucode != null ? ucode.hashCode() : 0);
		return h;
	}
	public void setNumberOfEnrolledStudents(int enrolled) {
		this.enrolled = enrolled;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public void setICode(String icode) {
		this.icode = icode;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public void setMinimumUnits(double minimumUnits) {
		this.minimumUnits = minimumUnits;
	}
	public void setMaximumUnits(double maximumUnits) {
		this.maximumUnits = maximumUnits;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getICode() {
		return icode;
	}
	/**
	 * Never returns null: a missing name reads as an empty string.
	 */
	public String getName() {
		return name != null ? name : "";
	}
	public double getMinimumUnits() {
		return minimumUnits;
	}
	public double getMaximumUnits() {
		return maximumUnits;
	}
	public String getCourse() {
		return course;
	}
	public String getDepartment() {
		return department;
	}
	public String getTerm() {
		return term;
	}
	public int getNumberOfEnrolledStudents() {
		return enrolled;
	}
	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	
	/**
	 * The factory is looked up and cast on every call, and the returned list is not stored on this
	 * object.
	 */
	public ArrayList getStudents() {
		StudentFactory factory = (StudentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
		return factory.getByCourse(this);
	}
}
