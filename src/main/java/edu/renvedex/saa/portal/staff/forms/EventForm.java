package edu.renvedex.saa.portal.staff.forms;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a student event. eventId stays -1 for a new event; txType is INSERT, UPDATE or
 * DELETE. The event date travels as MM/dd/yyyy text and is read as a Date through
 * eventDateAsDate.
 */
public class EventForm extends ActionForm {

	/**
	 * SimpleDateFormat is not thread-safe; each form keeps its own instance.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * -1 marks an event not yet stored; stored ids replace it.
	 */
	int eventId = -1;
	int studentId;
	String eventTypeCode;
	String eventName;
	String eventDate;
	String eventComment;
	String eventScore;
	String eventCurriculum;
	/**
	 * INSERT, UPDATE or DELETE as text; no other value is checked for here.
	 */
	String txType;

	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}
	public String getEventTypeCode() {
		return eventTypeCode;
	}
	public void setEventTypeCode(String eventTypeCode) {
		this.eventTypeCode = eventTypeCode;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventDate() {
		return eventDate;
	}
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	/**
	 * The event date as a Date, or null when it is blank or not MM/dd/yyyy.
	 */
	public Date getEventDateAsDate() {
		// Null and whitespace-only text both read as no date.
		if (eventDate == null || "".equals(eventDate.trim()))
			return null;
		String text = eventDate.trim();
		// Strict parsing: a month of 13 or a day of 32 is refused instead of rolling over into a
		// later date.
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(text, pos);
		// parse stops at the first character it cannot use; the index check refuses text with
		// anything left over after the date.
		return (date == null || pos.getIndex() != text.length()) ? null : date;
	}
	public void setEventDateAsDate(Date date) {
		// Written back as MM/dd/yyyy, so the date round-trips through the text field; null clears
		// it.
		this.eventDate = (date == null ? null : sdf.format(date));
	}
	public String getEventComment() {
		return eventComment;
	}
	public void setEventComment(String eventComment) {
		this.eventComment = eventComment;
	}
	public String getEventScore() {
		return eventScore;
	}
	public void setEventScore(String eventScore) {
		this.eventScore = eventScore;
	}
	public String getEventCurriculum() {
		return eventCurriculum;
	}
	public void setEventCurriculum(String eventCurriculum) {
		this.eventCurriculum = eventCurriculum;
	}
	public String getTxType() {
		return txType;
	}
	public void setTxType(String txType) {
		this.txType = txType;
	}
}
