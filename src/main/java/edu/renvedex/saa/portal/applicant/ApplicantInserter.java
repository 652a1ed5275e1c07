/*
 * Adds an admit entry point that takes one ApplicantTerm to the inherited StudentInserter.
 */
package edu.renvedex.saa.portal.applicant;

import edu.renvedex.sis.admit.StudentInserter;

public class ApplicantInserter extends StudentInserter {
	
	public void admit(ApplicantTerm application)  {
	}

}
