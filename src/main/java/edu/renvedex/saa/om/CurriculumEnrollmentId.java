/*
 * Composite key pairing a curriculum code with a numeric id, compared and hashed on both fields
 * together.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CurriculumEnrollmentId entity.
 */
public class CurriculumEnrollmentId implements Serializable {
	// Fields

	private String curric;
	private Integer idnum;

	// Constructors

	/** full constructor */
	public CurriculumEnrollmentId(String curric, Integer idnum) {
		this.curric = curric;
		this.idnum = idnum;
	}

	/** default constructor */
	public CurriculumEnrollmentId() {
	}

	// Property accessors

	public String getCurric() {
		return this.curric;
	}

	public void setCurric(String curric) {
		this.curric = curric;
	}

	public Integer getIdnum() {
		return this.idnum;
	}

	public void setIdnum(Integer idnum) {
		this.idnum = idnum;
	}

	public String toString() {
		return new ToStringBuilder(this).append("curric", getCurric()).append(
				"idnum", getIdnum()).toString();
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CurriculumEnrollmentId))
			return false;
		CurriculumEnrollmentId castOther = (CurriculumEnrollmentId) other;

		// Both parts must match: ("X", 5) equals ("X", 5) but not ("x", 5), because the text is
		// compared case-sensitively with String.equals and the Integers by value.
		return new EqualsBuilder().append(this.getCurric(),
				castOther.getCurric()).append(this.getIdnum(),
				castOther.getIdnum()).isEquals();
	}

	public int hashCode() {
		// Hashes the same two fields in the same order as equals, so equal keys always produce the
		// same hash.
		return new HashCodeBuilder().append(getCurric()).append(getIdnum())
				.toHashCode();
	}

}
