/*
 * Holds one history row as a mutable bean: every field is set and read through accessors that
 * store and return values unchanged, so null strings and dates pass straight through.
 */
package edu.renvedex.saa;

import java.util.Date;

/**
 * One change recorded in a student's history, a row of reginfo.tstudhist, as HistoryItemFactory
 * fills it.
 */
public class HistoryItem {

	int idnum;
	/**
	 * The date and the time are kept in two separate java.util.Date fields; nothing here combines
	 * or compares them, so code that needs one instant has to join them.
	 */
	Date createDate = null;
	Date createTime = null;
	String columnName = null;
	String columnDescription = null;
	/**
	 * oldValue and newValue are strings whatever the type of the changed column, so any conversion
	 * is left to the code that fills or shows them.
	 */
	String oldValue = null;
	String newValue = null;
	String key = null;
	String lastComment = null;
	String operator = null;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnDescription() {
		return columnDescription;
	}
	public void setColumnDescription(String columnDescription) {
		this.columnDescription = columnDescription;
	}
	public String getOldValue() {
		return oldValue;
	}
	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}
	public String getNewValue() {
		return newValue;
	}
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getLastComment() {
		return lastComment;
	}
	public void setLastComment(String lastComment) {
		this.lastComment = lastComment;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
}
