package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Subset entity, identified by its code.
 */
public class Subset implements Serializable {
	private String code;

	// Constructors

	/** default constructor */
	public Subset() {
	}

	/** full constructor */
	public Subset(String code) {
		this.code = code;
	}

	// Property accessors

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String toString() {
		// Prints as Subset@<hex identity hash>[code=...], with a null code shown as <null>, so the
		// text differs between equal codes.
		return new ToStringBuilder(this).append("code", getCode()).toString();
	}
}
