/*
 * Holds one fee for a student and term, with an amount, text fields and two category flags. It
 * formats the amount as currency and the creation date as month-day-year text. setType marks the
 * PAY, PYL, PYC and PYE types as special.
 */
package edu.renvedex.saa;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;


public class Fee {
	String type;
	String description;
	String notes;
	double amount;

	/**
	 * Uses the default-locale currency format, so the output of getAmountFormatted depends on the
	 * JVM locale; 12.5 in a US locale gives $12.50.
	 */
	NumberFormat currencyFormatter=NumberFormat.getCurrencyInstance();
	/**
	 * Each fee owns its own SimpleDateFormat, which is not thread-safe, so a fee formatted from
	 * several threads needs outside locking.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("MM-dd-yyyy");
	Student student;
	String term;

	boolean blnIsBaseFee=false;
	boolean blnIsSpecialFee=false;
	Date createDate;

	/** returns the term for this fee */
	public String getTerm() {
		return term;
	}
	/** set the term for this fee */
	public void setTerm(String term) {
		this.term = term;
	}
	
	public Fee() {
		this.type=null;
		this.description=null;
		this.notes=null;
		this.amount=0.00d;
	}
	
	public Fee(String type,String description,String comment,double amount) {
		this.type=type;
		this.description=description;
		this.amount=amount;
	}

	/**
	 * Matching ignores case. This only ever sets the special flag, so changing to another type
	 * leaves it set unless setIsSpecialFee(false) is called.
	 */
	public void setType(String type) {
		this.type=type;
		if (type!=null && 
			(type.equalsIgnoreCase("PAY") || 
			type.equalsIgnoreCase("PYL") ||
			type.equalsIgnoreCase("PYC") ||
			type.equalsIgnoreCase("PYE")) ) this.blnIsSpecialFee=true;
	}

	public Student getStudent() {
		return student;
	}
	
	public void setStudent(Student student) {
		this.student=student;
	}

	public void setDescription(String description) {
		this.description=description;
	}

	public void setNotes(String notes) {
		this.notes=notes;
	}

	public void setAmount(double amount) {
		this.amount=amount;
	}

	public void setCreateDate(Date d) {
		this.createDate=d;
	}

	public String getNotes() {
		return this.notes;
	}
	
	public String getType() {
		return this.type;
	}

	public String getDescription() {
		return this.description;
	}

	public double getAmount() {
		return this.amount;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	/**
	 * Returns an empty string, not null, when no creation date is set.
	 */
	public String getCreateDateFormatted() {
		if (this.createDate!=null)		return sdf.format(this.createDate);
		return "";
	}

	public String getAmountFormatted() {
		return currencyFormatter.format(this.amount);
	}
	public void setIsBaseFee(boolean b) {
		this.blnIsBaseFee=b;
	}

	public void setIsSpecialFee(boolean b) {
		this.blnIsSpecialFee=b;
	}

	public boolean isBaseFee() {
		return this.blnIsBaseFee;
	}

	public boolean isSpecialFee() {
		return this.blnIsSpecialFee;
	}
	
}
