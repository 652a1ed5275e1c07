/*
 * Composite key for a course enrollment, made of a numeric id, the course-identifying text fields,
 * the booking date and the owning TermEnrollment. equals and hashCode both use all six fields in
 * the same order, so two instances are equal exactly when every field matches.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CourseEnrollmentId entity.
 */
public class CourseEnrollmentId implements Serializable {
	private Integer idnum;
	private String sname;
	private String course;
	private String instructorCode;
	private Date bookdate;
	private TermEnrollment termEnrollment;

	// Constructors

	/** full constructor */
	public CourseEnrollmentId(Integer idnum, String sname, String course,
			String instructorCode, Date bookdate, TermEnrollment termEnrollment) {
		// Stores the arguments as given; the Date and TermEnrollment references are shared with
		// the caller.
		this.idnum = idnum;
		this.sname = sname;
		this.course = course;
		this.instructorCode = instructorCode;
		this.bookdate = bookdate;
		this.termEnrollment = termEnrollment;
	}

	/** default constructor */
	public CourseEnrollmentId() {
	}

	// Property accessors

	public Integer getIdnum() {
		return this.idnum;
	}

	public void setIdnum(Integer idnum) {
		this.idnum = idnum;
	}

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

	public TermEnrollment getTermEnrollment() {
		return this.termEnrollment;
	}

	public void setTermEnrollment(TermEnrollment termEnrollment) {
		this.termEnrollment = termEnrollment;
	}

	public String toString() {
		return new ToStringBuilder(this).append("idnum", getIdnum()).append(
				"sname", getSname()).append("course", getCourse()).append(
				"instructorCode", getInstructorCode()).append("bookdate",
				getBookdate()).append("termEnrollment", getTermEnrollment())
				.toString();
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CourseEnrollmentId))
			return false;
		CourseEnrollmentId castOther = (CourseEnrollmentId) other;

		// EqualsBuilder compares field by field with equals, counting two nulls as a match and
		// null against non-null as a mismatch; whether termEnrollment matches therefore depends on
		// TermEnrollment's own equals.
		return new EqualsBuilder().append(this.getIdnum(), castOther.getIdnum())
				.append(this.getSname(), castOther.getSname()).append(
						this.getCourse(), castOther.getCourse()).append(
						this.getInstructorCode(), castOther.getInstructorCode())
				.append(this.getBookdate(), castOther.getBookdate()).append(
						this.getTermEnrollment(), castOther.getTermEnrollment())
				.isEquals();
	}

	public int hashCode() {
		// Must hash the same six fields that equals compares, so that equal keys give equal hash
		// codes. Every field has a setter, so changing one after the key is put in a hash-based
		// collection changes its hash, and the entry can no longer be found.
		return new HashCodeBuilder().append(getIdnum()).append(getSname())
				.append(getCourse()).append(getInstructorCode()).append(
						getBookdate()).append(getTermEnrollment())
				.toHashCode();
	}
}
