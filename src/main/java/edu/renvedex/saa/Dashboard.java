package edu.renvedex.saa;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Holds up to two term views: the term the student is in now and the one after it.
 */
public class Dashboard {
    DashboardTerm currentDashboard = null;
    DashboardTerm nextDashboard = null;
    TermMetaData termMetaData = null;

    public TermMetaData getTermMetaData() { return termMetaData; }

    public DashboardTerm getCurrentDashboard() { return currentDashboard; }
    public void setCurrentDashboard(DashboardTerm term) { currentDashboard = term; }
    public DashboardTerm getNextDashboard() { return nextDashboard; }
    public void setNextDashboard(DashboardTerm term) { nextDashboard = term; }

    /**
     * Uses today's date to find the current term.
     */
    public Dashboard(Student student) throws SQLException {
        Date currentDate = new Date();
        termMetaData = TermCalendar.getTermMetaDataForDate(currentDate);
        this.initialize(student, termMetaData.getTermCode());
    }
    
    public Dashboard(Student student, String currentTerm) throws SQLException {      
        this.initialize(student, currentTerm);
    }
    
    /**
     * The first call's result is discarded. If the student is not enrolled in currentTerm, the
     * next term takes the current slot and nextDashboard stays null.
     */
    protected void initialize(Student student, String currentTerm) throws SQLException {
        TermCalendar.getTermMetaData(currentTerm);
        List termEnrollments = student.getTermsByTermcode(currentTerm);
        if (termEnrollments != null && termEnrollments.size() > 0) { // Enrolled for current term
            // initialize current dashboard with current term
            currentDashboard = new DashboardTerm(student, currentTerm);
            
            // initialize next dashboard with next term
            Term nextTerm = this.getNextTermForStudent(student, currentTerm);
            if (nextTerm != null) {
                nextDashboard = new DashboardTerm(student, nextTerm.getTermID());
            }
        } else { // Not enrolled for current term
            // initialize current dashboard with next term
            Term nextTerm = this.getNextTermForStudent(student, currentTerm);
            if (nextTerm != null) {
                currentDashboard = new DashboardTerm(student, nextTerm.getTermID());
            }
            // nextDashboard stays null
        }          
    }
    
    /**
     * Relies on student.getTerms() being newest first, as Term.load orders them. Scanning from the
     * end returns the earliest later term. Null when no later term exists.
     */
    public Term getNextTermForStudent(Student student, String currentTerm) {
        TermMetaData currentTermMetaData = TermCalendar.getTermMetaData(currentTerm);
        Date currentTermStarts = currentTermMetaData.getTermStart();
        List terms = student.getTerms();
        /*
         * Iterate the terms backwards until 
         *      a term's start date is after 
         *      the current term start date.
         */
        for (int i = terms.size() - 1; i >= 0; i--) {
            Term term = (Term)terms.get(i);
            TermMetaData tmd = TermCalendar.getTermMetaData(term.getTermID());
            if (tmd.getTermStart().after(currentTermStarts)) {
                return term;
            }
        }
        return null;
    }
    
}
