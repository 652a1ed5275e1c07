/*
 * Carries one event's columns between the database and its callers as a mutable bean: setters
 * store values without checks, getters return them as stored, and the object keeps no state beyond
 * its fields.
 */
package edu.renvedex.saa;

import java.util.Date;

/**
 * One student event, read from reginfo.vevents and written to reginfo.tstcurevent by
 * EventFactory. eventId is 0 until the event has been read back from the database.
 */
public class Event {

	/**
	 * A primitive, so it can never be null; a caller testing whether an event is unsaved must
	 * compare it with 0.
	 */
	int eventId;
	int idnum;
	String eventTypeCode = null;
	String eventName = null;
	/**
	 * The Date fields hold the caller's java.util.Date objects themselves, so a later change to a
	 * passed Date shows through this event.
	 */
	Date eventDate = null;
	String eventComment = null;
	String eventScore = null;
	/**
	 * eventStatus is also a primitive and reads 0 when never set.
	 */
	int eventStatus;
	Date createTime = null;
	String createUser = null;
	Date lastUpdateTime = null;
	String lastUpdateUser = null;
	/**
	 * eventCurriculum and eventCurriculumName are separate strings; setting one leaves the other
	 * unchanged.
	 */
	String eventCurriculum = null;
	String eventCurriculumName = null;

	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	/**
	 * The student's id is the event's idnum.
	 */
	public void setStudentId(int studentId) {
		// Writes the same field as setIdnum, so whichever of the two runs last decides what
		// getIdnum returns.
		this.idnum = studentId;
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
	public Date getEventDate() {
		return eventDate;
	}
	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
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
	public int getEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getLastUpdateUser() {
		return lastUpdateUser;
	}
	public void setLastUpdateUser(String lastUpdateUser) {
		this.lastUpdateUser = lastUpdateUser;
	}
	public String getEventCurriculum() {
		return eventCurriculum;
	}
	public void setEventCurriculum(String eventCurriculum) {
		this.eventCurriculum = eventCurriculum;
	}
	public String getEventCurriculumName() {
		return eventCurriculumName;
	}
	public void setEventCurriculumName(String eventCurriculumName) {
		this.eventCurriculumName = eventCurriculumName;
	}
}
