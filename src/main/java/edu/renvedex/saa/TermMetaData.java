/*
 * Holds one term's boundary dates (term, instruction, classes and clinic) plus its long, middle
 * and short names and its term code, all set and read through plain accessors. Only the term start
 * date has a formatted form, built by the per-object sdf field.
 */
package edu.renvedex.saa;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TermMetaData {
	
	private Date dtTermStart;
	private Date dtTermEnd;
	
	private Date dtInstructionStart;
	
	private Date dtClassesStart;
	private Date dtClassesEnd;
	
	private Date dtClinicEnd;
	
	private String nameLong;
	private String nameMiddle;
	private String nameShort;
	private String termCode;
	
	public void setTermStart(Date termStart) {
		this.dtTermStart = termStart;
	}
	
	
	public void setTermEnd(Date termEnd) {
		this.dtTermEnd = termEnd;
	}
	
	public void setInstructionStart(Date instructionStart) {
		this.dtInstructionStart = instructionStart;
	}
	
	public void setClassesStart(Date classesStart) {
		this.dtClassesStart = classesStart;
	}
	
	public void setClassesEnd(Date classesEnd) {
		this.dtClassesEnd = classesEnd;
	}
	
	public void setLongName(String longName) {
		this.nameLong = longName;
	}
	
	public void setMiddleName(String middleName) {
		this.nameMiddle = middleName;
	}
	
	public void setShortName(String shortName) {
		this.nameShort = shortName;
	}
	
	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}
	
	public void setClinicEnd(Date clinicEnd) {
		this.dtClinicEnd = clinicEnd;
	}
	
	/**
	 * Each TermMetaData creates its own formatter, which uses the JVM's default locale and time
	 * zone and produces month, day and four-digit year joined by hyphens.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
	
	public String getShortName() {
		return nameShort;
	}
	
	public String getMiddleName() {
		return nameMiddle;
	}
	
	public String getLongName() {
		return nameLong;
	}
	
	public Date getTermStart() {
		return dtTermStart;
	}
	
	/**
	 * A null start date makes format throw NullPointerException, so setTermStart must be called
	 * first.
	 */
	public String getTermStartFormatted() {
		return sdf.format(dtTermStart);
	}
	public Date getTermEnd() {
		return dtTermEnd;
	}

	public Date getClassesStart() {
		return dtClassesStart;
	}

	public Date getClassesEnd() {
		return dtClassesEnd;
	}

	public Date getInstructionStart() {
		return dtInstructionStart;
	}	
	
	public Date getClinicEnd() {
		return dtClinicEnd;
	}
	
	public String getTermCode() {
		return termCode;
	}
}
