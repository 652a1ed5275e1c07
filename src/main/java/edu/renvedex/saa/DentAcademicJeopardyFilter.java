package edu.renvedex.saa;

/** <B>GPA and course filter for UCSF DDS School</B>.
 * <P>This class implements the criteria for failure for the 
 * UCSF DDS School, where the fail grades "F", "D", "I", "U",
 * "NP", "Y" and "UP" in courses 2200 and 1180 are "blocking" grades.
 * This causes a student to be in Academic Jeopardy.
 * <P>Entry point and core functionality to this class is in the method coursePasses().
 */
public class DentAcademicJeopardyFilter implements CourseFilter, GradePointAverageFilter, GradePointAverageCommulativeFilter {
    
    /** Creates a new instance of DentAcademicJeopardyFilter */
    public DentAcademicJeopardyFilter() {
    }
    
    /**<b>Core filter for this class</b>.
     * Filters students such that the method returns true only under
     * the exact conditions set by UCSF DDS School for grade reporting.
     * <P>Here the class tests for list courses, F, D, I, and similar.
     * If any of these conditions are true, the method returns true, signifying
     * that the student passed through the filter.
     * @param ct - the course to filter.
     * @return - true if this course should produce academic jeopardy.
     */    
    public boolean coursePasses(CoursesTerm ct) {
        
        // Only courses 2200 and 1180 can put a student in jeopardy; any other course returns false
        // whatever its grade.
        if (!(ct.getCurricCourse().equals("2200") || ct.getCurricCourse().equals("1180"))) return false;
        
        // Grade matching is exact and case-sensitive, so "f" or "F " would not count as a failing
        // grade.
        if (ct.getCurrentGrade().equals("F") ||
                ct.getCurrentGrade().equals("D") ||
                ct.getCurrentGrade().equals("I") ||
                ct.getCurrentGrade().equals("U") ||
                ct.getCurrentGrade().equals("NP") ||
                ct.getCurrentGrade().equals("Y") ||
                ct.getCurrentGrade().equals("UP")) return true;
        
        return false;
    }
    
    /**
     * Flags a term GPA below 2.0, but only when units were attempted, so a term with 0 units and a
     * 0.0 average does not trigger jeopardy.
     */
    public boolean gpaPasses(GradeAverageTerm gpa) {
        
        if (gpa.getGradePointAverage() < 2.0  &&
                gpa.getGradePointUnitsAttempted() > 0) return true;
        
        return false;
    }
    
    
    /**
     * Same rule applied to the cumulative figures: for example, 1.95 with 12 units attempted
     * returns true, and 1.95 with 0 units returns false.
     */
    public boolean gpaCommulativePasses(GradeAverageCommulative gac) {
        
        if (gac.getCommulativeGradePointAverage() < 2.0 &&
                gac.getCommulativeGradePointUnitsAttempted() > 0) return true;
        
        return false;
    }
    
}
