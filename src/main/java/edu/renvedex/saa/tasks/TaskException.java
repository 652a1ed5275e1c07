package edu.renvedex.saa.tasks;

/**
 * This class encapsulates the notion of an Exception that happens during Tasks.
 * 
 */
public class TaskException extends Exception {

	
	/**
	 * The message is passed through unchanged for later retrieval.
	 */
	public TaskException( String message ) {
		super( message );		
	}

}
