/*
 * A checked exception that declares no fields or constructors of its own.
 */
package edu.renvedex.saa.factory;

public class DatabaseUpdateException extends Exception {
}
