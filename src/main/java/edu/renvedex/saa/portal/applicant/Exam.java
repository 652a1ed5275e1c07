package edu.renvedex.saa.portal.applicant;

import java.sql.Date;

/**
 * One exam score of an application (a row of applicant.vapplexam), filled by ExamFactory and
 * copied to and from ExamForm with PropertyUtils, so both keep the same property types. The
 * idnum of the row is kept in ssn.
 */
public class Exam {
	private String ssn;
	private String curriculum;
	private String term;
	private String score;
	private String percentile;
	/** examtype code, e.g. 1 GRE verbal, 2 GRE quantitative, 4 GRE analytical, 24 TOEFL */
	private int type;
	/** longname of the exam type */
	private String typeName;
	/** examseq, given by the database on insert */
	private int sequence;
	/** the date of the exam; an exam entered without one is dated the day it is entered */
	private Date examDate = new Date(System.currentTimeMillis());
	/** where the score came from */
	private String source;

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
