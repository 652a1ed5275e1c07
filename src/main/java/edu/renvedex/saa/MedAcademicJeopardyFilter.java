/*
 * Implements the course check and both grade point average checks with fixed values. A course
 * matches when its curricCourse is "2500" and its current grade is E, F or I. A term or cumulative
 * grade point average matches when it is above 5.50.
 */
package edu.renvedex.saa;

public class MedAcademicJeopardyFilter implements
                                              CourseFilter,
                                              GradePointAverageFilter,
                                              GradePointAverageCommulativeFilter{


    public MedAcademicJeopardyFilter() {

    }


    public boolean coursePasses(CoursesTerm ct) {
        if (
                (ct.getCurricCourse().equals("2500"))
                &&
                (
                 (ct.getCurrentGrade().equals("E"))
                        || (ct.getCurrentGrade().equals("F"))
                        || (ct.getCurrentGrade().equals("I"))
                )
           ) {

            return true;

        } else {
            return false;
        }
    }


    public boolean gpaPasses(GradeAverageTerm gpa) {
        // The test is strictly greater: an average of exactly 5.50 returns false, and 5.51 returns
        // true.
        if (gpa.getGradePointAverage() > 5.50) {
            return true;
        } else {
                   return false;
        }
    }

    public boolean gpaCommulativePasses(GradeAverageCommulative gac) {
           if (gac.getCommulativeGradePointAverage() > 5.50) {
               return true;
           } else {
              return false;
           }
           
    }

}
