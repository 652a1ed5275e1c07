package edu.renvedex.saa.portal.applicant;

/**
 * Simple class used to store an in-memory log message.  Pending messages are stored
 * in memory until flush is called by the logger. 
 * These are packaged private, and should not be/don't need to be exported.
 */
class LogMessage {
	
	String id = null;
	int level = 0;
	String message = null;
	/**
	 * ref may be null when the three-argument log call is used.
	 */
	String ref = null;
	
	LogMessage(String logid, int level, String message, String ref) {
		this.id = logid;
		this.level = level;
		this.message = message;
		this.ref = ref;
	}
	String getID() { return id; };
	int getLevel() { return this.level; };
	String getMessage() { return this.message; };
	String getReference() { return this.ref; };

}
