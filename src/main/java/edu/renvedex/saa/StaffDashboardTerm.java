/*
 * Supplies the HTML status messages for a staff view of one term. Links point at panes of sdv.jsp,
 * and problems are shown in red. Fee and term data come from DashboardTerm.
 */
package edu.renvedex.saa;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaffDashboardTerm extends DashboardTerm {
   
    /**
     * "MMM dd" formats dates such as "Jan 05".
     */
    private SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd");
   
    public String getIntentNotFiledMessage() {
        return "<font color='red'>Not completed</font>";
    }
        
    public String getFeesNotPaidMessage() {
        return new StringBuffer().append("<a href='sdv.jsp?pane=Fees'><font color='red'>")
        .append(termFees.getOutstandingBalanceFormatted())
        .append("</font></a>")
        .toString();
    }
        
    /**
     * Example: a window of Jan 10 to Jan 20 viewed on Jan 15 gives a linked red "File Jan 10 to
     * Jan 20". After Jan 20 it gives the Registrar message. Before the window, or exactly at
     * either boundary instant, it gives the same date text as plain words.
     */
    public String getStudyListNotFiledMessage(Date start, Date end) {
        Date currentDate = new Date();
        if ( start.before(currentDate) && end.after(currentDate)) {
            return new StringBuffer()
            .append("<a href='sdv.jsp?pane=Grades'><font color='red'>")
            .append("File ")
            .append(sdfOut.format(start))
            .append(" to ")
            .append(sdfOut.format(end))
            .append("</font></a>")
            .toString();                
        }
        else if (end.before(currentDate)) {
            return "<font color='red'>Not Filed - Contact Registrar</font>";                
        }
        else {
            return new StringBuffer()
            .append("File ")
            .append(sdfOut.format(start))
            .append(" to ")
            .append(sdfOut.format(end))
            .toString();                                
        }
    }    

    public StaffDashboardTerm(Student student, String term) throws SQLException {
        super(student, term);
    }
}
