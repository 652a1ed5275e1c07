/*
 * Integer codes that select a report's row slice (paid, zero or all fees), the report kind, the
 * discrepancy filter and a date mode. Each group restarts at zero, so a value means something only
 * within its own group.
 */
package edu.renvedex.saa.portal.financials;

public interface ReportConstants {
    public static final int PAID_FEES_DATA = 0;
    public static final int ZERO_FEES_DATA = 1;
    public static final int ALL_DATA = 2;   
    public static final int SIS_REPORT = 0; 
    public static final int PEOPLESOFT_REPORT = 1; 
    public static final int UNMAPPED_REPORT = 2; 
    public static final int SUMMARY_REPORT = 3; 
    public static final int CHANGE_LOG_REPORT = 4; 
    public static final int TEMPDIFF_REPORT = 5; 
    public static final int TEMPDIFF2_REPORT = 6; 
    public static final int ALL_DISCREPANCIES = 0; 
    public static final int NO_DISCREPANCIES = 1; 
    public static final int ONLY_DISCREPANCIES = 2; 
    public static final int DATE_SPECIFIC = 0; 
    public static final int MONTH = 1; 
}
