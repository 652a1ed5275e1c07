package edu.renvedex.saa.tasks;

import edu.renvedex.saa.CurriculumEnrollment;

public class NewCurriculumEnrollment extends CurriculumEnrollment {


	/**
	 * instantiates the object and sets some default values
	 */
	public NewCurriculumEnrollment() {
		// The defaults below override whatever the superclass constructor set.
		super();

		// set some default values
		this.setAdmissionDate2( null );
		this.setAdmissionDate3( null );
		this.setAdvancementTerm( null );
		this.setAdvancementQuarters( 0 );
		this.setQuartersBilled( 0 );

	}
}
