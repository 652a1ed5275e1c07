/*
 * Checked exception whose message always says that no database configuration was set.
 */
package edu.renvedex.saa.web;

class ConfigNotSetException extends Exception {
	public String getMessage() {
		return "No database configuration was set.";
	}
}
