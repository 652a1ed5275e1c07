/*
 * Records a student's enrollment in a curriculum: admission dates, candidacy and billing counts, a
 * fee type, a degree program and the Curriculum itself, keyed by a CurriculumEnrollmentId. equals,
 * hashCode and toString each look only at that id. The curriculum link is the step
 * CourseEnrollment.getLegalGradeOptions passes through to reach a curriculum's legal grade
 * options.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CurriculumEnrollment entity.
 */
public class CurriculumEnrollment implements Serializable {
	/**
	 * The composite key, and the only field that equals and hashCode compare; the minimal
	 * constructor sets nothing else.
	 */
	private CurriculumEnrollmentId id;
	private Date admissionDate1;
	private Date admissionDate2;
	private Date admissionDate3;
	private String candidacyTerm;
	/**
	 * The counts are boxed Integers and may be null, so unboxing an unset one in arithmetic throws
	 * NullPointerException.
	 */
	private Integer candidacyQuarters;
	private Integer candidacyQuartersThrough;
	private Integer quartersBilled;
	private FeeType professionalFee;
	private DegreeProgram degreeProgram;
	/**
	 * Must be set before CourseEnrollment.getLegalGradeOptions runs, because it calls
	 * getLegalGradeOptions on this object without a null check.
	 */
	private Curriculum curriculum;

	// Constructors

	/** full constructor */
	public CurriculumEnrollment(CurriculumEnrollmentId id, Date admissionDate1,
			Date admissionDate2, Date admissionDate3, String candidacyTerm,
			Integer candidacyQuarters, Integer candidacyQuartersThrough,
			Integer quartersBilled, FeeType professionalFee, DegreeProgram degreeProgram, 
			Curriculum curriculum) {
		this.id = id;
		this.admissionDate1 = admissionDate1;
		this.admissionDate2 = admissionDate2;
		this.admissionDate3 = admissionDate3;
		this.candidacyTerm = candidacyTerm;
		this.candidacyQuarters = candidacyQuarters;
		this.candidacyQuartersThrough = candidacyQuartersThrough;
		this.quartersBilled = quartersBilled;
		this.professionalFee = professionalFee;
		this.degreeProgram = degreeProgram;
		this.curriculum = curriculum;
	}

	/** default constructor */
	public CurriculumEnrollment() {
	}

	/** minimal constructor */
	public CurriculumEnrollment(CurriculumEnrollmentId id) {
		// Leaves all dates, counts and links null, including curriculum.
		this.id = id;
	}

	// Property accessors

	public CurriculumEnrollmentId getId() {
		return this.id;
	}

	public void setId(CurriculumEnrollmentId id) {
		this.id = id;
	}

	public Date getAdmissionDate1() {
		return this.admissionDate1;
	}

	public void setAdmissionDate1(Date admissionDate1) {
		this.admissionDate1 = admissionDate1;
	}

	public Date getAdmissionDate2() {
		return this.admissionDate2;
	}

	public void setAdmissionDate2(Date admissionDate2) {
		this.admissionDate2 = admissionDate2;
	}

	public Date getAdmissionDate3() {
		return this.admissionDate3;
	}

	public void setAdmissionDate3(Date admissionDate3) {
		this.admissionDate3 = admissionDate3;
	}

	public String getCandidacyTerm() {
		return this.candidacyTerm;
	}

	public void setCandidacyTerm(String candidacyTerm) {
		this.candidacyTerm = candidacyTerm;
	}

	public Integer getCandidacyQuarters() {
		return this.candidacyQuarters;
	}

	public void setCandidacyQuarters(Integer candidacyQuarters) {
		this.candidacyQuarters = candidacyQuarters;
	}

	public Integer getCandidacyQuartersThrough() {
		return this.candidacyQuartersThrough;
	}

	public void setCandidacyQuartersThrough(Integer candidacyQuartersThrough) {
		this.candidacyQuartersThrough = candidacyQuartersThrough;
	}

	public Integer getQuartersBilled() {
		return this.quartersBilled;
	}

	public void setQuartersBilled(Integer quartersBilled) {
		this.quartersBilled = quartersBilled;
	}

	public FeeType getProfessionalFee() {
		return this.professionalFee;
	}

	public void setProfessionalFee(FeeType professionalFee) {
		this.professionalFee = professionalFee;
	}

	public DegreeProgram getDegreeProgram() {
		return this.degreeProgram;
	}

	public void setDegreeProgram(DegreeProgram degreeProgram) {
		this.degreeProgram = degreeProgram;
	}

	public Curriculum getCurriculum() {
		return this.curriculum;
	}

	public void setCurriculum(Curriculum curriculum) {
		this.curriculum = curriculum;
	}

	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).toString();
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CurriculumEnrollment))
			return false;
		CurriculumEnrollment castOther = (CurriculumEnrollment) other;

		// Only ids are compared: two enrollments with equal ids are equal even if their dates or
		// curriculum differ. Two instances with null ids are also equal, because EqualsBuilder
		// counts two nulls as a match.
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.isEquals();
	}

	public int hashCode() {
		// Hashes only the id to stay consistent with equals; changing the id while the object sits
		// in a hash-based collection makes the entry unreachable.
		return new HashCodeBuilder().append(getId()).toHashCode();
	}
}
