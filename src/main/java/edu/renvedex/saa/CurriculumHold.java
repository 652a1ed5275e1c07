/*
 * Carries a hold code with two flags, onAdmit and onNewTerm; both flags are false and the code is
 * null until their setters run.
 */
package edu.renvedex.saa;

public class CurriculumHold
{
	boolean onAdmit = false;
	boolean onNewTerm = false;

	String holdCode = null;
	public boolean getOnAdmit() { return onAdmit; }
	public void setOnAdmit(boolean onAdmit) { this.onAdmit = onAdmit; }
	public boolean getOnNewTerm() { return onNewTerm; }
	public void setOnNewTerm(boolean onNewTerm) { this.onNewTerm = onNewTerm; }
	public String getHoldCode() { return holdCode; }	
	public void setHoldCode(String code) { holdCode = code; }
}
