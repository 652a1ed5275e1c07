/*
 * A named flag (name and setting come from Flag) with its default, priority, whether the student
 * may change it, and idnum, the student id that ReleaseInfo.loadReleaseInfo stores on each flag.
 */
package edu.renvedex.saa;

public class ReleaseFlag extends Flag {

	boolean blnReleasedByDefault;
	boolean blnUpdateableByStudent;
	int priority ;
	int idnum;

	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	
	public int getIdnum() {
		return this.idnum;
	}
	
	public void setReleasedByDefault(boolean blnReleasedByDefault ) {
		this.blnReleasedByDefault = blnReleasedByDefault;
	}

	public void setUpdateableByStudent(boolean blnUpdateableByStudent) {
		this.blnUpdateableByStudent = blnUpdateableByStudent;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	public boolean isUpdateableByStudent() {
		return this.blnUpdateableByStudent;
	}

	public boolean isReleasedByDefault() {
		return this.blnReleasedByDefault;
	}

	/**
	 * Matches either a String or another ReleaseFlag by name, ignoring case, so a flag can be
	 * found in a collection by its code text.
	 */
	public boolean equals(Object o) {
		if (o instanceof String) {
			if (((String) o).equalsIgnoreCase(this.getName())) {
				return true;
			}
		}
		if (o instanceof ReleaseFlag) {
			ReleaseFlag temp = (ReleaseFlag) o;
			return (temp.getName().equalsIgnoreCase(this.getName()));
		}
		return false;
	}
}
