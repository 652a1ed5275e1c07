/*
 * Holds shared constants: three int levels and fixed user-facing text for failures, warnings and
 * informational messages. The string prefixes FAILURE_, WARNING_ and MESSAGE_ sort the texts into
 * those three groups. The texts cover lookups, inserts, removing or declining a student, id
 * generation and database errors.
 */
package edu.renvedex.sis.admit;

public class MessageConstants {
    /**
     * Levels 1 to 3 are named message, warning and failure, in that order.
     */
    public static final int MESSAGE = 1;
    public static final int WARNING = 2;
    public static final int FAILURE = 3;
    
    /**
     * Failure texts for a data-integrity problem and for each lookup that could not resolve a
     * code.
     */
    public static final String FAILURE_DATAINTEGRITY = "There was an unexpected data integrity issue.";
    public static final String FAILURE_ADDRESSTYPELOOKUP = "The address type lookup failed.";
    public static final String FAILURE_DEGREEEXPECTEDTERMLOOKUP = "The degree expected term lookup failed.";
    public static final String FAILURE_ETHNICLOOKUP = "The ethnic lookup failed.";
    public static final String FAILURE_VISATYPELOOKUP = "The visa type lookup failed.";
    public static final String FAILURE_TERMLOOKUP = "The term lookup failed.";
    
    /**
     * The state-lookup text says an 'unknown' value was substituted; the truncation text covers
     * strings cut short on insert.
     */
    public static final String WARNING_STATELOOKUP = "The state lookup failed.  The value for 'unknown' has been substituted.";
    public static final String WARNING_EXISTINGSTUDENT = "There were existing base student records.  New student records were not created.";
    public static final String WARNING_TRUNCATION = "A string was truncated during insertion.";
    
    /**
     * Outcome texts for missing address, curriculum, degree or term data and for successful
     * inserts of each.
     */
    public static final String MESSAGE_NOADDRESSINFOFOUND = "No address information was found.";
    public static final String MESSAGE_NOCURRICULUMINFOFOUND = "No curriculum information was found.";
    public static final String MESSAGE_NODEGREEINFOFOUND = "No degree information was found.";
    public static final String MESSAGE_ADDRESSINSERTSUCCEEDED = "The address was inserted successfully.";
    public static final String MESSAGE_TERMINSERTSUCCEEDED = "The term was inserted successfully.";
    public static final String MESSAGE_DEGREEINSERTSUCCEEDED = "The degree was inserted successfully.";
    public static final String MESSAGE_NOTERMINFOFOUND = "No term information was found.";
    public static final String MESSAGE_CURRICULUMINSERTSUCCEEDED = "The curriculum was inserted successfully.";

    /**
     * Texts for setting a student to non-admitted or declined status, including the refusal for an
     * existing or continuing student and the term-record warnings.
     */
    public static final String FAILURE_NOTNEWSTUDENT = "The student has pre-existing account information but the student is not new.  An existing or continuing student cannot be 'unadmitted'.";
    public static final String WARNING_CURRENTTERMDELETEDONLY = "The student had existing term records.  Only the term record corresponding to the current term has been deleted.";
    public static final String WARNING_NOCURRENTTERM = "The student had no existing term records, a possible data integrity issue.";
    public static final String MESSAGE_STUDENTDELETESUCCESS = "The student has been set to 'non-admitted' status successfully.";
    public static final String MESSAGE_STUDENTDECLINESUCCESS = "The student has been set to 'declined' status successfully.";
    public static final String FAILURE_STUDENTNOTFOUND = "The student could not be found.";
    
    /**
     * Texts for the id-generation flow: an id that could not be checked, a requested id that
     * cannot be used, and which id was assigned.
     */
    public static final String FAILURE_COLLISIONCHECKER = "The ID generated for the student could not be checked (possibly due to connectivity issues).  Please try this actions later.";
    public static final String MESSAGE_STUDENTINSERTSUCCEEDED = "The student was inserted successfully.";
    public static final String FAILURE_REQUESTEDIDGENERATION = "The requested ID could not be used.  Try again with a different requested id.";
    public static final String MESSAGE_NEWIDGENERATED = "A new user ID was generated for this user.";
    public static final String MESSAGE_REQUESTEDIDGENERATED = "The requested user ID has been associated with this user.";
    public static final String FAILURE_NOUSERDATAFOUND = "A user record was inserted, but was not available during the cross-system userid database insert.";

    /**
     * General connection or usage failures, one text each for Oracle and DB2.
     */
    public static final String FAILURE_GENERALORACLEERROR = "There was an unexpected error connecting to or using Oracle";
    public static final String FAILURE_GENERALDB2ERROR = "There was an unexpected error connecting to or using DB2";
    
    /**
     * Failure text for when the user record could not be created.
     */
    public static final String FAILURE_UCSFREGUSERINSERTFAILED = "The user record could not be created.";
    
}
