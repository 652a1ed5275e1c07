/*
 * Holds one student's enrollment in a course as a plain bean of text and date fields, linked to a
 * TermEnrollment and a DefaultGrade. getLegalGradeOptions walks from that TermEnrollment to its
 * CurriculumEnrollment and then to the Curriculum. It then filters the curriculum's set of
 * LegalGrade entries down to those whose grade option matches this enrollment's gradeOption. No
 * equals or hashCode is overridden, so two instances are equal only when they are the same object.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CourseEnrollment entity.
 */
public class CourseEnrollment implements Serializable {
	/**
	 * One of the five fields, with course, instructorCode, bookdate and termEnrollment, that the
	 * minimal constructor fills and toString prints; the rest stay null unless set.
	 */
	private String sname;
	private String course;
	private String instructorCode;
	private Date bookdate;
	private String booked;
	private String booker;
	private String gradesys;
	private String departmentCode;
	private String department;
	private Date prepDate;
	private String prepAccount;
	private String prepper;
	/**
	 * Units are kept as text, not numbers, so any comparison or sum needs the caller to parse them
	 * first.
	 */
	private String minimumUnits;
	private String maximumUnits;
	private String instructorName;
	private String title;
	private String gradeAc;
	private String summer;
	private String currentGrade;
	private String code1;
	private String code2;
	private String uniqueCode;
	private Date dateGradeAssigned;
	private String gradeDator;
	/**
	 * getLegalGradeOptions calls equalsIgnoreCase on this value, so it must be set before that
	 * method runs on a curriculum that has any legal grades.
	 */
	private String gradeOption;
	/**
	 * Start of the chain getLegalGradeOptions follows to reach the curriculum, so it must not be
	 * null when that method is called.
	 */
	private TermEnrollment termEnrollment;
	private DefaultGrade defaultGrade;

	// Constructors

	/** full constructor */
	public CourseEnrollment(String sname, String course,
			String instructorCode, Date bookdate, String booked,
			String booker, String gradesys, String departmentCode,
			String department, Date prepDate, String prepAccount,
			String prepper, String minimumUnits, String maximumUnits,
			String instructorName, String title, String gradeAc, String summer,
			String currentGrade, String code1, String code2, String uniqueCode,
			Date dateGradeAssigned, String gradeDator, String gradeOption,
			TermEnrollment termEnrollment, DefaultGrade defaultGrade) {
		// Assigns each argument straight to its field with no checks, so the Date and object
		// arguments are the caller's own instances, shared with this enrollment.
		this.sname = sname;
		this.course = course;
		this.instructorCode = instructorCode;
		this.bookdate = bookdate;
		this.booked = booked;
		this.booker = booker;
		this.gradesys = gradesys;
		this.departmentCode = departmentCode;
		this.department = department;
		this.prepDate = prepDate;
		this.prepAccount = prepAccount;
		this.prepper = prepper;
		this.minimumUnits = minimumUnits;
		this.maximumUnits = maximumUnits;
		this.instructorName = instructorName;
		this.title = title;
		this.gradeAc = gradeAc;
		this.summer = summer;
		this.currentGrade = currentGrade;
		this.code1 = code1;
		this.code2 = code2;
		this.uniqueCode = uniqueCode;
		this.dateGradeAssigned = dateGradeAssigned;
		this.gradeDator = gradeDator;
		this.gradeOption = gradeOption;
		this.termEnrollment = termEnrollment;
		this.defaultGrade = defaultGrade;
	}

	/** default constructor */
	public CourseEnrollment() {
	}

	/** minimal constructor */
	public CourseEnrollment(String sname, String course,
			String instructorCode, Date bookdate,
			TermEnrollment termEnrollment) {
		// Sets only the five identifying fields; all others, including gradeOption and
		// defaultGrade, stay null, and gradeOption must be set later before getLegalGradeOptions
		// is used.
		this.sname = sname;
		this.course = course;
		this.instructorCode = instructorCode;
		this.bookdate = bookdate;
		this.termEnrollment = termEnrollment;
	}

	// Property accessors

