/*
 * Loads a student's open health-history survey into a MedicalHistoryForm for display and writes
 * the form back to the database when the student saves or submits it. The Struts entry point reads
 * the actionType request parameter: a load, or no parameter at all, runs through doLoad and
 * prepDisplay to populateMedicalHistoryFormById, which reads the survey, maint and history rows
 * for one survey id. A save runs through submitMedicalHistory to performUpdates, which inserts a
 * new survey or updates the open one inside a single transaction. The one- and two-character
 * constants are the row keys in the maint and history tables, so the read and write paths must use
 * the same code for each form field. Both paths need the session attribute "activeStudent" to be
 * set before they run.
 */
package edu.renvedex.saa.portal.student.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.student.forms.MedicalHistoryForm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Load a medical history form.
 */
public class SubmitMedicalHistoryAction extends Action
{

    /**
     * One logger is shared by every instance. Errors that this class swallows or turns into a
     * "failure" forward are logged here, often with only the exception message.
     */
    protected static Logger log = Logger.getLogger(SubmitMedicalHistoryAction.class.getName());
    /**
     * Two-digit-year month/day/year pattern used both to show maint dates on the form and as the
     * first pattern tried when parsing them back. Struts serves all requests with one Action
     * instance and SimpleDateFormat holds parse state, so both database methods clone this field
     * and use only the clone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
    /**
     * Dash-separated variant of the same pattern. It is tried only when parsing with the slash
     * pattern throws ParseException; for example "03-15-04" fails the first pattern and then
     * parses here as March 15, 2004.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yy");

    /**
     * Codes stored in health.maint.m_item. Each maint row pairs a last-done date (m_date) with a
     * never-done flag (m_never). The letters overlap with the history codes below ("D" is both
     * dental exam here and high blood pressure there), which causes no clash because the two sets
     * key different tables.
     */
    public final static String MAINT_LAST_DENTAL_EXAM = "D";
    public final static String MAINT_LAST_EYE_EXAM = "E";
    public final static String MAINT_LAST_TETANUS_SHOT = "T";
    public final static String MAINT_LAST_PHYSICAL_EXAM = "P";
    public final static String MAINT_LAST_PAP_SMEAR = "S";

    /**
     * Codes stored in health.history.historytype. On load, each row's a_text is routed to one form
     * property by matching its trimmed code. On save, one row per code is written or updated with
     * a fixed question text in q_text and the answer in a_text. Codes A through Y hold the answer
     * strings unchanged.
     */
    public final static String HISTORY_MIGRANE_HEADACHES = "A";
    public final static String HISTORY_THYROID_DISORDER = "B";
    public final static String HISTORY_HEART_DISEASE = "C";
    public final static String HISTORY_HIGH_BLOOD_PRESSURE = "D";
    public final static String HISTORY_BLOOD_CLOTS_OR_PHLEBITIS = "E";
    public final static String HISTORY_ANEMIA_OR_BLOOD_DISORDER = "F";
    public final static String HISTORY_BREAST_DISORDER = "G";
    public final static String HISTORY_BREAST_ENLARGEMENT_OR_LUMPS = "H";
    public final static String HISTORY_HEPATITIS_OR_LIVER_DISEASE = "I";
    public final static String HISTORY_GASTROINTESTINAL_DISORDER = "J";
    public final static String HISTORY_DIABETES = "K";
    public final static String HISTORY_CANCER = "L";
    public final static String HISTORY_URINARY_TRACT_INFECTION = "M";
    public final static String HISTORY_EAR_PROBLEMS = "N";
    public final static String HISTORY_HEART_TROUBLE = "O";
    public final static String HISTORY_RECURRENT_ANXIETY_OR_DEPRESSION = "P";
    public final static String HISTORY_PROBLEMS_SLEEPING = "Q";
    public final static String HISTORY_TOOTH_OR_GUM_PROBLEMS = "R";
    public final static String HISTORY_WEIGHT_OR_APPETITE_CHANGES = "S";
    public final static String HISTORY_SUICIDAL_THOUGHTS = "T";
    public final static String HISTORY_ASTHMA_OR_HAY_FEVER = "U";
    public final static String HISTORY_DES_EXPOSURE = "V";
    public final static String HISTORY_ENDOMETRIOSIS = "W";
    public final static String HISTORY_FIBROIDS = "X";
    public final static String HISTORY_PELVIC_INFLAMMATORY_DISEASE = "Y";

    /**
     * From here on, codes back boolean form properties, among others. Save writes them as
     * String.valueOf(boolean), which is "true" or "false", and load reads them back through
     * isTrue, which accepts "true" in any case. Single digits "0" to "9" are distinct string
     * codes, not numbers.
     */
    public final static String HISTORY_IS_SINGLE = "Z";
    public final static String HISTORY_IS_MARRIED = "0";
    public final static String HISTORY_HAS_SIGNIFICANT_OTHER = "1";
    public final static String HISTORY_IS_DIVORCED = "2";
    public final static String HISTORY_IS_WIDOWED = "3";
    public final static String HISTORY_HAS_CHILDREN = "4";
    public final static String HISTORY_HAS_DOMESTIC_PARTNER = "5";
    public final static String HISTORY_IN_SCHOOL_OF_MEDICINE = "6";
    public final static String HISTORY_IN_SCHOOL_OF_DENTISTRY = "7";
    public final static String HISTORY_IN_SCHOOL_OF_PHARMACY = "8";
    public final static String HISTORY_IN_SCHOOL_OF_GRADUATE_ACADEMIC = "9";
    /**
     * Two-letter codes are compared with equals after trimming, so "AA" never matches "A". Each
     * text code (AG, AI, AK, AM) has a companion "no ..." boolean code (AF, AH, AJ, AL); on load,
     * the text overrides that boolean.
     */
    public final static String HISTORY_IN_SCHOOL_OF_NURSING = "AA";
    public final static String HISTORY_IN_SCHOLARS_AND_RESEARCHERS_OF_HP = "AB";
    public final static String HISTORY_IN_SCHOOL_OF_PHYSICAL_THERAPY = "AC";
    public final static String HISTORY_IN_SCHOOL_FOR_DEPENDENTS = "AD";
    public final static String HISTORY_FAMILY_HISTORY = "AE";
    public final static String HISTORY_NO_PAST_SURGERIES = "AF";
    public final static String HISTORY_PAST_SURGERIES = "AG";
    public final static String HISTORY_NO_CURRENT_MEDICATIONS = "AH";
    public final static String HISTORY_CURRENT_MEDICATIONS = "AI";
    public final static String HISTORY_NO_CURRENT_ALLERGIES = "AJ";
    public final static String HISTORY_CURRENT_ALLERGIES = "AK";
    public final static String HISTORY_NO_CURRENT_MAJOR_MEDICAL_PROBLEMS = "AL";
    public final static String HISTORY_CURRENT_MAJOR_MEDICAL_PROBLEMS = "AM";

    /**
     * The B-prefixed codes include both letter suffixes ("BA"-"BZ") and digit suffixes
     * ("B0"-"B9"). Each must stay unique in this class because one history row is keyed by code
     * alone within a survey.
     */
    public final static String HISTORY_MENSTRUATION_AGE = "BA";
    public final static String HISTORY_FIRST_DAY_OF_LAST_PERIOD = "BB";
    public final static String HISTORY_PERIOD_PROBLEMS = "BC";
    public final static String HISTORY_ABNORMAL_PAPS = "BD";
    public final static String HISTORY_PREGNANCY_HIST_NEVER_PREGNANT = "BE";
    public final static String HISTORY_PREGNANCY_HIST_TERM_DELIVERIES = "BF";
    public final static String HISTORY_PREGNANCY_HIST_MISCARRIAGES = "BG";
    public final static String HISTORY_PREGNANCY_HIST_ECTOPIC = "BH";
    public final static String HISTORY_PREGNANCY_HIST_ABORTION = "BI";
    public final static String HISTORY_AT_LEAST_THREE_PAP_IN_PAST_THREE_YEARS = "BJ";
    public final static String HISTORY_CURRENT_CONTRACEPTION_METHODS = "BK";
    public final static String HISTORY_IS_SMOKER = "BL";
    public final static String HISTORY_SMOKE_AMT = "BM";
    public final static String HISTORY_ALCOHOL_AMT_PER_WEEK = "BN";
    public final static String HISTORY_USES_RECREATIONAL_DRUGS = "BO";
    public final static String HISTORY_EXERCISE_FREQUENCY = "BP";
    public final static String HISTORY_CAFFEINE_AMT = "BQ";
    public final static String HISTORY_MONTHLY_TESTICULAR_EXAMS = "BR";
    public final static String HISTORY_MONTHLY_BREAST_EXAMS = "BS";
    public final static String HISTORY_WEARS_SEATBELT = "BT";
    public final static String HISTORY_HOME_HAS_SMOKE_ALARM = "BU";
    public final static String HISTORY_WEARS_BIKE_HELMET = "BV";
    public final static String HISTORY_DOES_NOT_RIDE_BIKE = "BW";
    public final static String HISTORY_HAS_BEEN_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS = "BX";
    public final static String HISTORY_HAS_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS = "BY";
    public final static String HISTORY_HAS_GUN_IN_HOME = "BZ";
    public final static String HISTORY_HAS_HAD_SEX = "B0";
    public final static String HISTORY_SEX_WITH_MEN = "B1";
    public final static String HISTORY_SEX_WITH_WOMEN = "B2";
    public final static String HISTORY_CURRENTLY_SEXUALLY_ACTIVE = "B3";
    public final static String HISTORY_TIME_WITH_CURRENT_PARTNER = "B4";
    public final static String HISTORY_MORE_THAN_ONE_PARTNER = "B5";
    public final static String HISTORY_PARTNER_HAS_MORE_THAN_ONE_PARTNER = "B6";
    public final static String HISTORY_MORE_THAN_THREE_SEXUAL_PARTNERS_IN_LIFE = "B7";
    public final static String HISTORY_TESTED_FOR_STDS = "B8";
    /**
     * Its a_text packs several answers into one pipe-delimited string. The format is built in
     * performUpdates and split again in populateMedicalHistoryFormById; the two must change
     * together.
     */
    public final static String HISTORY_HISTORY_OF_STDS = "B9";


