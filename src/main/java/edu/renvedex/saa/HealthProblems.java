/*
 * Declares an empty class in this package, with no fields or methods.
 */
package edu.renvedex.saa;

public class HealthProblems {

}
