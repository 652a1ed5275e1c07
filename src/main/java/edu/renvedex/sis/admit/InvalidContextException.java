/*
 * Exception for a null context that always reports one fixed message.
 */
package edu.renvedex.sis.admit;

public class InvalidContextException extends Exception {
    public String getMessage() {
        return "The context was null.  This was probably due to an error connecting to the database.";
    }
}
