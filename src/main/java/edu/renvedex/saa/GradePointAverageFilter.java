/*
 * Test over one term's grade figures, implemented by GraduateAcademicJeopardyFilter.
 */
package edu.renvedex.saa;

public interface GradePointAverageFilter {
	public boolean gpaPasses(GradeAverageTerm gpa);
}
