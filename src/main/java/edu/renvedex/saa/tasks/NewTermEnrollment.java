/*
 * Starts a term enrollment with fixed defaults: placeholder "#" codes, "NG" degree status, "XR"
 * registration status and primary curriculum.
 */
package edu.renvedex.saa.tasks;

import edu.renvedex.saa.TermEnrollment;

public class NewTermEnrollment extends TermEnrollment {


	/**
	 * instantiates the object and sets some default values
	 */
	public NewTermEnrollment() {
		// The base constructor runs first, so these values replace whatever it sets.
		super();

		// set some default values
		this.setDegreeStatus( "NG" );
		this.setClinicalLocationCode( "#" );
		this.setEntryStatus( "N" );
		this.setRegistrationStatus( "XR" );
		this.setHoldPacket( " " );
		this.setOffsiteCode( "#" );
		this.setPrimaryCurriculum( true );
		this.setProgramCode( "#" );
		this.setReducedFeeCode( "#" );
		this.setResidencyFinalYear( "" );
		this.setSLRVerified( false );
		this.setSubsetCode( "#" );
	}
}
