/*
 * Declares a class with a static main entry point taking arguments.
 */
package edu.renvedex.sis.admit;

public class PasswordFileCreator {

    public static void main(String[] args) {
    }
}