	public String getSname() {
		return this.sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getCourse() {
		return this.course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getInstructorCode() {
		return this.instructorCode;
	}

	public void setInstructorCode(String instructorCode) {
		this.instructorCode = instructorCode;
	}

	public Date getBookdate() {
		return this.bookdate;
	}

	public void setBookdate(Date bookdate) {
		this.bookdate = bookdate;
	}

	public String getBooked() {
		return this.booked;
	}

	public void setBooked(String booked) {
		this.booked = booked;
	}

	public String getBooker() {
		return this.booker;
	}

	public void setBooker(String booker) {
		this.booker = booker;
	}

	public String getGradesys() {
		return this.gradesys;
	}

	public void setGradesys(String gradesys) {
		this.gradesys = gradesys;
	}

	public String getDepartmentCode() {
		return this.departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getDepartment() {
		return this.department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public Date getPrepDate() {
		return this.prepDate;
	}

	public void setPrepDate(Date prepDate) {
		this.prepDate = prepDate;
	}

	public String getPrepAccount() {
		return this.prepAccount;
	}

	public void setPrepAccount(String prepAccount) {
		this.prepAccount = prepAccount;
	}

	public String getPrepper() {
		return this.prepper;
	}

	public void setPrepper(String prepper) {
		this.prepper = prepper;
	}

	public String getMinimumUnits() {
		return this.minimumUnits;
	}

	public void setMinimumUnits(String minimumUnits) {
		this.minimumUnits = minimumUnits;
	}

	public String getMaximumUnits() {
		return this.maximumUnits;
	}

	public void setMaximumUnits(String maximumUnits) {
		this.maximumUnits = maximumUnits;
	}

	public String getInstructorName() {
		return this.instructorName;
	}

	public void setInstructorName(String instructorName) {
		this.instructorName = instructorName;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGradeAc() {
		return this.gradeAc;
	}

	public void setGradeAc(String gradeAc) {
		this.gradeAc = gradeAc;
	}

	public String getSummer() {
		return this.summer;
	}

	public void setSummer(String summer) {
		this.summer = summer;
	}

	public String getCurrentGrade() {
		return this.currentGrade;
	}

	public void setCurrentGrade(String currentGrade) {
		this.currentGrade = currentGrade;
	}

	public String getCode1() {
		return this.code1;
	}

	public void setCode1(String code1) {
		this.code1 = code1;
	}

	public String getCode2() {
		return this.code2;
	}

	public void setCode2(String code2) {
		this.code2 = code2;
	}

	public String getUniqueCode() {
		return this.uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public Date getDateGradeAssigned() {
		return this.dateGradeAssigned;
	}

	public void setDateGradeAssigned(Date dateGradeAssigned) {
		this.dateGradeAssigned = dateGradeAssigned;
	}

	public String getGradeDator() {
		return this.gradeDator;
	}

	public void setGradeDator(String gradeDator) {
		this.gradeDator = gradeDator;
	}

	public String getGradeOption() {
		return this.gradeOption;
	}

	public void setGradeOption(String gradeOption) {
		this.gradeOption = gradeOption;
	}

	public TermEnrollment getTermEnrollment() {
		return this.termEnrollment;
	}

	public void setTermEnrollment(TermEnrollment termEnrollment) {
		this.termEnrollment = termEnrollment;
	}

	public DefaultGrade getDefaultGrade() {
		return this.defaultGrade;
	}

	public void setDefaultGrade(DefaultGrade defaultGrade) {
		this.defaultGrade = defaultGrade;
	}
	
	public List getLegalGradeOptions() {
		// Follows three links in turn; a null TermEnrollment, CurriculumEnrollment or Curriculum,
		// or a null set, ends the call with a NullPointerException.
		Set allGradeOptionsForCurriculum = getTermEnrollment().getCurriculumEnrollment().getCurriculum().getLegalGradeOptions();
		// A new list is built on each call, so callers may change it without touching the
		// curriculum's set; it is empty when nothing matches.
		List legalGrades = new ArrayList();
		Iterator iterator = allGradeOptionsForCurriculum.iterator();
		while (iterator.hasNext()) {
			// Each element of the set is expected to be a LegalGrade; any other type throws
			// ClassCastException here.
			LegalGrade legalGrade = (LegalGrade) iterator.next();
			// Matching ignores case: with gradeOption "p", entries whose option is "P" or "p" are
			// kept and one with "L" is dropped. An entry with a null option never matches, because
			// equalsIgnoreCase returns false for null.
			if (gradeOption.equalsIgnoreCase(legalGrade.getGradeopt())) {
				legalGrades.add(legalGrade);
			}
		}
		// Result order follows the set's iteration order, which depends on the Set implementation
		// given to the curriculum.
		return legalGrades;
	}

	public String toString() {
		// Prints only the five fields the minimal constructor sets; termEnrollment appears through
		// its own toString.
		return new ToStringBuilder(this).append("sname", getSname()).append(
				"course", getCourse()).append("instructorCode",
				getInstructorCode()).append("bookdate", getBookdate()).append(
				"termEnrollment", getTermEnrollment()).toString();
	}
}
