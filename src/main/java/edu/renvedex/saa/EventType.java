/*
 * Mutable bean for one event type, an int id and three strings, set and read through plain
 * accessors with no validation.
 */
package edu.renvedex.saa;

/**
 * One row of reginfo.eventTypes, as EventTypeFactory fills it.
 */
public class EventType {

	/**
	 * eventTypeId is a primitive, so an unfilled object reports 0 rather than null, while the
	 * string fields default to null.
	 */
	int eventTypeId;
	String eventTypeCode = null;
	String eventTypeName = null;
	String eventTypeDescription = null;

	public int getEventTypeId() {
		return eventTypeId;
	}
	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}
	public String getEventTypeCode() {
		return eventTypeCode;
	}
	public void setEventTypeCode(String eventTypeCode) {
		this.eventTypeCode = eventTypeCode;
	}
	public String getEventTypeName() {
		return eventTypeName;
	}
	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}
	public String getEventTypeDescription() {
		return eventTypeDescription;
	}
	public void setEventTypeDescription(String eventTypeDescription) {
		this.eventTypeDescription = eventTypeDescription;
	}
}
