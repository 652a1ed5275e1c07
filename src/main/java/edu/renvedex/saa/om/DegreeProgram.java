package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DegreeProgram entity, identified by its DegreeProgramId (student idnum and program number).
 */
public class DegreeProgram implements Serializable {
	/**
	 * equals and hashCode are not overridden here, so two programs holding equal ids are still
	 * unequal and count twice in a set.
	 */
	private DegreeProgramId id;

	// Constructors

	/** default constructor */
	public DegreeProgram() {
	}

	/** full constructor */
	public DegreeProgram(DegreeProgramId id) {
		this.id = id;
	}

	// Property accessors

	public DegreeProgramId getId() {
		return this.id;
	}

	public void setId(DegreeProgramId id) {
		this.id = id;
	}

	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).toString();
	}
}
