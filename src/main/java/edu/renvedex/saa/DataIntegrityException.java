package edu.renvedex.saa;

/* This exception is thrown when a process detects that an attempted action
 * would cause data integrity violations.
 */

public class DataIntegrityException extends Exception {
    /**
     * Checked exception carrying only a message; callers must declare or handle it.
     */
    public DataIntegrityException(String message) {
        super(message);
    }

}
