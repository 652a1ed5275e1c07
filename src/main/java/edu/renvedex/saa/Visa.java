/*
 * Holds a student's visa fields as a mutable bean; setters store values unchecked and getters
 * return them as stored.
 */
package edu.renvedex.saa;

import java.sql.Date;

/**
 * A student's visa, kept in the visa columns of reginfo.tstudent; VisaFactory reads and updates it.
 */
public class Visa {

	/**
	 * idnum is a primitive and reads 0 when unset.
	 */
	int idnum;
	/**
	 * These dates are java.sql.Date, not java.util.Date, so the setters accept only java.sql.Date
	 * values and a caller holding a java.util.Date must convert it first.
	 */
	Date effectiveDate = null;
	Date expirationDate = null;
	Date priorityDate = null;
	String type = null;
	String version = null;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	public Date getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	public Date getPriorityDate() {
		return priorityDate;
	}
	public void setPriorityDate(Date priorityDate) {
		this.priorityDate = priorityDate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
