/*
 * Carries one petition row as a mutable bean of an int idnum, string codes and java.util.Date
 * dates, read and written through unchecked accessors.
 */
package edu.renvedex.saa;

import java.util.Date;

/**
 * A withdraw or readmit petition of reginfo.twithreadm, keyed by idnum, term and curriculum.
 */
public class WithdrawReadmit {

	/**
	 * idnum is a primitive, so an unfilled object reports 0; term and curriculum, the rest of the
	 * key, stay null until set.
	 */
	int idnum;
	String term = null;
	String curriculum = null;
	String code = null;
	Date effectiveDate = null;
	/**
	 * cancel is held as a string, not a boolean, so it keeps whatever value the row holds and
	 * nothing here tests it.
	 */
	String cancel = null;
	Date inDate = null;
	Date outDate = null;
	String comments = null;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getCurriculum() {
		return curriculum;
	}
	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Date getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public String getCancel() {
		return cancel;
	}
	public void setCancel(String cancel) {
		this.cancel = cancel;
	}
	public Date getInDate() {
		return inDate;
	}
	public void setInDate(Date inDate) {
		this.inDate = inDate;
	}
	public Date getOutDate() {
		return outDate;
	}
	public void setOutDate(Date outDate) {
		this.outDate = outDate;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
}
