/*
 * Tests a record for academic jeopardy in three separate ways: a course whose curriculum course
 * string starts with 5 and whose grade is F, D, I, U or NP; a term average below 3.0; or a
 * cumulative average below 3.0. True means the record matches.
 */
package edu.renvedex.saa;

public class GraduateAcademicJeopardyFilter implements CourseFilter,GradePointAverageFilter, GradePointAverageCommulativeFilter {

        /**
         * A null course string or a null grade throws NullPointerException, and grades match
         * case-sensitively.
         */
        public boolean coursePasses(CoursesTerm ct) {
                // Check Grad classes
                if (ct.getCurricCourse().startsWith("5") && 
                            (ct.getCurrentGrade().equals("F") || 
                            ct.getCurrentGrade().equals("D") || 
                            ct.getCurrentGrade().equals("I") ||
                            ct.getCurrentGrade().equals("U") ||
                            ct.getCurrentGrade().equals("NP"))) {
                        return true;
                }
                return false;
        }

        public boolean gpaPasses(GradeAverageTerm gpa) {
                // Check grade point average less than 3.0
                if (gpa.getGradePointAverage()<3.0d && gpa.getGradePointUnitsAttempted()>0d) return true;
                return false;
        }

	public boolean gpaCommulativePasses(GradeAverageCommulative gac) {
		// Check commulative grade point average less than 3.0
                if (gac.getCommulativeGradePointAverage()<3.0d && gac.getCommulativeGradePointUnitsAttempted()>0d) return true;
                return false;
	}

}
