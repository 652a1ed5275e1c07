package edu.renvedex.saa.portal.applicant.forms;

import java.sql.Date;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the exam page. Its properties have the types of Exam, because ExamAction copies
 * between the two with PropertyUtils, which does not convert.
 */
public class ExamForm extends ActionForm {
	/** "insert" or "update", set by ExamAction for the page */
	private String action;
	/** the button pressed: "Insert Exam", "Update Exam" or "Delete Exam" */
	private String submit;
	/**
	 * Each property here must keep the name and type of the matching Exam property. PropertyUtils
	 * copies by name and does not convert, so changing a type on one side only breaks the copy in
	 * ExamAction.
	 */
	private String ssn;
	private String curriculum;
	private String term;
	/**
	 * score and percentile are Strings, so a blank or non-numeric entry is kept as typed.
	 */
	private String score;
	private String percentile;
	/**
	 * Unlike score, type is an int, so an unset type reads as 0. typeName is a separate property
	 * that is not derived from it.
	 */
	private int type;
	private String typeName;
	private int sequence;
	/** posted as yyyy-mm-dd; an exam entered without a date is dated the day it is entered */
	private Date examDate = new Date(System.currentTimeMillis());
	private String source;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public String getCurriculum() {
		return curriculum;
	}

	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPercentile() {
		return percentile;
	}

	public void setPercentile(String percentile) {
		this.percentile = percentile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
