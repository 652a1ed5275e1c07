/*
 * Implements the course check and both grade point average checks with fixed values. A course
 * matches when its curricCourse is "2730" and its current grade is F, D, I, Y or NP. A term or
 * cumulative average matches when it is below 2.00 and some grade point units were attempted.
 */
package edu.renvedex.saa;

public class PharmAcademicJeopardyFilter implements
                                              CourseFilter,
                                              GradePointAverageFilter,
                                              GradePointAverageCommulativeFilter{


    public PharmAcademicJeopardyFilter() {

    }


    public boolean coursePasses(CoursesTerm ct) {
         if (
                (ct.getCurricCourse().equals("2730"))
                &&
                (
                 (ct.getCurrentGrade().equals("F"))
                    || (ct.getCurrentGrade().equals("D"))
                    || (ct.getCurrentGrade().equals("I"))
                    || (ct.getCurrentGrade().equals("Y"))
                    || (ct.getCurrentGrade().equals("NP"))
                )
           ) {

            return true;

        } else {
            return false;
        }
    }


    public boolean gpaPasses(GradeAverageTerm gpa) {
            // For example, an average of 1.50 with 3.0 units attempted returns true, the same
            // average with 0 units returns false, and an average of exactly 2.00 returns false.
            if ((gpa.getGradePointAverage() < 2.00) && (gpa.getGradePointUnitsAttempted() > 0.00)  ) {
                return true;
            } else {
                return false;
            }


    }

    public boolean gpaCommulativePasses(GradeAverageCommulative gac) {
             if (( gac.getCommulativeGradePointAverage()< 2.00) && ( gac.getCommulativeGradePointUnitsAttempted() > 0.00))  {
                return true;
              } else {
                 return false;
              }
    
    }

}
