/*
 * Loads a batch of applicant records into the admissions tables over one connection with
 * auto-commit off, and commits or rolls back each record on its own. The caller sets the term,
 * curriculum and records, then calls serialize. Serialize first reads the curriculum's degree
 * objective, level, summer flag and expected degree term into fields. For each record it then
 * writes an application row and a student row, and adds local and permanent addresses only for
 * applicants not found enrolled in the previous fall term or later. Duplicate-key failures on the
 * application and student inserts fall back to a select followed by an update. Results come back
 * through getSuccesses, getFailures and getDisplayMsgs, and helper methods pass their messages
 * back through the lastError and lastWarning fields.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DataIntegrityException;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantUtilities;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The serializer for Application records.  Loops through each ApplicantRecord, inserting application and student
 * information into the admit tables and address information into the CommonAddress pieces of ucsfsis (addresses).
 */
public class ApplicantRecordSerializer implements Serializer {

    /**
     * Input list of ApplicantRecord objects; serialize casts each element, so a
     * non-ApplicantRecord element throws ClassCastException, which the outer handler in serialize
     * catches, marking every record not yet reported as failed.
     */
    private ArrayList records;
    /**
     * Replaced with new empty lists at the start of each serialize call; a processed record is
     * added here only after its commit has succeeded.
     */
    private ArrayList successes;
    /**
     * Receives records whose branch rolled back, plus any unreported records when the outer
     * handler in serialize runs.
     */
    private ArrayList failures;
    /**
     * Created lazily and never reset by serialize, so rows accumulate across calls, and
     * getDisplayMsgs returns null until some record takes the previous-fall-term branch.
     */
    private ArrayList displayMsg;
    /**
     * SSN (or generated identifier) of the record currently being processed; set at the top of
     * each iteration and read by every later step of that iteration.
     */
    private String ssn;
    /**
     * Curriculum-derived values loaded once per serialize call; if the curriculum query returns no
     * row they keep whatever they held before, which is null on a new instance.
     */
    private String level;
    private String curric;
    private String term;
    /**
     * Starts as "N" and is not reassigned anywhere in this class, so both the insert and the
     * duplicate update bind "N".
     */
    private String calres = "N";
    private String summerflag;
    /**
     * Once a blank value is replaced with "#" during the first record's insert, that "#" stays for
     * the rest of the batch and for later serialize calls.
     */
    private String degobj;
    private String degreeexpected;

    /**
     *  Returns an ArrayList of the display messages, used for generating logs/error pages to be displayed
     *  on the web browser.
     */
    public ArrayList getDisplayMsgs() {
        // Returns the live list rather than a copy; each entry is one HTML table row holding
        // escaped SSN and name cells.
        return displayMsg;
    }

    /**
     *  Sets the ApplicantRecordSerializer's term (e.g. "SP10", "FA10", etc).
     */
    public void setTerm(String term) {
        this.term = term;
    }

    /**
     *  Returns the ApplicantRecordSerializer's current Term.
     */
    public String getTerm() {
        return this.term;
    }

    /**
     *  Sets the ApplicantRecordSerializer's degree program ("curric")
     */
    public void setCurric(String curric) {
        // Must be set before serialize, because it keys the curriculum lookup and every
        // application insert, select and update.
        this.curric = curric;
    }

    /**
     *  Sets the ApplicantRecords for processing.
     */
    public void setRecords(ArrayList records) {
        // Must be non-null before serialize; a null list makes the loop throw, and the outer
        // handler then leaves both result lists empty.
        this.records = records;
    }

    /**
     * Test entry point; only sets a term.
     */
    public static void main(String[] args) {
        // Constructs an instance and sets a term but calls nothing else, so no database work
        // happens.
        ApplicantRecordSerializer ars = new ApplicantRecordSerializer();

        ars.setTerm("FA06");
    }

