/*
 * Holds one mailing's values in plain fields, each with a getter and setter that read or replace
 * the value as given, with no checks or conversion.
 */
package edu.renvedex.saa.mail;

import java.util.Date;

/**
 * A mailing: one report request (a row of reports.requests) with its type's description and the
 * Crystal report that prints it.
 */
public class Mailing {
	/**
	 * Fields have package access, so classes in the mail package can set them without the setters;
	 * reportId and type stay 0 until set.
	 */
	int reportId;
	/**
	 * The Date getters and setters pass the same mutable Date object in and out, so changing a
	 * returned Date also changes this mailing.
	 */
	Date created;
	Date printed;
	/**
	 * arg1 to arg5 are stored as given; none of them is checked or parsed here.
	 */
	String arg1;
	String arg2;
	String arg3;
	String arg4;
	String arg5;
	String comments;
	int type;
	String description;
	String createdBy;
	String crystalId;

	public int getReportId() {
		return reportId;
	}
	public void setReportId(int reportId) {
		this.reportId = reportId;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public Date getPrinted() {
		return printed;
	}
	public void setPrinted(Date printed) {
		this.printed = printed;
	}
	public String getArg1() {
		return arg1;
	}
	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
	public String getArg2() {
		return arg2;
	}
	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}
	public String getArg3() {
		return arg3;
	}
	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}
	public String getArg4() {
		return arg4;
	}
	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}
	public String getArg5() {
		return arg5;
	}
	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCrystalId() {
		return crystalId;
	}
	public void setCrystalId(String crystalId) {
		this.crystalId = crystalId;
	}
}
