package edu.renvedex.saa;

import java.util.Date;

/**
 * One recipient of a mailing (an applicant, type "A", or a student, type "S") with the address the
 * mailing went to, as MailRecipientFactory fills it. The address is null when the mailing has none.
 */
public class MailRecipient {

	/**
	 * The id is a String for both recipient types and holds whatever id was set.
	 */
	String id = null;
	String firstName = null;
	String lastName = null;
	String suffix = null;
	String type = null;
	CommonAddress address = null;
	/**
	 * recordId defaults to 0 until setRecordId runs.
	 */
	int recordId;
	Date mailedDate = null;
	/**
	 * False by default, so a recipient is not marked failed unless setFailed(true) is called.
	 */
	boolean failed = false;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public CommonAddress getAddress() {
		return address;
	}
	public void setAddress(CommonAddress address) {
		this.address = address;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public Date getMailedDate() {
		return mailedDate;
	}
	public void setMailedDate(Date mailedDate) {
		this.mailedDate = mailedDate;
	}
	public boolean getFailed() {
		return failed;
	}
	public void setFailed(boolean failed) {
		this.failed = failed;
	}
}
