/*
 * Composite key of two Integers, an id number and a degree program number, with value-based equals
 * and hashCode over both.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DegreeProgramId entity.
 */
public class DegreeProgramId implements Serializable {

	// Fields

	private Integer idnum;
	private Integer degprog;

	// Constructors

	/** full constructor */
	public DegreeProgramId(Integer idnum, Integer degprog) {
		this.idnum = idnum;
		this.degprog = degprog;
	}

	/** default constructor */
	public DegreeProgramId() {
	}

	// Property accessors

	public Integer getIdnum() {
		return this.idnum;
	}

	public void setIdnum(Integer idnum) {
		this.idnum = idnum;
	}

	public Integer getDegprog() {
		return this.degprog;
	}

	public void setDegprog(Integer degprog) {
		this.degprog = degprog;
	}

	public String toString() {
		return new ToStringBuilder(this).append("idnum", getIdnum()).append(
				"degprog", getDegprog()).toString();
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof DegreeProgramId))
			return false;
		DegreeProgramId castOther = (DegreeProgramId) other;

		// EqualsBuilder compares the Integers with equals, so two separately boxed values such as
		// 1000 and 1000 match even though they are different objects; two nulls also match.
		return new EqualsBuilder().append(this.getIdnum(), castOther.getIdnum())
				.append(this.getDegprog(), castOther.getDegprog()).isEquals();
	}

	public int hashCode() {
		// Uses the same two fields as equals, so equal keys give equal hash codes; setting either
		// field changes the hash.
		return new HashCodeBuilder().append(getIdnum()).append(getDegprog())
				.toHashCode();
	}

}
