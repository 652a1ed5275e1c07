package edu.renvedex.sis.admit;

/**
 * Only code in this package can create it, because the constructor is package-private.
 */
public class InvalidConnectionException extends Exception {

    /**
     * Constructor
     * @param s the exception message
     */
    InvalidConnectionException (String s) {
        super(s);
    }
}
