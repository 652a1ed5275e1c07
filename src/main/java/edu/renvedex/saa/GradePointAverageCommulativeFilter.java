/*
 * Test over cumulative grade figures, implemented by GraduateAcademicJeopardyFilter.
 */
package edu.renvedex.saa;

public interface GradePointAverageCommulativeFilter {
	public boolean gpaCommulativePasses(GradeAverageCommulative gac);
}
