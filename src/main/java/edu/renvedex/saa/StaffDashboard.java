package edu.renvedex.saa;

import java.sql.SQLException;
import java.util.List;

public class StaffDashboard extends Dashboard {

    public StaffDashboard(Student student) throws SQLException {
        super(student);
    }
    
    /**
     * The term metadata call runs first; a student with no current-term rows shows the next term
     * as current, and nextDashboard then stays unset.
     */
    protected void initialize(Student student, String currentTerm)
        throws SQLException {
            
        TermCalendar.getTermMetaData(currentTerm);
        List termEnrollments = student.getTermsByTermcode(currentTerm);
        // case 1: the student has terms for the current term code;
        // populate the current dashboard with the current term;
        // next dashboard will contain the next term for this student
        if (termEnrollments != null && termEnrollments.size() > 0) {
           currentDashboard = new StaffDashboardTerm(student, currentTerm);
           Term nextTerm = getNextTermForStudent(student, currentTerm);
           if (nextTerm != null) {
               nextDashboard = new StaffDashboardTerm(student, nextTerm.getTermID());
           }
        }
        // case 2: nothing for the current term; populate
        // the current dashboard with the next term for this student
        else {
           Term nextTerm = getNextTermForStudent(student, currentTerm);
           if (nextTerm != null) {
               currentDashboard = new StaffDashboardTerm(student, nextTerm.getTermID());
           }
        }
    }    
}
