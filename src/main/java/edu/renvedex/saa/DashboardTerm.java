/*
 * Builds the per-term status a student dashboard shows: the student's enrollments for one term, an
 * intent-to-register label and a fees label, mostly as HTML snippets. The constructor runs three
 * loaders in a fixed order. Enrollments load first and also set registrationCode; the intent
 * status reads that code next; fees load last and set termFees, which the unpaid message needs.
 * The public helpers then format study-list filing windows from database tables and build
 * enrollment messages from name lookups in the servlet context.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.generic.Portal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class DashboardTerm {
    /**
     * The term code given to the constructor; loadIntentToRegisterStatus and loadFees read this
     * field instead of taking the term as a parameter.
     */
    protected String term;
    protected ArrayList termEnrollments;
    protected TermFees termFees = null;
    /**
     * Starts as an empty string so the equals check in loadIntentToRegisterStatus never meets
     * null; it stays empty when no rule there assigns a label.
     */
    protected String intentToRegisterStatus = "";
    /**
     * Stays null when none of the student's terms matches this term.
     */
    protected String feesDue;
    /**
     * Holds the registration status of the last enrollment loaded, or null when there are none.
     */
    protected String registrationCode;

    /**
     * Prints a month abbreviation and a two-digit day with no year; getStudyListFilingDates
     * declares a local formatter with the same pattern.
     */
    protected SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd");

    public String getFeesDue() { return feesDue; }
    public String getIntentToRegisterStatus() { return intentToRegisterStatus; }
    public String getRegistrationCode() { return registrationCode; }
    public ArrayList getEnrollments() { return termEnrollments; }

   public void loadTermEnrollments(Student student, String term) {
        
        TermEnrollmentFactory factory = (TermEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
        // The returned list is stored and iterated at once, so the factory must not return null
        // here.
        termEnrollments = factory.getByStudentAndTerm(student, term);
        
        // If a student is enrolled in multiple curricula,
        // the registration code of the last enrollment is kept.
        Iterator it = termEnrollments.iterator();
        while (it.hasNext()) {
            TermEnrollment te = (TermEnrollment)it.next();
            registrationCode = te.getRegistrationStatus();    
        }
    }
        
    public void loadIntentToRegisterStatus(Student student) throws SQLException {
        Connection con = ConnectionFactory.getConnection();
        // The connection is closed right after the load, before the results are inspected.
        ArrayList intentsForTerm = TermIntent.load(student.getID(), term, 0, true, con);
        ConnectionFactory.closeConnection(con);
        // A label is set only when exactly one intent exists; with two or more intents it stays
        // empty unless the RG override below applies.
        if (intentsForTerm.size() == 1) {
            TermIntent intent = (TermIntent)intentsForTerm.get(0);
            if (intent.isDefault()) {
                intentToRegisterStatus = this.getIntentNotFiledMessage();
            } else {
                // Each known intent code is checked in turn; a code that matches none of them
                // leaves the label empty.
                if (intent.getIntent() == TermIntent.ENROLL) {
                    intentToRegisterStatus = "<font color='green'>Yes</font>";
                }
                if (intent.getIntent() == TermIntent.WITHDRAW) {
                    intentToRegisterStatus = "Withdrawing";
                }
                if (intent.getIntent() == TermIntent.NONE) {
                    intentToRegisterStatus = "No";
                }
                if (intent.getIntent() == TermIntent.FILING_FEE) {
                    intentToRegisterStatus = "<font color='green'>Yes (FF)</font>";
                }
                if (intent.getIntent() == TermIntent.GRADUATE) {
                    intentToRegisterStatus = "Graduating";
                }
            }
        }
        // With no intent at all, only an XR registration code produces the not-completed link; any
        // other code keeps the empty label.
        if (intentsForTerm.size() == 0 && "XR".equalsIgnoreCase(registrationCode)) {
            intentToRegisterStatus = this.getIntentNotFiledMessage();
        }
        // Override the message when the student's registration status
        // is 'RG', unless the student is graduating
        if ("RG".equalsIgnoreCase(registrationCode) && !intentToRegisterStatus.equals("Graduating")) {
            // For example, code "rg" with a WITHDRAW intent turns "Withdrawing" into the green
            // Yes, because the comparison ignores case, while "Graduating" is kept.
            intentToRegisterStatus = "<font color='green'>Yes</font>";
        }
    }
    
        
    /**
     * If several of the student's terms match this term code, the last one decides termFees and
     * feesDue.
     */
    private void loadFees(Student student) {
        ArrayList terms = student.getTerms(term);
        Iterator itTerms = terms.iterator();
        while (itTerms.hasNext()) {
            Term t = (Term)itTerms.next();
            if (term.equals(t.getTermID())) {                 
                // termFees is assigned only here; getFeesNotPaidMessage reads it, so that message
                // works only after a matching term has been found.
                termFees = t.getTermFees();                
                if (termFees.getFees() != null && termFees.getFees().size() > 0) {
                    double balance = termFees.getOutstandingBalance();
                        // Any positive balance shows the red amount link: 0.01 gives the link with
                        // the formatted amount, while 0 or -25 gives Paid. A null or empty fee
                        // list skips this check and shows Not Assessed.
                        if (balance > 0) {
                        feesDue = this.getFeesNotPaidMessage();
                    } else {
                        feesDue = "<font color='green'>Paid</font>";
                    }
                } else {
                    feesDue = "<font color='green'>Not Assessed</font>";
                }
            }    
        }    
    }

    /**
     * Links to the Enrollment Plans tab; the space in the tab name is URL-encoded as %20.
     */
    public String getIntentNotFiledMessage() {
        return "<a href='sdv.jsp?action=MoveToTab&tab=Enrollment%20Plans'><font color='red'>Not completed</font></a>";
    }

    public String getFeesNotPaidMessage() {
        return new StringBuffer()
                .append("<a href='sdv.jsp?action=MoveToTab&tab=Fees'>")
                .append("<font color='red'>")
                .append(termFees.getOutstandingBalanceFormatted())    
                .append("</font></a>").toString();
    }
    
    /**
     * Picks one of three results by the current time. Strictly inside the window gives a red link
     * to the Grades tab with both dates; a window whose end has passed gives the contact-registrar
     * text. Any other case, including a start still ahead or a moment exactly on start or end,
     * gives the plain dates with no link.
     */
    public String getStudyListNotFiledMessage(Date start, Date end) {
        Date currentDate = new Date();
        if (start.before(currentDate) && end.after(currentDate)) {
            return new StringBuffer()
                .append("<a href='sdv.jsp?action=MoveToTab&tab=Grades'>")
                .append("<font color='red'>")                
                .append("File ")
                .append(sdfOut.format(start))
                .append(" to ")
                .append(sdfOut.format(end))
                .append("</font></a>").toString();
        } else if (end.before(currentDate)) {
            return "<font color='red'>Not Filed - Contact Registrar</font>";
        } else {
            return new StringBuffer()
                    .append("File ")
                    .append(sdfOut.format(start))
                    .append(" to ")
                    .append(sdfOut.format(end)).toString();
        }
    }

    public String getStudyListFilingDates2(TermEnrollment enrollment) {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = ConnectionFactory.getConnection();
            // Only the first row found for the enrollment's term is used.
            stmt = con.prepareStatement("SELECT start, end FROM reginfo.tfiledates WHERE term = ?");
            stmt.setString(1, enrollment.getTermId());
            ResultSet rs = stmt.executeQuery();
            GregorianCalendar calendar = new GregorianCalendar();
            if (rs.next()) {
                Date start = rs.getDate(1);
                Date end = rs.getDate(2);
                // Moves the end to 23:59 of its day so the whole last day still counts as open in
                // the comparisons of getStudyListNotFiledMessage; without this, the window would
                // close at the stored time of that date.
                calendar.setTime(end);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                end = calendar.getTime();
                return this.getStudyListNotFiledMessage(start, end);
            } else {
                stmt.close();
                // A missing row and a SQL error both return the same TBD text, so callers cannot
                // tell them apart; the finally block closes the connection in every case.
                return "Not Filed (Filing Dates TBD)";
            }
        } catch (SQLException sqle) {
        	sqle.printStackTrace();
            return "Not Filed (Filing Dates TBD)";
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    public String getStudyListFilingDates(TermEnrollment enrollment) {
        // Filing dates = 14 days before and 10 days after term start.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd");
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = ConnectionFactory.getConnection();
            stmt = con.prepareStatement("SELECT termstrt FROM reginfo.tcalendar WHERE termname4 = ?");
            // termstrt is read as text and must parse as yyyy-MM-dd; a parse failure returns the
            // TBD text.
            stmt.setString(1, enrollment.getTermId());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                String termStart = rs.getString(1);
                try {
                    Date dt = sdf.parse(termStart);

                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(dt);
                    // roll changes only the day of the year and wraps within the same year without
                    // changing the year. A start on day 100 gives a first filing day of 86, and
                    // the +24 roll then gives a last day of 110, ten days after the start.
                    calendar.roll(Calendar.DAY_OF_YEAR, -14);
                    String beginFiling = sdfOut.format(calendar.getTime());
                    calendar.roll(Calendar.DAY_OF_YEAR, +24);
                    String endFiling = sdfOut.format(calendar.getTime());

                    return new StringBuffer()
                        .append("File ")
                        .append(beginFiling)
                        .append(" to ")
                        .append(endFiling)
                        .toString();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                    return "Not Filed (Filing Dates TBD)";
                }
            } else {
                stmt.close();
                return "Not Filed (Filing Dates TBD)";
            }
        } catch (SQLException sqle) {
        	sqle.printStackTrace();
            return "Not Filed (Filing Dates TBD)";
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    public ArrayList getMessages(HttpServletRequest request) {
        ArrayList messages = new ArrayList();

        // getSession() creates a session if the request has none.
        ServletContext application = request.getSession().getServletContext();

        // Check to see if WebSystem object has been initialized
        // If so, then get the maps from it instead.  Otherwise, keep using the old
        // mechanism.
        WebSystem system = (WebSystem) (application.getAttribute("appSystem"));
        Portal portal = null;
        // Portal is fetched only when no WebSystem is stored, and the two sources use different
        // map names for the same data: subsets versus subsetnames, and programs versus
        // programnames.
        if (system == null) {
            // Reference the Portal Object, from which we will be pulling out the objects
            portal = (Portal)application.getAttribute("portal");
        }


        // Uses the enrollments loaded by the constructor; every subset message is added before any
        // program message.
        ArrayList enrollments = this.getEnrollments();

        for (int i = 0; i < enrollments.size(); i++) {
            TermEnrollment termEnrollment = (TermEnrollment) enrollments.get(i);
            String subsetCode = termEnrollment.getSubsetCode();
            // A null code or "#" produces no message; the subset code is trimmed before lookup.
            if (subsetCode != null && !"#".equals(subsetCode.trim())) {
                String subsetName = (system == null)?(String) portal.getHash("subsetnames").get(subsetCode.trim()):system.getMapValue("subsets",subsetCode.trim());
                String termName = (system == null)?(String) portal.getHash("termnames").get(termEnrollment.getTermId()):system.getMapValue("termnames",termEnrollment.getTermId());
                // Note prohibiting repeats on the messages.
                String message = new StringBuffer().append("Enrolled in '").append(subsetName).append("' in ").append(termName).append(".").toString();
                // Each subset message is added only once, so two enrollments in the same subset
                // and term give one line.
                if(!messages.contains(message)){
                messages.add(message);
                }
            }
        }

        for (int i = 0; i < enrollments.size(); i++) {
            TermEnrollment termEnrollment = (TermEnrollment) enrollments.get(i);
            String programCode = termEnrollment.getProgramCode();
            // Unlike the subset loop, the program code is looked up without trimming, and messages
            // are added without a duplicate check, so repeated programs give repeated lines.
            if (programCode != null && !"#".equals(programCode.trim())) {
                String programName = (system == null)?(String) portal.getHash("programnames").get(programCode):system.getMapValue("programs", programCode);
                String termName = (system == null)?(String) portal.getHash("termnames").get(termEnrollment.getTermId()):system.getMapValue("termnames",termEnrollment.getTermId());
                // A code missing from the map puts the text null inside the quotes, because
                // StringBuffer appends a null String as "null".
                messages.add(new StringBuffer().append("Enrolled in '").append(programName).append("' in ").append(termName).append(".").toString());
            }
        }

        return messages;
    }

    public String getStudyListFilingStatus(TermEnrollment enrollment) {
        ArrayList currentCourses = enrollment.getStudyListCourses();
        // Any study-list course counts as filed; otherwise the filing-window text from
        // getStudyListFilingDates2 is wrapped in black.
        if (currentCourses != null && currentCourses.size() != 0) {
            return "<font color='green'>Filed</font>";
        }
        return new StringBuffer().append("<font color='black'>")
                .append(this.getStudyListFilingDates2(enrollment))
                .append("</font>").toString();
    }
    

    public DashboardTerm(Student student, String term) throws SQLException {
        this.term = term;
        // An SQLException from the intent load propagates out of the constructor, and loadFees
        // then never runs.
        this.loadTermEnrollments(student, term);
        this.loadIntentToRegisterStatus(student);
        this.loadFees(student);
    }

	/**
	* Generic method to retrieve a value from the WebSystem map or the Portal hash
	*/	
	
	public String getMappedValue (String mapName, String mapKey, ServletContext application) {
      WebSystem system = (WebSystem) (application.getAttribute("appSystem"));
      Portal portal = (Portal)application.getAttribute("portal");
      // WebSystem wins when both attributes are present, and mapName must follow the naming of
      // whichever source answers.
      if (system != null) { 
        return system.getMapValue(mapName, mapKey);
      } else {
			Map map = portal.getHash(mapName);
			return (String)map.get(mapKey);
      }  
	}  
  
  
}
