package edu.renvedex.sis.admit;

// Constants that some of the component classes use as arguments.
public class Constants {

	/**
	 * Keys for per-school settings such as the last fee codes.
	 */
	public static final int MEDICINE = 1;
	public static final int NURSING = 2;
	public static final int PHARMACY = 3;
	public static final int DENTISTRY = 4;
	
}
