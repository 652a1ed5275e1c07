/*
 * Describes one curriculum: its code, display names, category and reporting fields, plus links to
 * a School, a DegreeObjective and a set of legal grade options. CourseEnrollment reads that set
 * and casts each member to LegalGrade, so the set is expected to hold only LegalGrade objects. No
 * equals or hashCode is overridden, so only identity decides equality. toString shows just the
 * code.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Curriculum entity.
 */
public class Curriculum implements Serializable {
	/**
	 * The only field toString reports, and one of the two that the minimal constructor requires.
	 */
	private String code;
	private String longName;
	private String mediumName;
	private String shortName;
	private String categoryCode;
	private String longCategoryName;
	private String shortCategoryName;
	private String UCOPSchoolCode;
	private String UCOPCurriculumCode;
	private String degreeObjectiveRequired;
	private String reportingUnit;
	private School school;
	private DegreeObjective degreeObjective;
	/**
	 * Raw Set with no element type; CourseEnrollment.getLegalGradeOptions casts its members to
	 * LegalGrade and throws ClassCastException on any other element.
	 */
	private Set legalGradeOptions;

	// Constructors

	/** full constructor */
	public Curriculum(String code, String longName, String mediumName,
			String shortName, String categoryCode, String longCategoryName,
			String shortCategoryName, String UCOPSchoolCode,
			String UCOPCurriculumCode, String degreeObjectiveRequired,
			String reportingUnit, School school,
			DegreeObjective degreeObjective, Set legalGradeOptions) {
		// Each argument is assigned directly; legalGradeOptions keeps the caller's own set object
		// rather than a copy.
		this.code = code;
		this.longName = longName;
		this.mediumName = mediumName;
		this.shortName = shortName;
		this.categoryCode = categoryCode;
		this.longCategoryName = longCategoryName;
		this.shortCategoryName = shortCategoryName;
		this.UCOPSchoolCode = UCOPSchoolCode;
		this.UCOPCurriculumCode = UCOPCurriculumCode;
		this.degreeObjectiveRequired = degreeObjectiveRequired;
		this.reportingUnit = reportingUnit;
		this.school = school;
		this.degreeObjective = degreeObjective;
		this.legalGradeOptions = legalGradeOptions;
	}

	/** default constructor */
	public Curriculum() {
	}

	/** minimal constructor */
	public Curriculum(String code, Set legalGradeOptions) {
		// Leaves every name, category and link field null; only code and the grade-option set are
		// filled, and that set is what CourseEnrollment's grade filtering reads.
		this.code = code;
		this.legalGradeOptions = legalGradeOptions;
	}

	// Property accessors

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLongName() {
		return this.longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getMediumName() {
		return this.mediumName;
	}

	public void setMediumName(String mediumName) {
		this.mediumName = mediumName;
	}

	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCategoryCode() {
		return this.categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getLongCategoryName() {
		return this.longCategoryName;
	}

	public void setLongCategoryName(String longCategoryName) {
		this.longCategoryName = longCategoryName;
	}

	public String getShortCategoryName() {
		return this.shortCategoryName;
	}

	public void setShortCategoryName(String shortCategoryName) {
		this.shortCategoryName = shortCategoryName;
	}

	public String getUCOPSchoolCode() {
		return this.UCOPSchoolCode;
	}

	public void setUCOPSchoolCode(String UCOPSchoolCode) {
		this.UCOPSchoolCode = UCOPSchoolCode;
	}

	public String getUCOPCurriculumCode() {
		return this.UCOPCurriculumCode;
	}

	public void setUCOPCurriculumCode(String UCOPCurriculumCode) {
		this.UCOPCurriculumCode = UCOPCurriculumCode;
	}

	public String getDegreeObjectiveRequired() {
		return this.degreeObjectiveRequired;
	}

	public void setDegreeObjectiveRequired(String degreeObjectiveRequired) {
		this.degreeObjectiveRequired = degreeObjectiveRequired;
	}

	public String getReportingUnit() {
		return this.reportingUnit;
	}

	public void setReportingUnit(String reportingUnit) {
		this.reportingUnit = reportingUnit;
	}

	public School getSchool() {
		return this.school;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	public DegreeObjective getDegreeObjective() {
		return this.degreeObjective;
	}

	public void setDegreeObjective(DegreeObjective degreeObjective) {
		this.degreeObjective = degreeObjective;
	}

	public Set getLegalGradeOptions() {
		// Returns the stored set itself, so a caller's additions or removals change what later
		// calls to CourseEnrollment.getLegalGradeOptions see.
		return this.legalGradeOptions;
	}

	public void setLegalGradeOptions(Set legalGradeOptions) {
		this.legalGradeOptions = legalGradeOptions;
	}

	public String toString() {
		// Only code is printed, so two curricula with the same code look identical in logs even
		// when other fields differ.
		return new ToStringBuilder(this).append("code", getCode()).toString();
	}
}