    /**
     * Entry point that dispatches on the actionType request parameter. Every exception is caught
     * here and turned into the "failure" forward, so none reaches Struts even though the method
     * declares Exception.
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception
    {
        try
        {
            // The mapping must bind a MedicalHistoryForm bean. Any other form type throws
            // ClassCastException, which the outer catch turns into the "failure" forward.
            MedicalHistoryForm medHistoryForm = (MedicalHistoryForm) form;

            // Values are compared case-sensitively, so "Save" or "LOAD" are treated as unknown
            // actions rather than as save or load.
            String action = request.getParameter("actionType");

            boolean blnLoad = "load".equals(action);
            boolean blnSave = "save".equals(action);
            // Only a case-insensitive "true" in the form's completed property means submit; null,
            // "false" or "yes" all mean save as a draft. For example, "True" gives isCompleted =
            // true and the survey is closed with completed = 'Y'.
            boolean isCompleted = medHistoryForm.getCompleted() != null && medHistoryForm.getCompleted().toUpperCase().equals("TRUE");


            // A missing actionType is treated as a load, so a first visit to the page without the
            // parameter still shows the student's stored answers.
            if (blnLoad || action == null)
            {
                return doLoad(mapping, form, request, response);
            }
            else if (blnSave)
            {
                // The submit-or-save choice is made above from the posted form, before this call,
                // so prepDisplay's reset of completed to "false" only affects what the page starts
                // with.
                return submitMedicalHistory(mapping, request, response, form, isCompleted);
            }
            else
            {
                // Reached for any other value, such as "delete" or "Load".
                log.error("No struts mapping found... defaulting to failure");
                return mapping.findForward("failure");
            }
        }
        catch (Exception e)
        {
			// catch-all for printing stack trace to error log for troubleshooting
			e.printStackTrace();
            log.error(e.getMessage());
            return mapping.findForward("failure");
        }
    }

    /**
    * Prep for and set up the display
    */
    public ActionForward doLoad(ActionMapping actionMapping,
                                ActionForm actionForm,
                                HttpServletRequest httpServletRequest,
                                HttpServletResponse httpServletResponse)
    {
        //always call the prepDisplay method
        prepDisplay(actionMapping, actionForm, httpServletRequest);

        // Always forwards to "loaded", even when loading failed, because prepDisplay logs and
        // swallows SQLException. The page then shows the reset form with completed "false".
        return actionMapping.findForward("loaded");
    }

    /**
    * Save or Submit a saved medical history form, based on the isCompleted parameter.
    */
    public ActionForward submitMedicalHistory(ActionMapping actionMapping,
                                          HttpServletRequest httpServletRequest,
                                          HttpServletResponse httpServletResponse,
                                          ActionForm actionForm,
                                          boolean isCompleted)
    {
        // Needs "activeStudent" in the session. If it is missing, activeStudent.getId() inside the
        // try below throws NullPointerException, which the generic catch turns into the "failure"
        // forward.
        HttpSession session = httpServletRequest.getSession();
        Student activeStudent = (Student) session.getAttribute("activeStudent");
        MedicalHistoryForm medHistoryForm = (MedicalHistoryForm) actionForm;

        // Makes sure the session holds an "action.results" list, creating an empty one on first
        // use and storing it back. This method puts nothing into it.
        ArrayList actionResults = (ArrayList) session.getAttribute("action.results");

        if (actionResults == null)
        {
            actionResults = new ArrayList();
        }

        session.setAttribute("action.results", actionResults);
        httpServletRequest.getSession().getServletContext();

        try
        {
            // The student's numeric id is passed as a string because performUpdates builds it
            // straight into its SQL text. The submit flag decides whether the survey is written as
            // completed 'Y' or left open as 'N'.
            performUpdates(medHistoryForm, Integer.toString(activeStudent.getId()), isCompleted);
        }
        catch (SQLException sqlEx)
        {
            // By the time this SQLException arrives, performUpdates has already tried to roll back
            // the transaction, so nothing from this save has been committed.
            log.error("SQLException: " + sqlEx.getMessage());
			sqlEx.printStackTrace();
            return actionMapping.findForward("failure");
        }
        catch (Exception e)
        {
            // Catches runtime failures such as a null activeStudent or a null date string in the
            // form. performUpdates also rolls back on these before rethrowing.
            log.error("Exception: " + e.getMessage());
			e.printStackTrace();
            return actionMapping.findForward("failure");
        }

        //clear out temp form data...
        session.setAttribute("medForm", null);
       	// The "medForm" session flag set by prepDisplay is cleared only after a successful write;
       	// the failure returns above leave it in place. A submit forwards to "submitted", a draft
       	// save to "saved".
       	if (isCompleted)
           	return actionMapping.findForward("submitted");
        else
           	return actionMapping.findForward("saved");

    }

    /**
    * Load the medical history form and initialize the display.
    */
    public void prepDisplay(ActionMapping actionMapping,
                            ActionForm actionForm,
                            HttpServletRequest httpServletRequest)
    {
        // Prepares the form for display. The order matters: reset first, then fill from the
        // database, then force completed to "false". populateMedicalHistoryFormById only sets
        // fields that have rows, so anything without a row keeps its reset value.
        HttpSession session = httpServletRequest.getSession();
        MedicalHistoryForm medHistoryForm = (MedicalHistoryForm) actionForm;
        // Clears answers left over from an earlier request on a session-scoped bean. Without this,
        // fields with no database row would show the previous values.
        medHistoryForm.reset(actionMapping, httpServletRequest);

        // If no student is in the session, getId() below throws NullPointerException. The
        // SQLException handler here does not catch it, so it reaches execute, which forwards to
        // "failure".
        Student activeStudent = (Student) session.getAttribute("activeStudent");
		try{
            // A SQLException is logged and swallowed, so the page still renders with whatever
            // fields were filled before the error.
            populateMedicalHistoryFormById(medHistoryForm, Integer.toString(activeStudent.getId()));
		}catch(SQLException e){
            log.error("SQLException: " + e.getMessage());
			e.printStackTrace();
		}
		// The form always starts in draft state, so the next post counts as a save unless the page
		// sets completed to true.
		medHistoryForm.setCompleted("false");
        // Marks in the session that a form was prepared. submitMedicalHistory sets this attribute
        // to null again after a successful write.
        session.setAttribute("medForm", "loaded");
    }

