/*
 * Holds an emergency contact's name and relation code on top of the inherited address fields; the
 * relation is meant to be one of the four int constants, though setRelation accepts any int.
 */
package edu.renvedex.saa;

import java.sql.Connection;

public class EmergencyContactAddress extends CommonAddress{
	public static final int SPOUSE=1;
	public static final int PARENT=2;
	public static final int FRIEND=3;
	public static final int OTHER=4;
	
	String contactName;
	int relation;
	
	public static EmergencyContactAddress load(String id,Connection con) { 
		ConnectionFactory.closeConnection(con);
		return null;
	}
	
	public void setContactName(String n) {
		contactName=n;
	}

	public void setRelation(int rel) {
		relation=rel;
	}
	
	public int getRelation() {
		return relation;
	}
	
	public String getContactName() {
		return contactName;
	}

}
