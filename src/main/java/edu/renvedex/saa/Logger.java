/*
 * Writes messages to standard output and exceptions to standard error, each prefixed with the
 * number i in brackets.
 */
package edu.renvedex.saa;

public class Logger {
	
		public static void log(String pString, int i) {

		System.out.println("["+i+"] "+pString);
	}

	public static void log(Exception e, int i) {
			System.err.println("["+i+"]");
			e.printStackTrace();
	}
	
	
}