    /**
    * Load student's medical history in form.  This method assumes the form has been cleared out already.
    */
    public void populateMedicalHistoryFormById(MedicalHistoryForm form, String id)
        throws SQLException
    {
        // Declared outside the try so the finally block can close the connection whether the
        // queries succeed or throw.
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            // A private copy of the shared display format, for the reason given on the field.
            SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
            //query for the medical history for a student
            String surveySql = "SELECT surveyid, v_date, v_reason, v_issues, lastupdated, migrated "
                        + " FROM health.survey "
                        + " WHERE surveyid IS NOT null AND surveytype = 'H' "
                        + " AND completed = 'N' AND idnum = " + id;
            String surveyId = null;
            // Finds the student's open survey: type 'H' with completed 'N'. A submitted survey has
            // completed 'Y' and is never loaded here, so after a submit the next load shows an
            // empty form.
            ResultSet rs = con.createStatement().executeQuery(surveySql);
            int i = 0;
            // Only the first returned row is used. A second row logs an error and stops the loop.
            // The query has no ORDER BY, so the database decides which of several open surveys
            // comes first.
            while (rs.next())
            {
                if (i > 0)
                {
                    log.error("More than ONE medical history form found for student with id, " + id + " - showing only the FIRST medical history form.");
                    break;
                }
                // populate the medical history form
                surveyId = rs.getString(1);
                // Columns 3 and 4 are v_reason and v_issues. Column 1 supplies the survey id that
                // keys all the queries below.
                form.setReasonForVisit(rs.getString(3));
                form.setAdditionalIssuesText(rs.getString(4));
                i++;
            }
            //query for maintenance items
            if (surveyId != null)
            {
                String maintSql = "SELECT m_item, m_date, m_never, lastupdated FROM health.maint "
                                + " WHERE surveyid = " + surveyId;
                rs = con.createStatement().executeQuery(maintSql);
                String maintType = null;
                while (rs.next())
                {
                   // Trimmed so a code stored with trailing blanks still matches the one-character
                   // constants. A null m_item would throw NullPointerException, which the generic
                   // catch below logs, leaving the remaining rows unread.
                   maintType = rs.getString(1).trim();
                    //special handling for dates....
                    if (maintType.equals(MAINT_LAST_DENTAL_EXAM))
                    {
                        // A null m_date leaves the field null. Otherwise it is shown in the
                        // two-digit-year slash pattern; for example, a stored date of March 15,
                        // 2004 becomes "03/15/04", which performUpdates can parse back.
                        form.setLastDentalExamDate(rs.getDate(2) != null ? sdf.format(rs.getDate(2)) : null);
                        // m_never counts as set when it is "Y" or "true" in any case.
                        // performUpdates writes "Y" or "N", both of which isTrue reads correctly.
                        form.setNoDentalExamDate(isTrue(rs.getString(3)));
                        // if student has a dental exam date, then must have had that dental exam
                        //  this can override a noDentalExamDate that existed in the db...
                        if (form.getLastDentalExamDate() != null && !form.getLastDentalExamDate().equals(""))
                        {
                            form.setNoDentalExamDate(false);
                        }
                    }
                    else if (maintType.equals(MAINT_LAST_EYE_EXAM))
                    {
                        // Same three steps as the dental item: format the date, read the never
                        // flag, then clear the flag if a date exists.
                        form.setLastEyeExamDate(rs.getDate(2) != null ? sdf.format(rs.getDate(2)) : null);
                        form.setNoEyeExamDate(isTrue(rs.getString(3)));
                        // if student has a eye exam date, then must have had that eye exam
                        //  this can override a noEyeExamDate that existed in the db...
                        if (form.getLastEyeExamDate() != null && !form.getLastEyeExamDate().equals(""))
                        {
                            form.setNoEyeExamDate(false);
                        }
                    }
                    else if (maintType.equals(MAINT_LAST_TETANUS_SHOT))
                    {
                        // Tetanus item, handled like the dental and eye items, including the date
                        // overriding a stored never flag.
                        form.setLastTetanusShotDate(rs.getDate(2) != null ? sdf.format(rs.getDate(2)) : null);
                        form.setNoTetanusShotDate(isTrue(rs.getString(3)));
                        // if student has a tetanus shot date, then must have had that tetanus shot
                        //  this can override a noTetanusShotDate that existed in the db...
                        if (form.getLastTetanusShotDate() != null && !form.getLastTetanusShotDate().equals(""))
                        {
                            form.setNoTetanusShotDate(false);
                        }
                    }
                    else if (maintType.equals(MAINT_LAST_PHYSICAL_EXAM))
                    {
                        // Physical exam item, handled the same way, so a stored date always clears
                        // noPhysicalExamDate.
                        form.setLastPhysicalExamDate(rs.getDate(2) != null ? sdf.format(rs.getDate(2)) : null);
                        form.setNoPhysicalExamDate(isTrue(rs.getString(3)));
                        // if student has a physical exam date, then must have had that physical exam
                        //  this can override a noPhysicalExamDate that existed in the db...
                        if (form.getLastPhysicalExamDate() != null && !form.getLastPhysicalExamDate().equals(""))
                        {
                            form.setNoPhysicalExamDate(false);
                        }
                    }
                    else if (maintType.equals(MAINT_LAST_PAP_SMEAR))
                    {
                        // Pap smear item, handled like the other four. Any other m_item code falls
                        // through this chain without effect or logging.
                        form.setLastPapSmearDate(rs.getDate(2) != null ? sdf.format(rs.getDate(2)) : null);
                        form.setNoPapSmearDate(isTrue(rs.getString(3)));
                        // if student has a pap smear date, then must have had that pap
                        //  this can override a noPapSmearDate that existed in the db...
                        if (form.getLastPapSmearDate() != null && !form.getLastPapSmearDate().equals(""))
                        {
                            form.setNoPapSmearDate(false);
                        }
                    }
                }
                //query for history items
                String historySql = "SELECT historytype, q_text, a_text, lastupdated FROM health.history "
                                + " WHERE surveyid = " + surveyId;
                // Reads every history answer for the survey. Column 3 is a_text, the answer. The
                // stored question text in column 2 is not copied to the form, because
                // performUpdates writes fixed question strings.
                rs = con.createStatement().executeQuery(historySql);
                String historyType = null;
                while (rs.next())
                {
                    // A null historytype throws NullPointerException here, which the generic catch
                    // logs; the rows after it are not read. Codes that match nothing reach the log
                    // statement at the end of the chain.
                    historyType = rs.getString(1).trim();
                    if (historyType.equals(HISTORY_MIGRANE_HEADACHES))
                    {
                        // Answers for codes A through Y are copied as raw strings. Whatever the
                        // page posted, such as a radio value, comes back unchanged.
                        form.setHasHistoryOfMigraneHeadaches(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_THYROID_DISORDER))
                    {
                        form.setHasHistoryOfThyroidDisorder(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HEART_DISEASE))
                    {
                        form.setHasHistoryOfHeartDisease(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HIGH_BLOOD_PRESSURE))
                    {
                        form.setHasHistoryOfHighBloodPressure(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_BLOOD_CLOTS_OR_PHLEBITIS))
                    {
                        form.setHasHistoryOfBloodClotsOrPhlebitis(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_ANEMIA_OR_BLOOD_DISORDER))
                    {
                        form.setHasHistoryOfAnemiaOrBloodDisorder(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_BREAST_DISORDER))
                    {
                        form.setHasHistoryOfBreastDisorder(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_BREAST_ENLARGEMENT_OR_LUMPS))
                    {
                        form.setHasHistoryOfBreastEnlargementOrLumps(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HEPATITIS_OR_LIVER_DISEASE))
                    {
                        form.setHasHistoryOfHepatitisOrLiverDisease(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_GASTROINTESTINAL_DISORDER))
                    {
                        form.setHasHistoryOfGastrointestinalDisorder(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_DIABETES))
                    {
                        form.setHasHistoryOfDiabetes(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_CANCER))
                    {
                        form.setHasHistoryOfCancer(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_URINARY_TRACT_INFECTION))
                    {
                        form.setHasHistoryOfUrinaryTractInfection(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_EAR_PROBLEMS))
                    {
                        form.setHasHistoryOfEarProblems(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HEART_TROUBLE))
                    {
                        form.setHasHistoryOfHeartTrouble(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_RECURRENT_ANXIETY_OR_DEPRESSION))
                    {
                        form.setHasHistoryOfRecurrentAnxietyOrDepression(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_PROBLEMS_SLEEPING))
                    {
                        form.setHasHistoryOfProblemsSleeping(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_TOOTH_OR_GUM_PROBLEMS))
                    {
                        form.setHasHistoryOfToothOrGumProblems(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_WEIGHT_OR_APPETITE_CHANGES))
                    {
                        form.setHasHistoryOfWeightOrAppetiteChanges(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_SUICIDAL_THOUGHTS))
                    {
                        form.setHasHistoryOfSuicidalThoughts(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_ASTHMA_OR_HAY_FEVER))
                    {
                        form.setHasHistoryOfAsthmaOrHayFever(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_DES_EXPOSURE))
                    {
                        form.setHasHistoryOfDesExposure(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_ENDOMETRIOSIS))
                    {
                        form.setHasHistoryOfEndometriosis(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_FIBROIDS))
                    {
                        form.setHasHistoryOfFibroids(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_PELVIC_INFLAMMATORY_DISEASE))
                    {
                        form.setHasHistoryOfPelvicInflammatoryDisease(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_IS_SINGLE))
                    {
                        // Boolean properties go through isTrue. Save stores
                        // String.valueOf(boolean), so "true" becomes true, while "false", null or
                        // any other text becomes false.
                        form.setIsSingle(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IS_MARRIED))
                    {
                        form.setIsMarried(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_HAS_SIGNIFICANT_OTHER))
                    {
                        form.setHasSignificantOther(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IS_DIVORCED))
                    {
                        form.setIsDivorced(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IS_WIDOWED))
                    {
                        form.setIsWidowed(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_HAS_CHILDREN))
                    {
                        form.setHasChildren(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_HAS_DOMESTIC_PARTNER))
                    {
                        form.setHasDomesticPartner(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_MEDICINE))
                    {
                        form.setInSchoolOfMedicine(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_DENTISTRY))
                    {
                        form.setInSchoolOfDentistry(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_PHARMACY))
                    {
                        form.setInSchoolOfPharmacy(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_GRADUATE_ACADEMIC))
                    {
                        // Code "9" fills the graduate-academic property; its setter name differs
                        // from the in-school pattern used by its neighbours.
                        form.setIsGraduateAcademic(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_NURSING))
                    {
                        form.setInSchoolOfNursing(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOLARS_AND_RESEARCHERS_OF_HP))
                    {
                        form.setInScholarsAndResearchersOfHp(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_OF_PHYSICAL_THERAPY))
                    {
                        form.setInSchoolOfPhysicalTherapy(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_IN_SCHOOL_FOR_DEPENDENTS))
                    {
                        form.setInSchoolForDependents(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_FAMILY_HISTORY))
                    {
                        // Family history is free text copied as stored, with no companion "none"
                        // flag.
                        form.setFamilyHistoryText(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_NO_PAST_SURGERIES))
                    {
                        // Read directly here, but the AG row also sets this flag from the surgery
                        // text. Whichever of the two rows the database returns last decides the
                        // final value.
                        form.setHasNoPastSurgeries(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_PAST_SURGERIES))
                    {
                        form.setPastSurgeriesText(rs.getString(3));
                        // if student has past surgeries text, then must have had past surgeries
                        //  this can override a hasNoPastSurgeries that existed in the db...
                        if (form.getPastSurgeriesText() != null && !form.getPastSurgeriesText().equals(""))
                        {
                            // Unlike the maint dates, empty text forces the "none" flag to true.
                            // Non-empty text forces it to false. For example, a_text "appendix
                            // 2001" sets hasNoPastSurgeries to false even if the AF row said true.
                            form.setHasNoPastSurgeries(false);
                        }
                        else
                        {
                            // must have had no past surgeries
                            form.setHasNoPastSurgeries(true);
                        }
                    }
                    else if (historyType.equals(HISTORY_NO_CURRENT_MEDICATIONS))
                    {
                        // Like AF, this flag can be overwritten by the AI row, depending on the
                        // order in which the rows arrive.
                        form.setHasNoCurrentMedications(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_CURRENT_MEDICATIONS))
                    {
                        // Non-empty medication text clears hasNoCurrentMedications. Empty or null
                        // text sets it, so a survey saved with a blank list reloads as "no
                        // medications".
                        form.setCurrentMedicationsText(rs.getString(3));
                        // if student has current medications text, then must have current medications
                        //  this can override a hasNoCurrentMedications that existed in the db...
                        if (form.getCurrentMedicationsText() != null && !form.getCurrentMedicationsText().equals(""))
                        {
                            form.setHasNoCurrentMedications(false);
                        }
                        else
                        {
                            // must have had no current medications
                            form.setHasNoCurrentMedications(true);
                        }
                    }
                    else if (historyType.equals(HISTORY_NO_CURRENT_ALLERGIES))
                    {
                        form.setHasNoCurrentAllergies(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_CURRENT_ALLERGIES))
                    {
                        // Same two-way rule as medications, applied to hasNoCurrentAllergies.
                        form.setCurrentAllergiesText(rs.getString(3));
                        // if student has current allergies text, then must have current allergies
                        //  this can override a hasNoCurrentAllergies that existed in the db...
                        if (form.getCurrentAllergiesText() != null && !form.getCurrentAllergiesText().equals(""))
                        {
                            form.setHasNoCurrentAllergies(false);
                        }
                        else
                        {
                            // must have had no current allergies
                            form.setHasNoCurrentAllergies(true);
                        }
                    }
                    else if (historyType.equals(HISTORY_NO_CURRENT_MAJOR_MEDICAL_PROBLEMS))
                    {
                        form.setHasNoCurrentMajorMedicalProblems(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_CURRENT_MAJOR_MEDICAL_PROBLEMS))
                    {
                        // Same two-way rule, applied to hasNoCurrentMajorMedicalProblems.
                        form.setCurrentMajorMedicalProblemsText(rs.getString(3));
                        // if student has major medical problems text, then must have current major medical problems
                        //  this can override a hasNoCurrentMajorMedicalProblems that existed in the db...
                        if (form.getCurrentMajorMedicalProblemsText() != null && !form.getCurrentMajorMedicalProblemsText().equals(""))
                        {
                            form.setHasNoCurrentMajorMedicalProblems(false);
                        }
                        else
                        {
                            // must have had no current major medical problems
                            form.setHasNoCurrentMajorMedicalProblems(true);
                        }
                    }
                    else if (historyType.equals(HISTORY_MENSTRUATION_AGE))
                    {
                        // Menstrual and pap answers from BA to BD are stored and shown as free
                        // strings; the code checks no format or range.
                        form.setAgeBeganMenstruating(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_FIRST_DAY_OF_LAST_PERIOD))
                    {
                        form.setStartDateOfLastPeriod(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_PERIOD_PROBLEMS))
                    {
                        form.setHasProblemsWithPeriods(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_ABNORMAL_PAPS))
                    {
                        form.setHasHistoryOfAbnormalPap(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_PREGNANCY_HIST_NEVER_PREGNANT))
                    {
                        // Read as a boolean, but any non-empty pregnancy count below clears it.
                        // Empty counts never set it back to true.
                        form.setHasNeverBeenPregnant(isTrue(rs.getString(3)));
                    }
                    else if (historyType.equals(HISTORY_PREGNANCY_HIST_TERM_DELIVERIES))
                    {
                        // A count such as "1" means the student has been pregnant, so the
                        // never-pregnant flag is cleared. An empty count leaves the flag as the BE
                        // row or reset left it.
                        form.setNumberTermDeliveries(rs.getString(3));
                        // if student has term deliveries text, then must have been pregnant
                        //  this can override a hasNeverBeenPregnant that existed in the db...
                        if (form.getNumberTermDeliveries() != null && !form.getNumberTermDeliveries().equals(""))
                        {
                            form.setHasNeverBeenPregnant(false);
                        }
                    }
                    else if (historyType.equals(HISTORY_PREGNANCY_HIST_MISCARRIAGES))
                    {
                        form.setNumberMiscarriages(rs.getString(3));
                        // if student has miscarriage text, then must have been pregnant
                        //  this can override a hasNeverBeenPregnant that existed in the db...
                        if (form.getNumberMiscarriages() != null && !form.getNumberMiscarriages().equals(""))
                        {
                            form.setHasNeverBeenPregnant(false);
                        }
                    }
                    else if (historyType.equals(HISTORY_PREGNANCY_HIST_ECTOPIC))
                    {
                        form.setNumberEctopic(rs.getString(3));
                        // if student has ectopic text, then must have been pregnant
                        //  this can override a hasNeverBeenPregnant that existed in the db...
                        if (form.getNumberEctopic() != null && !form.getNumberEctopic().equals(""))
                        {
                            form.setHasNeverBeenPregnant(false);
                        }
                    }
                    else if (historyType.equals(HISTORY_PREGNANCY_HIST_ABORTION))
                    {
                        form.setNumberAbortions(rs.getString(3));
                        // if student has abortions text, then must have been pregnant
                        //  this can override a hasNeverBeenPregnant that existed in the db...
                        if (form.getNumberAbortions() != null && !form.getNumberAbortions().equals(""))
                        {
                            form.setHasNeverBeenPregnant(false);
                        }
                    }
                    else if (historyType.equals(HISTORY_AT_LEAST_THREE_PAP_IN_PAST_THREE_YEARS))
                    {
                        form.setHadAtLeastThreePapsInPastThreeYears(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_CURRENT_CONTRACEPTION_METHODS))
                    {
                        form.setCurrentContraceptionMethodsText(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_IS_SMOKER))
                    {
                        // The raw smoker answer, which the BM row below replaces with a value
                        // derived from the frequency if that row is read later.
                        form.setIsSmoker(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_SMOKE_AMT))
                    {
                        // isSmoker is derived from the frequency text: any non-empty value such as
                        // "2" gives "true", and empty or null gives "false". Both outcomes
                        // overwrite the stored BL answer, so the last row read decides.
                        form.setSmokingFrequency(rs.getString(3));
                        // if student has smoking frequency text, then must have been a smoker
                        //  this can override a isSmoker that existed in the db...
                        if (form.getSmokingFrequency() != null && !form.getSmokingFrequency().equals(""))
                            form.setIsSmoker("true");
						else
							form.setIsSmoker("false");
                    }
                    else if (historyType.equals(HISTORY_ALCOHOL_AMT_PER_WEEK))
                    {
                        // drinksAlcohol has no history code of its own; it is derived only from
                        // this row. For example, "3" gives "true" and "" gives "false".
                        form.setGlassesAlcoholPerWeek(rs.getString(3));
                        // if student has alcohol per week text, then must drink alcohol
                        //  this can override a drinksAlcohol that existed in the db...
                        if (form.getGlassesAlcoholPerWeek() != null && !form.getGlassesAlcoholPerWeek().equals(""))
                            form.setDrinksAlcohol("true");
						else
							form.setDrinksAlcohol("false");
                    }
                    else if (historyType.equals(HISTORY_USES_RECREATIONAL_DRUGS))
                    {
                        form.setUsesRecreationalDrugs(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_EXERCISE_FREQUENCY))
                    {
                        form.setExerciseFrequency(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_CAFFEINE_AMT))
                    {
                        // drinksCaffeine is derived the same way from the cups-per-day text, with
                        // no separate stored answer.
                        form.setCupsCaffeinePerDay(rs.getString(3));
                        // if student has caffeine per day text, then must drink caffeine
                        //  this can override a drinksCaffeine that existed in the db...
                        if (form.getCupsCaffeinePerDay() != null && !form.getCupsCaffeinePerDay().equals(""))
							form.setDrinksCaffeine("true");
						else
							form.setDrinksCaffeine("false");
                    }
                    else if (historyType.equals(HISTORY_MONTHLY_TESTICULAR_EXAMS))
                    {
                        form.setPerformsMonthlyTesticularExams(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_MONTHLY_BREAST_EXAMS))
                    {
                        form.setPerformsMonthlySelfBreastExams(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_WEARS_SEATBELT))
                    {
                        form.setWearsSeatBelt(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HOME_HAS_SMOKE_ALARM))
                    {
                        form.setHasSmokeAlarm(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_WEARS_BIKE_HELMET))
                    {
                        form.setWearsHelmetOnBike(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_DOES_NOT_RIDE_BIKE))
                    {
                        // If the student does not ride, the helmet answer is blanked. A BV row
                        // read after this one would restore it, so the displayed result depends on
                        // row order.
                        form.setDoesNotRideBikeOrMotorcycle(isTrue(rs.getString(3)));
						if (form.getDoesNotRideBikeOrMotorcycle())
							form.setWearsHelmetOnBike("");
                    }
                    else if (historyType.equals(HISTORY_HAS_BEEN_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS))
                    {
                        form.setHasBeenHitKickedOrThreatened(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HAS_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS))
                    {
                        form.setHasHitKickedOrThreatened(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HAS_GUN_IN_HOME))
                    {
                        form.setHasGunInHome(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HAS_HAD_SEX))
                    {
                        form.setHadSex(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_SEX_WITH_MEN))
                    {
                        form.setHadSexWithMen(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_SEX_WITH_WOMEN))
                    {
                        form.setHadSexWithWomen(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_CURRENTLY_SEXUALLY_ACTIVE))
                    {
                        form.setIsCurrentlySexuallyActive(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_TIME_WITH_CURRENT_PARTNER))
                    {
                        // Empty months text marks the student as having no current partner.
                        // Non-empty text leaves noCurrentSexualPartner at its reset value instead
                        // of setting it false.
                        form.setMonthsWithCurrentSexualPartner(rs.getString(3));
                        // if student has months with current partner text, then must have a sexual partner
                        //  this can override a noCurrentSexualPartner that existed in the db...
                        if (form.getMonthsWithCurrentSexualPartner() != null && !form.getMonthsWithCurrentSexualPartner().equals(""))
                        {
                            // yep, they have a sexual partner, no action necessary...
                        }
                        else
                        {
                            // must have no sexual partner...
                            form.setNoCurrentSexualPartner(true);
                        }
                    }
                    else if (historyType.equals(HISTORY_MORE_THAN_ONE_PARTNER))
                    {
                        form.setHasMoreThanOnePartner(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_PARTNER_HAS_MORE_THAN_ONE_PARTNER))
                    {
                        form.setPartnerHasMoreThanOnePartner(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_MORE_THAN_THREE_SEXUAL_PARTNERS_IN_LIFE))
                    {
                        form.setHadMoreThanThreeTotalSexualPartners(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_TESTED_FOR_STDS))
                    {
                        form.setTestedForStds(rs.getString(3));
                    }
                    else if (historyType.equals(HISTORY_HISTORY_OF_STDS))
                    {
                        // Splits the packed answer in the order performUpdates writes it: overall
                        // flag, chlamydia, gonorrhea, genital warts, herpes, HPV, trichomoniasis,
                        // syphilis, other, other text. StringTokenizer skips empty tokens, so a
                        // blank field would shift all later values; performUpdates writes a single
                        // space for an empty overall flag to keep the first slot filled.
                        StringTokenizer historyOfStds = new StringTokenizer(rs.getString(3), "|");
                        // The first token is the overall answer, kept as a string; it can be the
                        // placeholder " " written for an empty answer.
                        if (historyOfStds.hasMoreTokens())
                            form.setHasHistoryOfStds(historyOfStds.nextToken());
                        if (historyOfStds.hasMoreTokens())
                        {
                            // Each true per-disease flag forces the overall answer to "true". For
                            // example, " |false|true|false|false|false|false|false|false|" sets
                            // gonorrhea true and changes the overall answer from " " to "true".
                            form.setHistoryOfChlamydia(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfChlamydia())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfGonorrhea(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfGonorrhea())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfGenitalWarts(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfGenitalWarts())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfHerpes(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfHerpes())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfHpv(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfHpv())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfTrichomoniasis(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfTrichomoniasis())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfSyphilis(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfSyphilis())
	                            form.setHasHistoryOfStds("true");
                        }
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setHistoryOfOtherStd(isTrue(historyOfStds.nextToken()));
							if (form.getHistoryOfOtherStd())
	                            form.setHasHistoryOfStds("true");
                        }
                        // The other-disease text is the last token. When it was saved empty, the
                        // stored string ends in "|" and no token is left, so this block is
                        // skipped.
                        if (historyOfStds.hasMoreTokens())
                        {
                            form.setOtherStdText(historyOfStds.nextToken());
                            // Non-empty text such as "scabies" forces both the overall answer and
                            // the other-disease flag to true, even if the stored flag said false.
                            if (form.getOtherStdText() != null && !form.getOtherStdText().equals(""))
							{
	                            form.setHasHistoryOfStds("true");
	                           	form.setHistoryOfOtherStd(true);
							}
                        }
                    }
					else {
						// Unknown codes are logged and skipped, so rows written by a different
						// code set do not stop the load.
						log.error("-- Cannot find matching type: " + historyType);
					}
                }
                //query for medications items
                String medicationsSql = "SELECT usage, name, dosage, duration, startdate, medtype, lastupdated "
                                + " FROM health.medications "
                                + " WHERE surveyid = " + surveyId;
                rs = con.createStatement().executeQuery(medicationsSql);
                while (rs.next())
                {
                    // do nothing...
                }
                //query for allergies items
                String allergiesSql = "SELECT name, description, severity, lastreactiondate, allergytype, lastupdated "
                                + " FROM health.allergies "
                                + " WHERE surveyid = " + surveyId;
                rs = con.createStatement().executeQuery(allergiesSql);
                while (rs.next())
                {
                    // do nothing...
                }
                //query for problems items
                String problemsSql = "SELECT description, severity, startdate, lastoccurence, "
                                + " pastorcurrent, doctorcare, status, lastupdated "
                                + " FROM health.problems "
                                + " WHERE surveyid = " + surveyId;
                rs = con.createStatement().executeQuery(problemsSql);
                while (rs.next())
                {
                    // do nothing...
                }
                //query for question items
                String questionSql = "SELECT q_type, q_order, a_options, qsection "
                                + " FROM health.question "
                                + " WHERE surveyid = " + surveyId;
                rs = con.createStatement().executeQuery(questionSql);
                String questionType = null;
                while (rs.next())
                {
                    // only the question type is read
                    questionType = rs.getString(1).trim();
                }

            }
        }
        catch (SQLException sqlEx)
        {
            log.error("SQLException: " + sqlEx.getMessage());
			// SQLException is logged and rethrown to prepDisplay. Any other exception is logged
			// here and swallowed, leaving the form partly populated.
			throw sqlEx;
        }
        catch (Exception e)
        {
            log.error("Exception: " + e.getMessage());
			e.printStackTrace();
        }
        finally
        {
            // Runs on every path, including after the rethrow above, so the connection is returned
            // even when loading fails.
            ConnectionFactory.closeConnection(con);
        }
    }


    /**
    * Save or Submit the medical history form  (pass in isCompleted to determine whether to save or submit)...
    */
    public void performUpdates(MedicalHistoryForm form, String id, boolean isCompleted)
        throws SQLException
    {
        // Writes the whole form in one transaction. The steps are: find or create the open survey,
        // write its row, then write five maint rows and one history row per history code. Either
        // all of this commits at the end or it is rolled back.
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            // Auto-commit is off, so the survey, maint and history writes become visible together
            // at the commit below, or not at all.
            con.setAutoCommit(false);
            // Private copies of both date formats, for the reason given on the fields. They are
            // used only when parsing maint dates below.
            SimpleDateFormat sdf = (SimpleDateFormat) this.sdf.clone();
            SimpleDateFormat sdf2 = (SimpleDateFormat) this.sdf2.clone();
            //query for the medical history for a student
            String surveySql = "SELECT surveyid FROM health.survey "
                        + " WHERE surveyid IS NOT null AND surveytype = 'H' "
                        + " AND completed = 'N' AND idnum = " + id;
            // Uses the same open-survey lookup as the load path, so saves go to the survey the
            // student last saw, or to a new one if none is open.
            ResultSet rs = con.createStatement().executeQuery(surveySql);
            PreparedStatement ps = null;
            int i = 0;
            Integer surveyId = null;
            boolean newSurvey = false;
            while (rs.next())
            {
                // With several open surveys, only the first row's id is updated and the others are
                // left untouched.
                if (i > 0)
                {
                    log.error("More than ONE medical history form found for student with id, " + id + " - updating only the FIRST medical history form.");
                    break;
                }
                // save off surveyId for future queries...
                surveyId = new Integer(rs.getString(1));
                i++;
            }
            // No open survey means this is a first save, or a save after an earlier submit closed
            // the old survey. Every statement below then switches from UPDATE to INSERT.
            if (surveyId == null)
            {
                // must be a new survey...
                newSurvey = true;
                // If getNextSurveyId returns null, surveyId.toString() just below throws
                // NullPointerException. That is rolled back and rethrown, and the caller forwards
                // to "failure".
                surveyId = getNextSurveyId();
            }
            String surveyUpdateSql = null;
            if (newSurvey)
            {
                // The survey id and student id are placed in the SQL text. Visit reason, issues
                // and the completed flag are bound as the three parameters, and the row is created
                // with surveytype 'H'.
                surveyUpdateSql = "INSERT INTO health.survey "
                                + " (surveyid, idnum, surveytype, v_reason, v_issues, lastupdated, completed) "
                                + " VALUES"
                                + "(" + surveyId.toString() + ", " + id + ", 'H', ?, ?, CURRENT TIMESTAMP, ?) ";
            }
            else
            {
                // Updates only the same open survey found above. Setting completed to 'Y' closes
                // it, so later loads and saves no longer find it.
                surveyUpdateSql = "UPDATE health.survey "
                        + " SET v_reason = ?, v_issues = ?, lastupdated = CURRENT TIMESTAMP, completed = ? "
                        + " WHERE surveytype = 'H' AND completed = 'N' AND idnum = " + id
                        + " AND surveyId = " + surveyId;
            }
            ps = con.prepareStatement(surveyUpdateSql);
            ps.setString(1, form.getReasonForVisit());
            ps.setString(2, form.getAdditionalIssuesText());
            // 'Y' marks the survey as submitted, 'N' as a saved draft. The load query selects only
            // 'N'.
            if (isCompleted)
                ps.setString(3, "Y");
            else
                ps.setString(3, "N");
            ps.executeUpdate();

            String maintUpdateSql = null;
            if (newSurvey)
            {
                // Insert form for a new survey: three parameters (item code, date, never flag),
                // with the survey id in the SQL text.
                maintUpdateSql = "INSERT INTO health.maint "
                                + " (surveyid, m_item, m_date, m_never, lastupdated) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?, CURRENT TIMESTAMP) ";
            }
            else
            {
                // Update form for an existing survey: the same three parameters plus the item code
                // again as parameter 4 in the WHERE clause. An item with no existing row matches
                // zero rows, and the return count is not checked, so that row is not created.
                maintUpdateSql = "UPDATE health.maint "
                        + " SET m_item = ?, m_date = ?, m_never = ?, lastupdated = CURRENT TIMESTAMP "
                        + " WHERE m_item = ? AND surveyid = " + surveyId;
            }
            ps = con.prepareStatement(maintUpdateSql);
            // One prepared statement is reused for all five maint items in turn, with
            // clearParameters between them so no value carries over.
            ps.setString(1, MAINT_LAST_DENTAL_EXAM);
            try{
			// An empty string stores a null date. Otherwise the slash pattern is tried, then the
			// dash pattern, and null is stored if both fail. "yy" maps two-digit years into the
			// window from 80 years before to 20 years after the format's creation, so "03/15/04"
			// becomes 2004. A null getter value throws NullPointerException rather than
			// ParseException and escapes to the RuntimeException handler.
			ps.setDate(2, form.getLastDentalExamDate().equals("") ? null : new java.sql.Date(sdf.parse(form.getLastDentalExamDate()).getTime()));
            } catch (java.text.ParseException pe) {
        	    try {
 				// The fallback for input such as "03-15-04". It repeats the empty check because it
 				// runs only after the first parse threw.
 				ps.setDate(2, form.getLastDentalExamDate().equals("") ? null : new java.sql.Date(sdf2.parse(form.getLastDentalExamDate()).getTime()));
			    } catch (java.text.ParseException pe2) { 
				    ps.setDate(2, null);
			    }
		    }
            // The never flag is stored as "Y" or "N", which the load path reads back through
            // isTrue.
            ps.setString(3, getBooleanChar(form.getNoDentalExamDate()));
            // Parameter 4 exists only in the UPDATE text. Setting it for an INSERT would fail
            // because that statement has three markers.
            if (!newSurvey)
                ps.setString(4, MAINT_LAST_DENTAL_EXAM);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, MAINT_LAST_EYE_EXAM);
            try{
			// Eye exam date, parsed with the same empty-then-slash-then-dash order as the dental
			// date.
			ps.setDate(2, form.getLastEyeExamDate().equals("") ? null : new java.sql.Date(sdf.parse(form.getLastEyeExamDate()).getTime()));
            } catch (java.text.ParseException pe) {
				try {
					ps.setDate(2, form.getLastEyeExamDate().equals("") ? null : new java.sql.Date(sdf2.parse(form.getLastEyeExamDate()).getTime()));
				} catch (java.text.ParseException pe2) {
					ps.setDate(2, null);
				}
			}
            ps.setString(3, getBooleanChar(form.getNoEyeExamDate()));
            if (!newSurvey)
                ps.setString(4, MAINT_LAST_EYE_EXAM);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, MAINT_LAST_TETANUS_SHOT);
            try{
			// Tetanus date, parsed with the same fallback chain. Unparseable text is stored as
			// null rather than failing the save.
			ps.setDate(2, form.getLastTetanusShotDate().equals("") ? null : new java.sql.Date(sdf.parse(form.getLastTetanusShotDate()).getTime()));
            } catch (java.text.ParseException pe) {
				try {
					ps.setDate(2, form.getLastTetanusShotDate().equals("") ? null : new java.sql.Date(sdf2.parse(form.getLastTetanusShotDate()).getTime()));
				} catch (java.text.ParseException pe2) {
					ps.setDate(2, null);
				}
			}
            ps.setString(3, getBooleanChar(form.getNoTetanusShotDate()));
            if (!newSurvey)
                ps.setString(4, MAINT_LAST_TETANUS_SHOT);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, MAINT_LAST_PHYSICAL_EXAM);
            try{
			// Physical exam date, with the same parse rules.
			ps.setDate(2, form.getLastPhysicalExamDate().equals("") ? null : new java.sql.Date(sdf.parse(form.getLastPhysicalExamDate()).getTime()));
            } catch (java.text.ParseException pe) {
				try {
					ps.setDate(2, form.getLastPhysicalExamDate().equals("") ? null : new java.sql.Date(sdf2.parse(form.getLastPhysicalExamDate()).getTime()));
				} catch (java.text.ParseException pe2) {
					ps.setDate(2, null);
				}
			}
            ps.setString(3, getBooleanChar(form.getNoPhysicalExamDate()));
            if (!newSurvey)
                ps.setString(4, MAINT_LAST_PHYSICAL_EXAM);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, MAINT_LAST_PAP_SMEAR);
            try{
			// Pap smear date, with the same parse rules. This is the last maint item, so the
			// statement is replaced next without a clearParameters call.
			ps.setDate(2, form.getLastPapSmearDate().equals("") ? null : new java.sql.Date(sdf.parse(form.getLastPapSmearDate()).getTime()));
            } catch (java.text.ParseException pe) {
				try {
					ps.setDate(2, form.getLastPapSmearDate().equals("") ? null : new java.sql.Date(sdf2.parse(form.getLastPapSmearDate()).getTime()));
				} catch (java.text.ParseException pe2) {
					ps.setDate(2, null);
				}
			}
            ps.setString(3, getBooleanChar(form.getNoPapSmearDate()));
            if (!newSurvey)
                ps.setString(4, MAINT_LAST_PAP_SMEAR);
            ps.executeUpdate();


            String historyUpdateSql = null;
            if (newSurvey)
            {
                // Insert form for history rows: code, question text and answer as parameters, with
                // the survey id in the SQL text.
                historyUpdateSql = "INSERT INTO health.history "
                                + " (surveyid, historytype, q_text, a_text, lastupdated) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?, CURRENT TIMESTAMP)";
            }
            else
            {
                // Update form: the code is both set and matched through parameter 4. A code
                // missing from an existing survey updates zero rows, so the change is not saved
                // for that code.
                historyUpdateSql = "UPDATE health.history "
                        + " SET historytype = ?, q_text = ?, a_text = ?, lastupdated = CURRENT TIMESTAMP "
                        + " WHERE historytype = ? AND surveyid = " + surveyId;
            }
            ps = con.prepareStatement(historyUpdateSql);
            // Each history block below sets the code, a fixed question text and the form's answer,
            // adds the code as parameter 4 for updates, executes, and clears the parameters.
            ps.setString(1, HISTORY_MIGRANE_HEADACHES);
            ps.setString(2, "Ever suffered from migrane headaches?");
            // Answers for codes A through Y are written exactly as the form holds them, so the
            // load path gets back the same strings.
            ps.setString(3, form.getHasHistoryOfMigraneHeadaches());
            if (!newSurvey)
                ps.setString(4, HISTORY_MIGRANE_HEADACHES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_THYROID_DISORDER);
            ps.setString(2, "Ever suffered from thyroid disorder?");
            ps.setString(3, form.getHasHistoryOfThyroidDisorder());
            if (!newSurvey)
                ps.setString(4, HISTORY_THYROID_DISORDER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HEART_DISEASE);
            ps.setString(2, "Ever suffered from heart disease?");
            ps.setString(3, form.getHasHistoryOfHeartDisease());
            if (!newSurvey)
                ps.setString(4, HISTORY_HEART_DISEASE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HIGH_BLOOD_PRESSURE);
            ps.setString(2, "Ever suffered from high blood pressure?");
            ps.setString(3, form.getHasHistoryOfHighBloodPressure());
            if (!newSurvey)
                ps.setString(4, HISTORY_HIGH_BLOOD_PRESSURE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_BLOOD_CLOTS_OR_PHLEBITIS);
            ps.setString(2, "Ever suffered from blood clots or phlebitis?");
            ps.setString(3, form.getHasHistoryOfBloodClotsOrPhlebitis());
            if (!newSurvey)
                ps.setString(4, HISTORY_BLOOD_CLOTS_OR_PHLEBITIS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_ANEMIA_OR_BLOOD_DISORDER);
            ps.setString(2, "Ever suffered from blood disorder?");
            ps.setString(3, form.getHasHistoryOfAnemiaOrBloodDisorder());
            if (!newSurvey)
                ps.setString(4, HISTORY_ANEMIA_OR_BLOOD_DISORDER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_BREAST_DISORDER);
            ps.setString(2, "Ever suffered from breast disorder?");
            ps.setString(3, form.getHasHistoryOfBreastDisorder());
            if (!newSurvey)
                ps.setString(4, HISTORY_BREAST_DISORDER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_BREAST_ENLARGEMENT_OR_LUMPS);
            ps.setString(2, "Ever suffered from breast enlargement or lumps?");
            ps.setString(3, form.getHasHistoryOfBreastEnlargementOrLumps());
            if (!newSurvey)
                ps.setString(4, HISTORY_BREAST_ENLARGEMENT_OR_LUMPS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HEPATITIS_OR_LIVER_DISEASE);
            ps.setString(2, "Ever suffered from liver disease?");
            ps.setString(3, form.getHasHistoryOfHepatitisOrLiverDisease());
            if (!newSurvey)
                ps.setString(4, HISTORY_HEPATITIS_OR_LIVER_DISEASE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_GASTROINTESTINAL_DISORDER);
            ps.setString(2, "Ever suffered from gastrointestinal disorder?");
            ps.setString(3, form.getHasHistoryOfGastrointestinalDisorder());
            if (!newSurvey)
                ps.setString(4, HISTORY_GASTROINTESTINAL_DISORDER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_DIABETES);
            ps.setString(2, "Ever suffered from history of diabetes?");
            ps.setString(3, form.getHasHistoryOfDiabetes());
            if (!newSurvey)
                ps.setString(4, HISTORY_DIABETES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CANCER);
            ps.setString(2, "Ever suffered from cancer?");
            ps.setString(3, form.getHasHistoryOfCancer());
            if (!newSurvey)
                ps.setString(4, HISTORY_CANCER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_URINARY_TRACT_INFECTION);
            ps.setString(2, "Ever suffered from urinary tract infection?");
            ps.setString(3, form.getHasHistoryOfUrinaryTractInfection());
            if (!newSurvey)
                ps.setString(4, HISTORY_URINARY_TRACT_INFECTION);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_EAR_PROBLEMS);
            ps.setString(2, "Ever suffered from ear problems?");
            ps.setString(3, form.getHasHistoryOfEarProblems());
            if (!newSurvey)
                ps.setString(4, HISTORY_EAR_PROBLEMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HEART_TROUBLE);
            ps.setString(2, "Ever suffered from heart trouble?");
            ps.setString(3, form.getHasHistoryOfHeartTrouble());
            if (!newSurvey)
                ps.setString(4, HISTORY_HEART_TROUBLE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_RECURRENT_ANXIETY_OR_DEPRESSION);
            ps.setString(2, "Ever suffered from recurrent anxiety or depression?");
            ps.setString(3, form.getHasHistoryOfRecurrentAnxietyOrDepression());
            if (!newSurvey)
                ps.setString(4, HISTORY_RECURRENT_ANXIETY_OR_DEPRESSION);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PROBLEMS_SLEEPING);
            ps.setString(2, "Ever suffered from problems sleeping?");
            ps.setString(3, form.getHasHistoryOfProblemsSleeping());
            if (!newSurvey)
                ps.setString(4, HISTORY_PROBLEMS_SLEEPING);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_TOOTH_OR_GUM_PROBLEMS);
            ps.setString(2, "Ever suffered from tooth or gum problems?");
            ps.setString(3, form.getHasHistoryOfToothOrGumProblems());
            if (!newSurvey)
                ps.setString(4, HISTORY_TOOTH_OR_GUM_PROBLEMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_WEIGHT_OR_APPETITE_CHANGES);
            ps.setString(2, "Ever suffered from weight or appetite changes?");
            ps.setString(3, form.getHasHistoryOfWeightOrAppetiteChanges());
            if (!newSurvey)
                ps.setString(4, HISTORY_WEIGHT_OR_APPETITE_CHANGES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_SUICIDAL_THOUGHTS);
            ps.setString(2, "Ever suffered from suicidal thoughts?");
            ps.setString(3, form.getHasHistoryOfSuicidalThoughts());
            if (!newSurvey)
                ps.setString(4, HISTORY_SUICIDAL_THOUGHTS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_ASTHMA_OR_HAY_FEVER);
            ps.setString(2, "Ever suffered from asthma or hay fever?");
            ps.setString(3, form.getHasHistoryOfAsthmaOrHayFever());
            if (!newSurvey)
                ps.setString(4, HISTORY_ASTHMA_OR_HAY_FEVER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_DES_EXPOSURE);
            ps.setString(2, "Ever suffered from DES exposure?");
            ps.setString(3, form.getHasHistoryOfDesExposure());
            if (!newSurvey)
                ps.setString(4, HISTORY_DES_EXPOSURE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_ENDOMETRIOSIS);
            ps.setString(2, "Ever suffered from endometriosis?");
            ps.setString(3, form.getHasHistoryOfEndometriosis());
            if (!newSurvey)
                ps.setString(4, HISTORY_ENDOMETRIOSIS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_FIBROIDS);
            ps.setString(2, "Ever suffered from fibroids?");
            ps.setString(3, form.getHasHistoryOfFibroids());
            if (!newSurvey)
                ps.setString(4, HISTORY_FIBROIDS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PELVIC_INFLAMMATORY_DISEASE);
            ps.setString(2, "Ever suffered from pelvic inflammatory disease?");
            ps.setString(3, form.getHasHistoryOfPelvicInflammatoryDisease());
            if (!newSurvey)
                ps.setString(4, HISTORY_PELVIC_INFLAMMATORY_DISEASE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IS_SINGLE);
            ps.setString(2, "Are you single?");
            // Booleans are stored as "true" or "false" text. isTrue on the load path reads them
            // back case-insensitively.
            ps.setString(3, String.valueOf(form.getIsSingle()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IS_SINGLE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IS_MARRIED);
            ps.setString(2, "Are you married?");
            ps.setString(3, String.valueOf(form.getIsMarried()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IS_MARRIED);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_SIGNIFICANT_OTHER);
            ps.setString(2, "Do you have a significant other?");
            ps.setString(3, String.valueOf(form.getHasSignificantOther()));
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_SIGNIFICANT_OTHER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IS_DIVORCED);
            ps.setString(2, "Are you divorced?");
            ps.setString(3, String.valueOf(form.getIsDivorced()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IS_DIVORCED);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IS_WIDOWED);
            ps.setString(2, "Are you widowed?");
            ps.setString(3, String.valueOf(form.getIsWidowed()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IS_WIDOWED);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_CHILDREN);
            ps.setString(2, "Do you have any children?");
            ps.setString(3, String.valueOf(form.getHasChildren()));
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_CHILDREN);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_DOMESTIC_PARTNER);
            ps.setString(2, "Do you have a domestic partner?");
            ps.setString(3, String.valueOf(form.getHasDomesticPartner()));
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_DOMESTIC_PARTNER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_MEDICINE);
            ps.setString(2, "Are you in the school of medicine?");
            ps.setString(3, String.valueOf(form.getInSchoolOfMedicine()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_MEDICINE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_DENTISTRY);
            ps.setString(2, "Are you in the school of dentistry?");
            ps.setString(3, String.valueOf(form.getInSchoolOfDentistry()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_DENTISTRY);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_PHARMACY);
            ps.setString(2, "Are you in the school of pharmacy?");
            ps.setString(3, String.valueOf(form.getInSchoolOfPharmacy()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_PHARMACY);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_GRADUATE_ACADEMIC);
            ps.setString(2, "Are you in the school of graduate academics?");
            ps.setString(3, String.valueOf(form.getIsGraduateAcademic()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_GRADUATE_ACADEMIC);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_NURSING);
            ps.setString(2, "Are you in the school of nursing?");
            ps.setString(3, String.valueOf(form.getInSchoolOfNursing()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_NURSING);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOLARS_AND_RESEARCHERS_OF_HP);
            ps.setString(2, "Are you part of the scholars and researchers of HP program?");
            ps.setString(3, String.valueOf(form.getInScholarsAndResearchersOfHp()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOLARS_AND_RESEARCHERS_OF_HP);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_OF_PHYSICAL_THERAPY);
            ps.setString(2, "Are you in the school of physical therapy?");
            ps.setString(3, String.valueOf(form.getInSchoolOfPhysicalTherapy()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_OF_PHYSICAL_THERAPY);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IN_SCHOOL_FOR_DEPENDENTS);
            ps.setString(2, "Are you in the school for dependents?");
            ps.setString(3, String.valueOf(form.getInSchoolForDependents()));
            if (!newSurvey)
                ps.setString(4, HISTORY_IN_SCHOOL_FOR_DEPENDENTS);
            ps.executeUpdate();
            ps.clearParameters();

            // Family history free text is written unchanged, with no companion flag.
            ps.setString(1, HISTORY_FAMILY_HISTORY);
            ps.setString(2, "Please list any major medical conditions present in your parents, siblings, or grandparents.");
            ps.setString(3, form.getFamilyHistoryText());
            if (!newSurvey)
                ps.setString(4, HISTORY_FAMILY_HISTORY);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_NO_PAST_SURGERIES);
            ps.setString(2, "I have never had any past surgeries.");
            // Saved from the form as it stands. On the next load, the AG text row can override
            // this flag in either direction.
            ps.setString(3, String.valueOf(form.getHasNoPastSurgeries()));
            if (!newSurvey)
                ps.setString(4, HISTORY_NO_PAST_SURGERIES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PAST_SURGERIES);
            ps.setString(2, "Please list any past surgeries.");
            ps.setString(3, form.getPastSurgeriesText());
            if (!newSurvey)
                ps.setString(4, HISTORY_PAST_SURGERIES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_NO_CURRENT_MEDICATIONS);
            ps.setString(2, "I do not have any current medications.");
            ps.setString(3, String.valueOf(form.getHasNoCurrentMedications()));
            if (!newSurvey)
                ps.setString(4, HISTORY_NO_CURRENT_MEDICATIONS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CURRENT_MEDICATIONS);
            ps.setString(2, "Please list any current medications.");
            ps.setString(3, form.getCurrentMedicationsText());
            if (!newSurvey)
                ps.setString(4, HISTORY_CURRENT_MEDICATIONS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_NO_CURRENT_ALLERGIES);
            ps.setString(2, "I do not have any current allergies.");
            ps.setString(3, String.valueOf(form.getHasNoCurrentAllergies()));
            if (!newSurvey)
                ps.setString(4, HISTORY_NO_CURRENT_ALLERGIES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CURRENT_ALLERGIES);
            ps.setString(2, "Please list any current allergies.");
            ps.setString(3, form.getCurrentAllergiesText());
            if (!newSurvey)
                ps.setString(4, HISTORY_CURRENT_ALLERGIES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_NO_CURRENT_MAJOR_MEDICAL_PROBLEMS);
            ps.setString(2, "I do not have any current major medical problems.");
            ps.setString(3, String.valueOf(form.getHasNoCurrentMajorMedicalProblems()));
            if (!newSurvey)
                ps.setString(4, HISTORY_NO_CURRENT_MAJOR_MEDICAL_PROBLEMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CURRENT_MAJOR_MEDICAL_PROBLEMS);
            ps.setString(2, "Please list any current major medical problems.");
            ps.setString(3, form.getCurrentMajorMedicalProblemsText());
            if (!newSurvey)
                ps.setString(4, HISTORY_CURRENT_MAJOR_MEDICAL_PROBLEMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_MENSTRUATION_AGE);
            // Parameters are bound by index, so setting 3 before 2 from here on gives the same
            // statement as the earlier blocks.
            ps.setString(3, form.getAgeBeganMenstruating());
            ps.setString(2, "At what age did you begin menstruating?");
            if (!newSurvey)
                ps.setString(4, HISTORY_MENSTRUATION_AGE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_FIRST_DAY_OF_LAST_PERIOD);
            ps.setString(3, form.getStartDateOfLastPeriod());
            ps.setString(2, "When was the first day of your last period?");
            if (!newSurvey)
                ps.setString(4, HISTORY_FIRST_DAY_OF_LAST_PERIOD);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PERIOD_PROBLEMS);
            ps.setString(3, form.getHasProblemsWithPeriods());
            ps.setString(2, "Do you have any problems with your period?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PERIOD_PROBLEMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_ABNORMAL_PAPS);
            ps.setString(3, form.getHasHistoryOfAbnormalPap());
            ps.setString(2, "Do you have a history of any abnormal PAPs?");
            if (!newSurvey)
                ps.setString(4, HISTORY_ABNORMAL_PAPS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PREGNANCY_HIST_NEVER_PREGNANT);
            // The never-pregnant flag is saved as posted, even when counts are filled in; the load
            // path clears it again in that case.
            ps.setString(3, String.valueOf(form.getHasNeverBeenPregnant()));
            ps.setString(2, "I have never been pregnant");
            if (!newSurvey)
                ps.setString(4, HISTORY_PREGNANCY_HIST_NEVER_PREGNANT);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PREGNANCY_HIST_TERM_DELIVERIES);
            ps.setString(3, form.getNumberTermDeliveries());
            ps.setString(2, "How many term deliveries have you had?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PREGNANCY_HIST_TERM_DELIVERIES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PREGNANCY_HIST_MISCARRIAGES);
            ps.setString(3, form.getNumberMiscarriages());
            ps.setString(2, "How many miscarriages have you had?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PREGNANCY_HIST_MISCARRIAGES);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PREGNANCY_HIST_ECTOPIC);
            ps.setString(3, form.getNumberEctopic());
            ps.setString(2, "How many ectopics have you had?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PREGNANCY_HIST_ECTOPIC);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PREGNANCY_HIST_ABORTION);
            ps.setString(3, form.getNumberAbortions());
            ps.setString(2, "How many abortions have you had?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PREGNANCY_HIST_ABORTION);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_AT_LEAST_THREE_PAP_IN_PAST_THREE_YEARS);
            ps.setString(3, form.getHadAtLeastThreePapsInPastThreeYears());
            ps.setString(2, "Have you had at least three PAPs in the past three years?");
            if (!newSurvey)
                ps.setString(4, HISTORY_AT_LEAST_THREE_PAP_IN_PAST_THREE_YEARS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CURRENT_CONTRACEPTION_METHODS);
            ps.setString(3, form.getCurrentContraceptionMethodsText());
            ps.setString(2, "Please list your current contraception methods.");
            if (!newSurvey)
                ps.setString(4, HISTORY_CURRENT_CONTRACEPTION_METHODS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_IS_SMOKER);
            // The raw smoker answer is saved, but on reload it is replaced by a value derived from
            // the BM frequency text when that row is read after it.
            ps.setString(3, form.getIsSmoker());
            ps.setString(2, "Do you smoke?");
            if (!newSurvey)
                ps.setString(4, HISTORY_IS_SMOKER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_SMOKE_AMT);
            ps.setString(3, form.getSmokingFrequency());
            ps.setString(2, "How many packs per week do you smoke?");
            if (!newSurvey)
                ps.setString(4, HISTORY_SMOKE_AMT);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_ALCOHOL_AMT_PER_WEEK);
            ps.setString(3, form.getGlassesAlcoholPerWeek());
            ps.setString(2, "How many glasses of alcohol do you consume per week?");
            if (!newSurvey)
                ps.setString(4, HISTORY_ALCOHOL_AMT_PER_WEEK);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_USES_RECREATIONAL_DRUGS);
            ps.setString(3, form.getUsesRecreationalDrugs());
            ps.setString(2, "Do you ever use recreational drugs?");
            if (!newSurvey)
                ps.setString(4, HISTORY_USES_RECREATIONAL_DRUGS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_EXERCISE_FREQUENCY);
            ps.setString(3, form.getExerciseFrequency());
            ps.setString(2, "How many times per week do you exercise?");
            if (!newSurvey)
                ps.setString(4, HISTORY_EXERCISE_FREQUENCY);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CAFFEINE_AMT);
            // The caffeine and alcohol amounts are the only stored source for drinksCaffeine and
            // drinksAlcohol, which the load path derives from them.
            ps.setString(3, form.getCupsCaffeinePerDay());
            ps.setString(2, "How many cups of caffeine do you consume per day?");
            if (!newSurvey)
                ps.setString(4, HISTORY_CAFFEINE_AMT);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_MONTHLY_TESTICULAR_EXAMS);
            ps.setString(3, form.getPerformsMonthlyTesticularExams());
            ps.setString(2, "Do you perform monthly testicular exams?");
            if (!newSurvey)
                ps.setString(4, HISTORY_MONTHLY_TESTICULAR_EXAMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_MONTHLY_BREAST_EXAMS);
            ps.setString(3, form.getPerformsMonthlySelfBreastExams());
            ps.setString(2, "Do you perform monthly self breast exams?");
            if (!newSurvey)
                ps.setString(4, HISTORY_MONTHLY_BREAST_EXAMS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_WEARS_SEATBELT);
            ps.setString(3, form.getWearsSeatBelt());
            ps.setString(2, "Do you wear a seatbelt while driving or riding in a car?");
            if (!newSurvey)
                ps.setString(4, HISTORY_WEARS_SEATBELT);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HOME_HAS_SMOKE_ALARM);
            ps.setString(3, form.getHasSmokeAlarm());
            ps.setString(2, "Do your home have a smoke alarm?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HOME_HAS_SMOKE_ALARM);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_WEARS_BIKE_HELMET);
            ps.setString(3, form.getWearsHelmetOnBike());
            ps.setString(2, "Do you wear a helmet while riding a bicycle or motocycle or similar vehicle?");
            if (!newSurvey)
                ps.setString(4, HISTORY_WEARS_BIKE_HELMET);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_DOES_NOT_RIDE_BIKE);
            // Saved as "true" or "false". On reload, true blanks the helmet answer from the BV row
            // when BW is read after BV.
            ps.setString(3, String.valueOf(form.getDoesNotRideBikeOrMotorcycle()));
            ps.setString(2, "I do not ride a bicycle or motorcycle or similar vehicle.");
            if (!newSurvey)
                ps.setString(4, HISTORY_DOES_NOT_RIDE_BIKE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_BEEN_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS);
            ps.setString(3, form.getHasBeenHitKickedOrThreatened());
            ps.setString(2, "Have you been threatened, hit, or kicked in the past six months?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_BEEN_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS);
            ps.setString(3, form.getHasHitKickedOrThreatened());
            ps.setString(2, "Have you threatened, hit, or kicked another person in the past six months?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_THREATENED_OR_HIT_IN_PAST_SIX_MONTHS);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_GUN_IN_HOME);
            ps.setString(3, form.getHasGunInHome());
            ps.setString(2, "Do you have a gun in your home?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_GUN_IN_HOME);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_HAS_HAD_SEX);
            ps.setString(3, form.getHadSex());
            ps.setString(2, "Have you every had sex?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HAS_HAD_SEX);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_SEX_WITH_MEN);
            ps.setString(3, form.getHadSexWithMen());
            ps.setString(2, "Have you ever had sex with men?");
            if (!newSurvey)
                ps.setString(4, HISTORY_SEX_WITH_MEN);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_SEX_WITH_WOMEN);
            ps.setString(3, form.getHadSexWithWomen());
            ps.setString(2, "Have you every had sex with women?");
            if (!newSurvey)
                ps.setString(4, HISTORY_SEX_WITH_WOMEN);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_CURRENTLY_SEXUALLY_ACTIVE);
            ps.setString(3, form.getIsCurrentlySexuallyActive());
            ps.setString(2, "Are you currently sexually active?");
            if (!newSurvey)
                ps.setString(4, HISTORY_CURRENTLY_SEXUALLY_ACTIVE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_TIME_WITH_CURRENT_PARTNER);
            // An empty value here makes the load path mark noCurrentSexualPartner as true.
            ps.setString(3, form.getMonthsWithCurrentSexualPartner());
            ps.setString(2, "How long have you been with your current partner? (months)");
            if (!newSurvey)
                ps.setString(4, HISTORY_TIME_WITH_CURRENT_PARTNER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_MORE_THAN_ONE_PARTNER);
            ps.setString(3, form.getHasMoreThanOnePartner());
            ps.setString(2, "Are you with more than one partner?");
            if (!newSurvey)
                ps.setString(4, HISTORY_MORE_THAN_ONE_PARTNER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_PARTNER_HAS_MORE_THAN_ONE_PARTNER);
            ps.setString(3, form.getPartnerHasMoreThanOnePartner());
            ps.setString(2, "Does your partner have more than one partner?");
            if (!newSurvey)
                ps.setString(4, HISTORY_PARTNER_HAS_MORE_THAN_ONE_PARTNER);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_MORE_THAN_THREE_SEXUAL_PARTNERS_IN_LIFE);
            ps.setString(3, form.getHadMoreThanThreeTotalSexualPartners());
            ps.setString(2, "Have you had more than three sexual partners in your life?");
            if (!newSurvey)
                ps.setString(4, HISTORY_MORE_THAN_THREE_SEXUAL_PARTNERS_IN_LIFE);
            ps.executeUpdate();
            ps.clearParameters();

            ps.setString(1, HISTORY_TESTED_FOR_STDS);
            ps.setString(3, form.getTestedForStds());
            ps.setString(2, "Have you ever been tested for STDs?");
            if (!newSurvey)
                ps.setString(4, HISTORY_TESTED_FOR_STDS);
            ps.executeUpdate();
            ps.clearParameters();

			// Packs the disease answers into one pipe-delimited a_text value, which the load path
			// splits with StringTokenizer.
			ps.setString(1, HISTORY_HISTORY_OF_STDS);
			// pipe-delimited: overall flag, then each STD flag, then the other STD text
			StringBuffer historyOfStds = new StringBuffer();
			// An empty or null overall answer is written as a single space. StringTokenizer drops
			// empty tokens, so without a placeholder the first disease flag would be read as the
			// overall answer. For example, "" gives " |false|...".
			if (form.getHasHistoryOfStds() == null || form.getHasHistoryOfStds().equals(""))
				historyOfStds.append(" ");
			else
				historyOfStds.append(form.getHasHistoryOfStds());
			historyOfStds.append("|");
            // The per-disease flags follow in a fixed order: chlamydia, gonorrhea, genital warts,
            // herpes, HPV, trichomoniasis, syphilis, then other. The load path reads them in the
            // same order, so the two must change together.
            historyOfStds.append(String.valueOf(form.getHistoryOfChlamydia()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfGonorrhea()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfGenitalWarts()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfHerpes()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfHpv()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfTrichomoniasis()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfSyphilis()));
			historyOfStds.append("|");
            historyOfStds.append(String.valueOf(form.getHistoryOfOtherStd()));
			historyOfStds.append("|");
            // The other-disease text goes last. An empty value leaves the string ending in "|",
            // which the load path handles by finding no ninth token.
            historyOfStds.append(form.getOtherStdText());
            // The whole packed string is the answer parameter. The question text and, for updates,
            // the code in parameter 4 are set as in every other history block.
            ps.setString(3, historyOfStds.toString());
            ps.setString(2, "Do you have any history of STDs?");
            if (!newSurvey)
                ps.setString(4, HISTORY_HISTORY_OF_STDS);
            ps.executeUpdate();


            String questionUpdateSql = null;
            if (newSurvey)
            {
                questionUpdateSql = "INSERT INTO health.question "
                                + " (surveyid, q_type, a_options, qsection) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?) ";
            }
            else
            {
                questionUpdateSql = "UPDATE health.question "
                        + " SET q_type = ?, a_options = ?, qsection = ? "
                        + " WHERE q_type = ? AND surveyid = " + surveyId;
            }
            ps = con.prepareStatement(questionUpdateSql);

            String problemsUpdateSql = null;
            if (newSurvey)
            {
                problemsUpdateSql = "INSERT INTO health.problems "
                                + " (surveyid, description, severity, startdate, lastoccurence, "
                                + " pastorcurrent, doctorcare, status, lastupdated) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP) ";
            }
            else
            {
                problemsUpdateSql = "UPDATE health.problems "
                        + " SET description = ?, severity = ?, startdate = ?, lastoccurence = ?, "
                        + " pastorcurrent = ?, "
                        + " doctorcare = ?, status = ?, lastupdated = CURRENT TIMESTAMP "
                        + " WHERE description = ? AND surveyid = " + surveyId;
            }

            String allergiesUpdateSql = null;
            if (newSurvey)
            {
                allergiesUpdateSql = "INSERT INTO health.allergies "
                                + " (surveyid, name, description, severity, lastreactiondate, allergytype, lastupdated) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?, ?, ?, CURRENT TIMESTAMP) ";
            }
            else
            {
                allergiesUpdateSql = "UPDATE health.allergies "
                        + " SET name = ?, description = ?, severity = ?, lastreactiondate = ?, "
                        + " allergytype = ?, "
                        + " lastupdated = CURRENT TIMESTAMP "
                        + " WHERE name = ? AND surveyid = " + surveyId;
            }
            String medicationsUpdateSql = null;
            if (newSurvey)
            {
                medicationsUpdateSql = "INSERT INTO health.medications "
                                + " (surveyid, usage, name, dosage, duration, startdate, medtype, lastupdated) "
                                + " VALUES"
                                + "(" + surveyId + ", ?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP) ";
            }
            else
            {
                medicationsUpdateSql = "UPDATE health.medications "
                        + " SET usage = ?, name = ?, dosage = ?, duration = ?, "
                        + " startdate = ?, "
                        + " medtype = ?, lastupdated = CURRENT TIMESTAMP "
                        + " WHERE NAME = ? AND surveyid = " + surveyId;
            }


            // Commits the survey, maint and history writes together. Nothing from this save is
            // visible to other connections before this point.
            con.commit();
        }
        catch (SQLException sqlEx)
        {
            // Rolls back on a database error. If the rollback itself fails, that second exception
            // is thrown in place of the original.
            try {
                con.rollback();
            } catch (SQLException sqlEx2) {
                throw sqlEx2;
            }
            throw sqlEx;
        }
        catch (RuntimeException rtEx)
        {
            // Runtime failures such as a null date string or a null new survey id are also rolled
            // back before being rethrown to submitMedicalHistory.
            if (con != null)
                con.rollback();
            throw rtEx;
        }
        finally
        {
            // The connection is closed on success and on every failure path, after commit or
            // rollback.
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
    * Get the next sequence number, which represents the unique survey id for the new health form.
    * Falls back to the highest existing survey id plus one if the sequence cannot be read.
    */
    public static synchronized Integer getNextSurveyId()
    {
        // Tries the database sequence first. Only when reading it throws SQLException does the
        // method fall back to the highest existing survey id plus one. The method is static
        // synchronized, so callers in this JVM never run the fallback at the same moment.
        try
        {
            return new Integer(FactoryManager.getNextSequenceNumber("str9.survey_seq"));
        }
        catch (SQLException sqle)
        {
            Connection con = null;
            try
            {
                con = ConnectionFactory.getConnection();
                // Fallback path: the highest id currently in the survey table.
                String sql = "SELECT max(surveyid) FROM health.survey";
                ResultSet rs = con.createStatement().executeQuery(sql);
                // max() over an empty table returns one row holding NULL, and getInt maps that to
                // 0, so the first survey gets id 1. The else branch returns null when no row is
                // returned.
                if (rs.next())
                    return new Integer(rs.getInt(1) + 1);
                else
                    return null;
            }
            catch (SQLException sqle2)
            {
                // On a second failure the trace is printed and null is returned. performUpdates
                // then fails with NullPointerException and rolls back.
                sqle2.printStackTrace();
                return null;
            }
            finally
            {
                ConnectionFactory.closeConnection(con);
            }
        }
    }

    public static boolean isTrue(String bool)
    {
        // True for "Y", "y", "TRUE" or "true" in any case. False for null, "N", "false", "1",
        // "yes" or any other text. This lets the load path read both the Y/N maint flags and the
        // "true"/"false" history booleans.
        return bool != null
            && (bool.equalsIgnoreCase("Y")
                || bool.equalsIgnoreCase("TRUE"));
    }

    public static String getBooleanChar(boolean flag)
    {
        // Encodes the maint never flags as "Y" or "N" for health.maint.m_never; isTrue reads these
        // back on load.
        return flag ? "Y" : "N";
    }
}
