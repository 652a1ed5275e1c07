/*
 * Holds one log entry: its id, integer level, message text and reference string, all set by the
 * constructor and read through package-private getters.
 */
package edu.renvedex.sis.admit;

class LogMessage {
    String id = null;
    int level = 0;
    String message = null;
    String ref = null;
    
    LogMessage (String logid, int level, String message, String ref) {
        this.id = logid;
        this.level = level;
        this.message = message;
        this.ref = ref;
    }
    
    String getID() {
        return id;
    }
    
    int getLevel() {
        return level;
    }
    
    String getMessage() {
        return message;
    }
    
    String getReference() {
        return ref;
    }
}
