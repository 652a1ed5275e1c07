/*
 * A named enrollment with its own id, tied to exactly one program.
 */
package edu.renvedex.om;

public interface ProgramEnrollment {

	
	public String getId();

	
	public String getName();

	
	public Program getProgram();



}