    /**
     *  Loops through the applicant (and address) data at records and attempts to insert it into tStudent and CommonAddress.
     *  Successfully-loaded records are added to the serializer's "successes" ArrayList, otherwise they're added
     *  to the "failures" Array.
     */
    public void serialize() {

        // Created before the connection is opened so the outer catch block can always consult
        // them, even when connecting fails.
        this.successes = new ArrayList();
        this.failures = new ArrayList();

        Connection con = null;

        try {
        	con = ConnectionFactory.getConnection();
            // With auto-commit off, every insert and update below stays pending until the explicit
            // commit or rollback at the end of each record's branch.
            con.setAutoCommit(false);
            // Published so insertCommonAddress saves addresses on this same connection and inside
            // the same per-record transaction; cleared again in finally.
            this.transactionCon = con;

            // Load the curriculum information for the configured curric
            StringBuffer sbLoad = new StringBuffer();
            // The inner join needs the curric in both tables; if it is missing from either, no row
            // is returned and the curriculum fields are not loaded.
            sbLoad.append("select degobj, entrylevel, summerflag, dxterms from admit.curricinfo a inner join reginfo.tcurric b on a.curric = b.curric where a.curric = ?");

            String sqlLoad = sbLoad.toString();
            PreparedStatement stmtLoad = con.prepareStatement(sqlLoad);
            stmtLoad.setString(1, this.curric);
            ResultSet rsLoad = stmtLoad.executeQuery();

            // Only the first matching row is read; any further rows are ignored.
            if (rsLoad.next()) {
                this.degobj = rsLoad.getString(1);
                this.level = rsLoad.getString(2);
                this.summerflag = rsLoad.getString(3);
                // The fourth column is read with getInt, so a SQL NULL there reaches
                // calcDegreeExpected as 0 under JDBC rules.
                this.degreeexpected = ApplicantUtilities.calcDegreeExpected(rsLoad.getInt(4), getTerm());
            }

            String sql_application_insert = "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, summer_flag, calres, homeloc, admission_status, entstat, degobj, degree_expected, level, reqadmstat, requserid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            String sql_application_update = "UPDATE admit.admit_application set summer_flag = ?, calres = ?, homeloc = ?, degobj = ?, degree_expected = ?, level = ?, reqadmstat = ?, requserid = ? WHERE idnum = ? AND qrtr_applied_for = ? and curric = ?";
            String sql_application_select = "SELECT admission_status, summer_flag, calres, homeloc, degobj, degree_expected, level, reqadmstat, requserid FROM admit.admit_application WHERE idnum = ? AND qrtr_applied_for = ? and curric = ?";
            String sql_student_insert = "INSERT INTO admit.tstudent (idnum, lastname, firstname, middlename, preferredname, suffix, birthcit, birthdt, birthstate, sex, citcntry, emailaddr, ethnic, visatype)VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            String sql_student_update = "UPDATE admit.tstudent set lastname = ?, firstname = ?, middlename = ?, preferredname= ?, suffix = ?, birthcit = ?, birthdt = ?, birthstate = ?, sex = ?, citcntry = ?, emailaddr = ?, ethnic = ?, visatype = ? WHERE idnum = ?";
            String sql_student_select = "SELECT lastname, firstname, middlename, preferredname, suffix, birthcit, birthdt, birthstate, sex, citcntry, emailaddr, ethnic, visatype FROM admit.tstudent where idnum = ?";
            String sql_ucsfsis_address = "INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zip, areacode, phone, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // Each statement is prepared once and reused for every record; the insert paths call
            // clearParameters before rebinding.
            PreparedStatement psCommonAddress = con.prepareStatement(sql_ucsfsis_address);
            PreparedStatement psApplicationInsert = con.prepareStatement(sql_application_insert);
            PreparedStatement psApplicationUpdate = con.prepareStatement(sql_application_update);
            PreparedStatement psApplicationSelect = con.prepareStatement(sql_application_select);
            PreparedStatement psStudentInsert = con.prepareStatement(sql_student_insert);
            PreparedStatement psStudentSelect = con.prepareStatement(sql_student_select);
            PreparedStatement psStudentUpdate = con.prepareStatement(sql_student_update);

            // Loop through all the ApplicantRecords for upload
            for (Iterator it = this.records.iterator(); it.hasNext();) {

                ApplicantRecord record = (ApplicantRecord)it.next();
                // Tracks whether an application row was inserted or updated; it decides the commit
                // or rollback outcome below.
                boolean blnApplicantInserted = false;

                try {
                    // A missing "ssn" value leaves this null unless generation below replaces it.
                    this.ssn = record.get("ssn");

                    // In case we have to generate the SSN...
                    if (record.get("generatessn") != null) {
                        String recordssn = record.get("ssn");

                        // A generated identifier is used only when generation is requested and the
                        // supplied SSN is null or blank; a non-blank supplied SSN always wins.
                        if ((recordssn == null) || (recordssn.trim().equals(""))) {
                            // Appending "" converts whatever generate returns into its string
                            // form.
                            this.ssn = new StringBuffer().append(SSNGenerator.generate(record)).append("").toString();
                        }
                    }

                    try {
                        // Insert the application record
                        psApplicationInsert.clearParameters();
                        psApplicationInsert.setString(1, this.ssn); // idnum -- SSN
                        psApplicationInsert.setString(2, this.term); // qrtr -- Term (e.g. "FA10", "SP10")
                        psApplicationInsert.setString(3, this.curric); // curric -- The applicant's program
                        psApplicationInsert.setString(4, this.summerflag); // summer_flag
                        psApplicationInsert.setString(5, this.calres); // calres
                        psApplicationInsert.setString(6, record.get("homeloc")); // homeloc
                        psApplicationInsert.setString(7, "15"); // admission_status -- The applicant's status in the program.  15 = Not Admitted.
                        psApplicationInsert.setString(8, "N"); // entstat

                        // Blank or null degree objectives are stored as "#"; because this writes
                        // the field, later records also see "#".
                        if ((this.degobj == null) || (this.degobj.trim().length() == 0)) {
                            this.degobj = "#";
                        }

                        psApplicationInsert.setString(9, this.degobj); // degobj
                        psApplicationInsert.setString(10, this.degreeexpected); // degree_expected -- The term the student expects to graduate
                        String recordLevel = record.get("level");
                        // A level on the record overrides the curriculum level for the insert,
                        // e.g. record level "G" with curriculum level "U" inserts "G"; a null
                        // record level falls back to the curriculum value.
                        psApplicationInsert.setString(11, (recordLevel == null) ? level : recordLevel); // level
                        psApplicationInsert.setString(12, record.get("reqadmstat"));
                        psApplicationInsert.setString(13, record.get("requserid"));

                        // Execute the update
                        psApplicationInsert.executeUpdate();

                        // Set the flag to true indicating that the record was inserted
                        blnApplicantInserted = true;
                    }
                    catch (SQLException sqle) {

                        // If the application record is already in (it might be, due to a previous load),
                        // update the existing record, if it is feasible to do so.
                        if (sqle.getMessage().indexOf("SQL0803N") > -1) {

                            // Only insert failures whose message contains SQL0803N reach this
                            // duplicate path; any other insert failure leaves blnApplicantInserted
                            // false and adds no error at this point.
                            System.err.println(new StringBuffer().append("[info] (ApplicantRecordSerializer.java) Duplicate applicant record found. SSN: ").append(this.ssn).toString());

                            try {
                                psApplicationSelect.clearParameters();
                                psApplicationSelect.setString(1, this.ssn);
                                psApplicationSelect.setString(2, this.term);
                                psApplicationSelect.setString(3, this.curric);

                                ResultSet rsApplication = psApplicationSelect.executeQuery();

                                // The select uses the same SSN, term and curriculum key as the
                                // failed insert, so a row is expected here.
                                if (rsApplication.next()) {
                                    // The existing row is rewritten only when its admission_status
                                    // is "15"; any other status is left untouched and the record
                                    // is marked not inserted.
                                    if ("15".equals(rsApplication.getString(1))) {
                                        // Each column takes the new value unless it is null, in
                                        // which case the stored value is kept; an empty string is
                                        // not null and does overwrite.
                                        psApplicationUpdate.setString(1, ((this.summerflag != null) ? this.summerflag : rsApplication.getString("summer_flag")));
                                        psApplicationUpdate.setString(2, ((this.calres != null) ? this.calres : rsApplication.getString("calres")));
                                        psApplicationUpdate.setString(3, ((record.get("homeloc") != null) ? record.get("homeloc") : rsApplication.getString("homeloc")));
                                        psApplicationUpdate.setString(4, ((this.degobj != null) ? this.degobj : rsApplication.getString("degobj")));
                                        psApplicationUpdate.setString(5, ((this.degreeexpected != null) ? this.degreeexpected : rsApplication.getString("degree_expected")));
                                        // The update takes level from the curriculum field, not
                                        // from the record's own level as the insert does.
                                        psApplicationUpdate.setString(6, ((this.level != null) ? this.level : rsApplication.getString("level")));
                                        psApplicationUpdate.setString(7, ((record.get("reqadmstat") != null) ? record.get("reqadmstat") : rsApplication.getString("reqadmstat")));
                                        psApplicationUpdate.setString(8, ((record.get("requserid") != null) ? record.get("requserid") : rsApplication.getString("requserid")));
                                        psApplicationUpdate.setString(9, this.ssn);
                                        psApplicationUpdate.setString(10, this.term);
                                        psApplicationUpdate.setString(11, this.curric);
                                        // Closed before the update runs; all fallback values have
                                        // already been read into the parameters.
                                        rsApplication.close();
                                        psApplicationUpdate.executeUpdate();
                                        blnApplicantInserted = true;
                                    }
                                    else {
                                        record.addError("[Application Not Inserted] DB Error:  There was a duplicate record for a student that did not have a 'Not Admitted' (15) Status.  The record cannot be updated for data consistency reasons.");
                                        blnApplicantInserted = false;
                                    }
                                }
                                else {
                                    // we should never get here
                                    record.addError("[Application Not Inserted] DB Error:  There appears to be a duplicate record, but that record cannot be found.");
                                    blnApplicantInserted = false;
                                }
                            }
                            catch (Throwable t) {
                                // Any failure during the select or update, SQL or not, becomes a
                                // record error here instead of ending the batch.
                                t.printStackTrace();
                                record.addError(new StringBuffer().append("[Application Not Inserted] DB Error: ").append(t.getMessage()).toString());
                                blnApplicantInserted = false;
                            }
                        }
                        else {
                            blnApplicantInserted = false;
                        }
                    }

                    // Insert the student into tStudent -- occurs regardless of whether their application is inserted or not
                    boolean blnStudentInserted = insertStudent(psStudentInsert, psStudentSelect, psStudentUpdate, this.ssn, record.get("lastname"), record.get("firstname"), record.get("middlename"), record.get("preferredname"), record.get("suffix"), record.get("birthcity"), record.get("birthdate"), record.get("birthstate"), record.get("gender"), record.get("citizenship"), record.get("email"), record.get("ethnicity"), record.get("visa"));

                    // Runs even when the application failed, so the record collects both messages;
                    // lastError was set by the insertStudent call just made.
                    if (!blnStudentInserted) {
                        record.addError(this.lastError);
                    }

                    // Look up the student by SSN
                    Student student = ApplicantUtilities.getStudent(this.ssn);

                    // Only insert addresses into CommonAddress (aka addresses) if the applicant
                    // was not already enrolled in the previous fall term or later.
                    boolean previousFallTermOrLater = ApplicantUtilities.wasInPreviousFallTermOrLater(student, getTerm());
                    System.err.println(new StringBuffer().append("[").append(this.ssn).append("] ApplicationRecordSerializer: previousFallTermOrLater ").append(previousFallTermOrLater).toString());

                    // Applicants already enrolled from the previous fall onward skip addresses
                    // entirely; that branch needs only the application and student rows to
                    // succeed.
                    if (!previousFallTermOrLater) {
                        // The owner id defaults to the SSN and is replaced by the student's
                        // numeric id when a student is found.
                        String addressOwnerId = this.ssn;
                        boolean hasStudentAddresses = ApplicantUtilities.hasStudentAddresses(student);
                        String addrOwnerType = (hasStudentAddresses) ? "S" : "A"; // "S" for student, "A" for applicant
                        System.err.println(new StringBuffer().append("[").append(this.ssn).append("] ApplicationRecordSerializer: addrOwnerType ").append(addrOwnerType).toString());

                        if (student != null) {
                            // e.g. a student id of 1234 becomes the owner id "1234".
                            addressOwnerId = new Integer(student.getId()).toString();
                            System.err.println(new StringBuffer().append("ApplicationRecordSerializer:  ssn: ").append(student.getSSN()).toString());
                        }

                        // First, try to insert the local address into the table, then, do the same for the permanent address
                        boolean blnLocalAddress = insertAddress(psCommonAddress, addressOwnerId, "LOC", record.get("cstreet1"), record.get("cstreet2"), record.get("cstreet3"), record.get("ccity"), record.get("cstate"), record.get("czip"), record.get("ccountry"), record.get("careacode"), record.get("cphone"), addrOwnerType, true);

                        // lastWarning comes from whichever of addressIsValid or
                        // insertCommonAddress rejected the local address.
                        if (!blnLocalAddress) {
                            record.addWarning(this.lastWarning);
                        }

                        // The permanent address is attempted even when the local one failed, so
                        // each failure adds its own warning.
                        boolean blnPermanentAddress = insertAddress(psCommonAddress, addressOwnerId, "PER", record.get("pstreet1"), record.get("pstreet2"), record.get("pstreet3"), record.get("pcity"), record.get("pstate"), record.get("pzip"), record.get("pcountry"), record.get("pareacode"), record.get("pphone"), addrOwnerType, true);

                        if (!blnPermanentAddress) {
                            record.addWarning(this.lastWarning);
                        }

                        // At least one address must be inserted for the record to be loaded.
                        if (blnApplicantInserted) {
                            // If neither address was inserted, fail out this record
                            if (!blnLocalAddress && !blnPermanentAddress) {
                                // Outcomes in this branch: success needs the application, at least
                                // one address and the student; every other combination rolls back
                                // only this record, since earlier records were already committed.
                                con.rollback();
                                record.addError("[Not Loaded] DB Error:  No valid address could be inserted.");
                                this.failures.add(record);
                                continue;
                            }
                            else {
                                // We have the student and at least one address; commit.
                                if (blnStudentInserted) {
                                    // One commit covers the application, the student and any
                                    // addresses saved on the shared connection.
                                    con.commit();
                                    this.successes.add(record);
                                    continue; // End of the line
                                }
                                else {
                                    con.rollback();
                                    record.addError("[Not Loaded] DB Error:  The student could not be inserted.");
                                    this.failures.add(record);
                                    continue; // end of the line
                                }
                            }
                        }
                        else {
                            // Any addresses saved on the shared connection are discarded along
                            // with the rest of this record.
                            con.rollback();
                            record.addError("[Not Loaded] DB Error:  The application could not be inserted.");
                            this.failures.add(record);
                            continue; // end of the line
                        }
                    }
                    else {

                        // Build an HTML table row describing the record for display
                        if (this.displayMsg == null) {
                            // The capacity of 3 is only an initial size; the list grows as rows
                            // are added.
                            this.displayMsg = new ArrayList(3);
                        }

                        // Names and SSN are escaped before being placed in HTML table cells. Empty
                        // values become &nbsp; so the cell still renders.
                        String ssn_display = escapeHtml(this.ssn);
                        String lastname_display = escapeHtml(record.get("lastname"));
                        String firstname_display = escapeHtml(record.get("firstname"));
                        String middlename_display = escapeHtml(record.get("middlename"));

                        // escapeHtml returns null for null input, so both null and empty values
                        // become &nbsp; in these checks.
                        if ((ssn_display == null) || (ssn_display.length() == 0)) {
                            ssn_display = "&nbsp;";
                        }

                        if ((lastname_display == null) || (lastname_display.length() == 0)) {
                            lastname_display = "&nbsp;";
                        }

                        if ((firstname_display == null) || (firstname_display.length() == 0)) {
                            firstname_display = "&nbsp;";
                        }

                        if ((middlename_display == null) || (middlename_display.length() == 0)) {
                            middlename_display = "&nbsp;";
                        }

                        // e.g. SSN "123" and last name O'Neil produce
                        // <tr><td>123</td><td>O&#39;Neil</td>... with &nbsp; for any blank name.
                        String display = new StringBuffer().append("<tr><td>").append(ssn_display).append("</td><td>").append(lastname_display).append("</td><td>").append(firstname_display).append("</td><td>").append(middlename_display).append("</td></tr>").toString();

                        this.displayMsg.add(display);

                        // Either failure adds the same application error text, alongside any
                        // student error already attached above.
                        if (blnApplicantInserted && blnStudentInserted) {
                            con.commit();
                            this.successes.add(record);
                            continue;
                        }
                        else {
                            con.rollback();
                            record.addError("[Not Loaded] DB Error:  The application could not be inserted.");
                            this.failures.add(record);
                            continue;
                        }
                    }
                }
                catch (SQLException sqle) {
                    // Handles SQL failures not caught inside the iteration, such as a failing
                    // commit; this record is rolled back and the loop goes on.
                    System.err.println(sqle.getMessage());
                    record.addError(new StringBuffer().append("[Not Loaded] DB Error: ").append(sqle.getMessage()).toString());
                    // If this rollback itself throws, control leaves the loop for the outer
                    // handler, which then marks this record and every unreported one as failed.
                    con.rollback();
                    this.failures.add(record);
                }
            } // End of the "for each record" loop

            // After we're done looping, rollback just to be sure, if anything went un-committed
            con.rollback();
        }
        catch (Exception e) {
            // Covers failures before the loop, such as connecting or the curriculum query, and
            // anything escaping the loop; records already committed stay in successes.
            e.printStackTrace();
            // Every record not yet reported is marked as failed so the caller sees the abort.
            if (this.records != null) {
                for (Iterator it = this.records.iterator(); it.hasNext();) {
                    ApplicantRecord record = (ApplicantRecord)it.next();
                    // contains relies on ApplicantRecord's equals, so records already reported
                    // either way are skipped.
                    if (!this.successes.contains(record) && !this.failures.contains(record)) {
                        record.addError(new StringBuffer().append("[Not Loaded] DB Error: ").append(e.getMessage()).toString());
                        this.failures.add(record);
                    }
                }
            }
        } finally {
        	// Cleared before closing, so later direct calls to insertCommonAddress open their own
        	// connection instead of reusing this closed one.
        	this.transactionCon = null;
        	ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Updates/inserts a student in tStudent.
     */
    public boolean insertStudent(PreparedStatement psStudentInsert, PreparedStatement psStudentSelect, PreparedStatement psStudentUpdate, String ssn, String lastname, String firstname, String middlename, String preferredname, String suffix, String birthcity, String birthdate, String birthstate, String gender, String citizenship, String email, String ethnicity, String visa) {
        // Tries an insert first and falls back to an update on a duplicate; returns true when
        // either succeeds, and on false leaves the reason in lastError for serialize to attach.
        try {
            // Clears parameters left over from the previous record, because the statement is
            // shared across the whole batch.
            psStudentInsert.clearParameters();
            psStudentInsert.setString(1, ssn);
            psStudentInsert.setString(2, lastname);
            psStudentInsert.setString(3, firstname);
            psStudentInsert.setString(4, middlename);
            psStudentInsert.setString(5, preferredname);
            psStudentInsert.setString(6, suffix);
            psStudentInsert.setString(7, birthcity);
            // The birth date is bound as text through setString, so its format is passed through
            // exactly as it appears in the record.
            psStudentInsert.setString(8, birthdate);
            psStudentInsert.setString(9, birthstate);
            psStudentInsert.setString(10, gender);
            psStudentInsert.setString(11, citizenship);
            psStudentInsert.setString(12, email);
            psStudentInsert.setString(13, ethnicity);
            psStudentInsert.setString(14, visa);
            psStudentInsert.executeUpdate();
            return true;
        }
        catch (SQLException sqle) {
            // If the student is already there; update.
            if (sqle.getMessage().indexOf("SQL0803N") > -1) {
                // Duplicate path: the stored row is read so that null arguments can keep their
                // existing column values.
                try {
                    psStudentSelect.clearParameters();
                    // The update statement is shared across records too, so its old parameters are
                    // cleared before rebinding.
                    psStudentUpdate.clearParameters();
                    psStudentSelect.setString(1, ssn);

                    ResultSet rsStudent = psStudentSelect.executeQuery();

                    if (rsStudent.next()) {
                        // e.g. a null middlename keeps the stored middle name, while "" replaces
                        // it with an empty value.
                        psStudentUpdate.setString(1, ((lastname != null) ? lastname : rsStudent.getString(1)));
                        psStudentUpdate.setString(2, ((firstname != null) ? firstname : rsStudent.getString(2)));
                        psStudentUpdate.setString(3, ((middlename != null) ? middlename : rsStudent.getString(3)));
                        psStudentUpdate.setString(4, ((preferredname != null) ? preferredname : rsStudent.getString(4)));
                        psStudentUpdate.setString(5, ((suffix != null) ? suffix : rsStudent.getString(5)));
                        psStudentUpdate.setString(6, ((birthcity != null) ? birthcity : rsStudent.getString(6)));
                        // The stored birth date is read back with getString and rebound as text.
                        psStudentUpdate.setString(7, ((birthdate != null) ? birthdate : rsStudent.getString(7)));
                        psStudentUpdate.setString(8, ((birthstate != null) ? birthstate : rsStudent.getString(8)));
                        psStudentUpdate.setString(9, ((gender != null) ? gender : rsStudent.getString(9)));
                        psStudentUpdate.setString(10, ((citizenship != null) ? citizenship : rsStudent.getString(10)));
                        psStudentUpdate.setString(11, ((email != null) ? email : rsStudent.getString(11)));
                        psStudentUpdate.setString(12, ((ethnicity != null) ? ethnicity : rsStudent.getString(12)));
                        psStudentUpdate.setString(13, ((visa != null) ? visa : rsStudent.getString(13)));
                        psStudentUpdate.setString(14, ssn);
                        // Closed before the update runs; every needed column has already been
                        // copied into the parameters.
                        rsStudent.close();
                        psStudentUpdate.executeUpdate();
                        return true;
                    }
                    else {
                        // We should never get here, but you never know...
                        this.lastError = "[Not Loaded] Duplication error, but student record cannot be retrieved.";
                        return false;
                    }
                }
                catch (SQLException sqle2) {
                    sqle2.printStackTrace();
                    this.lastError = new StringBuffer().append("[Not Loaded] ").append(sqle2.getMessage()).toString();
                }
            }

            // Else, there's some other error; report.
            this.lastError = new StringBuffer().append("[Not Loaded] Non-duplication database error: ").append(sqle.getMessage()).toString();
            // Reached when the insert failed for a reason other than duplication; lastError
            // carries the original insert message.
            return false;
        }
    }

    /**
     *  Inserts a single address into the ucsfsis address table using the CommonAddressFactory (SAA Framework).
     */
    public boolean insertCommonAddress(PreparedStatement ps, String ssn, String type, String street1, String street2, String street3, String city, String state, String zip, String country, String areacode, String phone, String ownerType, boolean blnOverwrite) {

        // The factory is looked up by its class name and cast to CommonAddressFactory.
        CommonAddressFactory addressFactory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
        Connection con = null;

        try {
        	// Inside serialize this is the shared transaction connection; otherwise it is a fresh
        	// connection that this call owns and closes.
        	con = (this.transactionCon != null) ? this.transactionCon : ConnectionFactory.getConnection();
            addressFactory.getByApplicant(ssn);

            // Insert the new address.
            CommonAddress newAddress = new CommonAddress();

            // The ssn parameter holds whatever owner id the caller passes; from serialize that is
            // the student's id when a student exists.
            newAddress.setOwnerId(ssn);
            newAddress.setOwnerType(ownerType);
            newAddress.setType(type);
            newAddress.setLine1(street1);
            newAddress.setLine2(street2);
            newAddress.setLine3(street3);
            newAddress.setCity(city);
            newAddress.setState(state);
            newAddress.setZip(zip);
            newAddress.setCountry(country);
            newAddress.setAreaCode(areacode);
            newAddress.setPhone(phone);
            // Status is fixed at "A", and the start date is the current day taken from the system
            // clock.
            newAddress.setStatus("A");
            newAddress.setStartDate(new java.sql.Date(System.currentTimeMillis()));
            // During serialize the address is saved on the serializer's connection, so the
            // record's commit or rollback applies to it as well.
            addressFactory.saveNewCommonAddress(newAddress, con, "ADMISSIONS-UPLOADER");
            return true;
        }
        catch (SQLException sqle) {
            // Failures become warnings, not errors, so the caller decides whether a missing
            // address fails the record.
            this.lastWarning = new StringBuffer().append(type).append(" address not loaded due to the following error: ").append(sqle.getMessage()).toString();
            return false;
        }
        catch (DataIntegrityException dataEx) {
            this.lastWarning = new StringBuffer().append(type).append(" address not loaded due to the following error: ").append(dataEx.getMessage()).toString();
            return false;
        } finally {
        	// Connections this call opened itself are closed here; the shared one is left for
        	// serialize to commit and close.
        	if (con != this.transactionCon) {
        		ConnectionFactory.closeConnection(con);
        	}
        }
    }

    /**
     * Wrapper method around insertCommonAddress(); first checks to make sure the address is valid, and calls insertCommonAddress()
     * if it is.
     */
    public boolean insertAddress(PreparedStatement ps, String ssn, String type, String street1, String street2, String street3, String city, String state, String zip, String country, String areacode, String phone, String ownerType, boolean blnOverwrite) {

        // Invalid addresses return false without touching the database, and lastWarning then holds
        // the reason set by addressIsValid.
        if (addressIsValid(street1, street2, street3, city, state, zip, country, type)) {
            return insertCommonAddress(ps, ssn, type, street1, street2, street3, city, state, zip, country, areacode, phone, ownerType, blnOverwrite);
        }

        return false;
    }

    /**
     * Returns the list of successfully-inserted ApplicantRecords.
     */
    public ArrayList getSuccesses() {
        return this.successes;
    }

    /**
     * Returns the list of unsuccessfully-inserted ApplicantRecords.
     */
    public ArrayList getFailures() {
        return this.failures;
    }

    /**
     * Validates the specified address components to make sure they make sense (e.g. a non-valid address won't cause the upload to error out)
     */
    public boolean addressIsValid(String street1, String street2, String street3, String city, String state, String zip, String country, String type) {
        // All-null components mean no address was given; blank strings are not null, so they fall
        // through to the component checks below.
        if (street1 == null && street2 == null && street3 == null && city == null && state == null && zip == null && country == null) {

            this.lastWarning = new StringBuffer().append("Warning: ").append(type).append(" address was not specified (this is not an error).").toString();
            return false;
        }

        // The street counts as valid if any one of the three lines has non-whitespace text.
        boolean blnValidStreet = (street1 != null && street1.trim().length() > 0) || (street2 != null && street2.trim().length() > 0) || (street3 != null && street3.trim().length() > 0);
        boolean blnValidCity = (city != null && city.trim().length() > 0);
        boolean blnValidState = (state != null && state.trim().length() > 0);
        boolean blnValidCountry = (country != null && country.trim().length() > 0);
        // e.g. street1 "1 Main", city "Oakland", state null and country "USA" is valid, while the
        // same address with a blank city is not.
        boolean blnValid = blnValidStreet && blnValidCity && (blnValidState || blnValidCountry);

        if (!blnValid) {

            StringBuffer sb = new StringBuffer(type);
            sb.append(" address is not valid.  The following portion(s) are invalid:");

            if (!blnValidStreet) {
                sb.append(" [street]");
            }

            if (!blnValidCity) {
                sb.append(" [city]");
            }

            // State and country are each listed when blank, even when the other one would satisfy
            // the rule, but only once the address as a whole has failed.
            if (!blnValidState) {
                sb.append(" [state]");
            }

            if (!blnValidCountry) {
                sb.append(" [country]");
            }

            if (!blnValidState && !blnValidCountry) {
                sb.append(".  Street and city must be valid, state OR country must be valid.");
            }

            // e.g. a blank street with city and state filled gives "LOC address is not valid.  The
            // following portion(s) are invalid: [street] [country]".
            this.lastWarning = sb.toString();
        }

        return blnValid;
    }

    private static final String APPLICANT_SECTION = "[Applicant Record Insert]         ";
    private static final String STUDENT_SECTION = "[Student Record Insert]           ";
    private static final String LOCAL_ADDRESS_SECTION = "[Local Address Record Insert]     ";
    private static final String PERMANENT_ADDRESS_SECTION = "[Permanent Address Record Insert] ";

    /**
     * Set by insertStudent before it returns false and read by serialize right after; it holds
     * only the latest message.
     */
    private String lastError = null;
    /**
     * Set when addressIsValid or insertCommonAddress rejects an address, and read by serialize
     * right after the insertAddress call returns false.
     */
    private String lastWarning = null;
    private Connection transactionCon = null;

    /**
     * Encodes plain text for inclusion in HTML markup.
     */
    private static String escapeHtml(String value) {
        // Null passes through unchanged, so callers can substitute their own placeholder.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        // Five characters are replaced and all others are copied as they are; e.g. O'Neil & Co
        // becomes O&#39;Neil &amp; Co.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
