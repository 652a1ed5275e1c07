package edu.renvedex.saa;

import edu.renvedex.saa.exchange.AddressRetrievalException;
import edu.renvedex.saa.exchange.EmailAccountRetriever;
import edu.renvedex.saa.exchange.SecondaryEmailComparator;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a student record pulled via the <code>StudentFactory</code> class.
 *
 * @see         StudentFactory
 */
public class Student implements Emailable, Identifiable {

  // Used to determine whether or not a data field has already been loaded
  boolean blnDemographicsLoaded = false;
  boolean blnEmergencyContactLoaded = false;
  boolean blnBenefitsInfoLoaded = false;
  boolean blnDisabilitiesInfoLoaded = false;
  boolean blnContactInfoLoaded = false;
  boolean blnReleaseInfoLoaded = false;
  boolean blnTermsLoaded = false;
  boolean blnHoldsLoaded = false;
  boolean blnNonReleasedHoldsLoaded = false;
  boolean blnReleasedHoldsLoaded = false;
  boolean blnAlertsLoaded = false;
  boolean blnDegreeInfoLoaded = false;
  boolean blnCredentialsLoaded = false;
  boolean blnDegreeProgramsLoaded = false;
  boolean blnDegreeProgramCredentialsLoaded = false;
  boolean blnCoursesLoaded = false;
  boolean blnStudentCredentialsFactoryLoaded = false;
  boolean blnStudyListCoursesLoaded = false;
  boolean blnRegIntentionsLoaded = false;
  boolean blnhealthMedLoaded = false;
  boolean blnhealthAllergyLoaded = false;
  boolean blnhealthCurrentProblemLoaded = false;
  boolean blnhealthPastProblemLoaded = false;
  boolean blnInstructorPrefLoaded = false;
  boolean blnStaffPrefList = false;
  boolean blnInstructorLoaded = false;
  boolean blnSurveyValidatorLoaded = false;
  boolean blnChosenInstructor = false;
  boolean blnSurveyEligibleLoaded = false;
  
  // Structures that represent aspects of the student record
  String id;
  String firstName;
  String lastName;
  String ssn;
  String userID;
  String password;
  String email;
  String suffix;
  String initialExchangePassword;
  String ucId;
  String lastRegStatTerm;
  boolean blnLastRegStatResult;
  int idnum;
  
  HashMap useraccounts;
  ContactInfo ci;
  FlagSet benefitsInfo;
  FlagSet releaseInfo;
  FlagSet disabilitiesInfo;
  Demographics demographics;
  EmergencyContactAddress ec;

  Term[] terms;
  HashMap hmTerms = new HashMap();

  ArrayList activeHolds;
  ArrayList nonReleasedHolds;
  ArrayList releasedHolds;
  ArrayList alerts;
  Term mostRecentTerm = null;
  ArrayList degreeInfo = null;
  ArrayList registrationIntentions = null;
  StudentCredentials credentials;
  DegreeProgramsFactory degreeprograms;
  DegreeProgramCredentialsFactory degreeprogramcredentials;
  StudentCoursesFactory studentcoursesfactory;
  StudentCredentialsFactory studentcredentialsfactory;
  StudyListCourses studylistcourses;
  InstructorPreference instructorpreference;
  Instructor instructor;
  StaffPreferenceList staffpreferencelist;
  SurveyValidator surveyValidator;
  HealthMedications healthMedication;
  HealthAllergies healthAllergy;
  HealthCurrentProblems healthCurrentProblems;
  HealthPastProblems healthPastProblems;
  private String primaryCurriculum;
  
  
  private String campusEmail;
  
  /**
   * Gets the student's primary curriculum (e.g., CD).
   *
   * @return a <code>String</code> containing the code for the student's
   *         primary curriculum (e.g., "CD") 
   */
  public String getPrimaryCurriculum() {
    return primaryCurriculum;
  }
  
  /**
   * Sets the student's primary curriculum.
   *
   * @param primaryCurric a <code>String</code> containing the code for the
   *        student's primary curriculum (e.g., "CD") 
   */
  public void setPrimaryCurriculum(String primaryCurric) {
    primaryCurriculum = primaryCurric;
  }
  
  /**
   * Gets the Student's ucid.  If no UCID exists, the Student's SCT UserID
   * will be returned.
   * 
   * @return String
   */
  public String getUcId() {
    // With no UCID set, the UserID is returned instead. Callers cannot tell which of the two they
    // got.
    if( ucId != null ) {
      return ucId;
    }
    else {
      return userID;
    }
  }
  
  /**
   * Sets the Student's UCID
   */
  public void setUcId(String ucId) {
    this.ucId = ucId;
  }

  /**
   * Gets the student's initial exchange password.
   *
   * @return a <code>String</code> containing the students password for
   *         logging into email
   */
  public String getInitialExchangePassword() {
    return initialExchangePassword;
  }

  /**
   * Sets the student's initial exchange password (used when logging in to email).
   */
  public void setInitialExchangePassword(String initialExchangePassword) {
    this.initialExchangePassword = initialExchangePassword;
  }

  /**
   * Gets the <code>Identifiable</code> type code for objects of this class.
   *
   * @return "S"
   */
  public String getType() {
    return "S";
  }

  //Initializes variables for a student.
  void load() {
    // Not every flag is cleared here: registration intentions, instructor data and contact info
    // keep their state across a reload.
    blnDemographicsLoaded = false;
    blnEmergencyContactLoaded = false;
    blnBenefitsInfoLoaded = false;
    blnDisabilitiesInfoLoaded = false;
    blnContactInfoLoaded = false;
    blnReleaseInfoLoaded = false;
    blnTermsLoaded = false;
    blnHoldsLoaded = false;
    blnNonReleasedHoldsLoaded = false;
    blnReleasedHoldsLoaded = false;
    campusEmail = null;
    blnAlertsLoaded = false;
    blnCredentialsLoaded = false;
    blnhealthMedLoaded = false;
    blnhealthAllergyLoaded = false;
    blnDegreeProgramsLoaded = false;
    blnDegreeProgramCredentialsLoaded = false;
    blnCoursesLoaded = false;
    blnStudentCredentialsFactoryLoaded = false;
    blnDegreeInfoLoaded = false;
    blnStudyListCoursesLoaded = false;
    blnSurveyValidatorLoaded = false;
    blnhealthCurrentProblemLoaded = false;
    blnhealthPastProblemLoaded = false;
    blnSurveyEligibleLoaded = false;
    
    // The reload only copies identity fields. The loaded flags cleared above make the other
    // sections reload lazily from the new id.
    StudentFactory factory = (StudentFactory) FactoryManager
        .getFactory("edu.renvedex.saa.factory.StudentFactory");

    // If several records match, the fields end up with the values of the last one. If none match,
    // the fields keep their previous values.
    Collection students = factory.getByIdnum(id);

    Student tempStudent;
    for (Iterator itStudents = students.iterator(); itStudents.hasNext();) {
      tempStudent = (Student) itStudents.next();
      // Load the attributes of the targeted student from the StudentFactory
      firstName = tempStudent.getFirstName();
      lastName = tempStudent.getLastName();
      suffix = tempStudent.getSuffix();
      userID = tempStudent.getUserID();
      password = tempStudent.getPassword();
      ssn = tempStudent.getSSN();
      initialExchangePassword = tempStudent.getInitialExchangePassword();
      // Copied through getUcId(), which returns the UserID when the UCID is null, so ucId may end
      // up holding the UserID.
      ucId = tempStudent.getUcId();
    }
  }
  
  /**
   * Loads student credential information.
   *
   */
  public void loadCredentials() {
    credentials = new StudentCredentials();
    try {
      credentials.setSSN(ssn, getConnection());
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The flag is set even when loading failed, so a failed load is not retried. The object may be
    // partly filled.
    blnCredentialsLoaded = true;
  }
  /**
   * Gets credential information for the student.
   *
   * @return a <code>StudentCredentials</code> object containing
   *         credential information for the student
   */
  public StudentCredentials getCredentials() {
    if (!blnCredentialsLoaded) {
      loadCredentials();
    }    
    return credentials;
  }
  
  /**
   * Loads course information for the student.
   *
   */
  public void loadCourses() {
    studentcoursesfactory = new StudentCoursesFactory();
    try {
      studentcoursesfactory.setStudentID(ssn, getConnection());
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Set after a failure too, so later getCourses calls return the unloaded factory without
    // retrying.
    blnCoursesLoaded = true;
  }

  /**
   * Gets course information for the student.
   *
   * @return a <code>StudentCoursesFactory</code> object containing
   *         course information for the student
   */
  public StudentCoursesFactory getCourses() {
    if (!blnCoursesLoaded) {
      loadCourses();
    }
    return studentcoursesfactory;
  }

  /**
   * Loads information regarding the various degree programs the student
   * is enrolled in.
   *
   */
  public void loadDegreePrograms() {
    degreeprograms = new DegreeProgramsFactory();
    try {
      degreeprograms.setSSN(ssn, getConnection());
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception e) {
      // do nothing
    }
    blnDegreeProgramsLoaded = true;
  }

  /**
   * Gets information regarding the various degree programs the student
   * is enrolled in.
   *
   * @return a <code>DegreeProgramsFactory</code> object containing
   *         degree information for the student
   */
  public DegreeProgramsFactory getDegreePrograms() {
    if (!blnDegreeProgramsLoaded) {
      loadDegreePrograms();
    }
    return degreeprograms;
  }

  /**
   * Loads the credential requirements for the different degree programs the
   * student is enrolled in.
   *
   */
  public void loadDegreeProgramCredentials() {
    degreeprogramcredentials = new DegreeProgramCredentialsFactory();
    try {
      degreeprogramcredentials.setSSN(ssn, getConnection());
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception e) {
      // do nothing
    }
    blnDegreeProgramCredentialsLoaded = true;
  }

  /**
   * Gets the credential requirements for the different degree programs the
   * student is enrolled in.
   *
   * @return a <code>DegreeProgramCredentialsFactory</code> object containing
   *         credential and degree information for the student
   */
  public DegreeProgramCredentialsFactory getDegreeProgramCredentials() {
    if (!blnDegreeProgramCredentialsLoaded) {
      loadDegreeProgramCredentials();
    }
    return degreeprogramcredentials;
  }

  /**
   * Loads the student's Emergency Contact Address by IDNUM.
   *
   */
  public void loadEmergencyContactAddress() {
    setEmergencyContactAddress(EmergencyContactAddress.load(id, getConnection("loadEmergencyContactAddress")));
  }

  /**
   * Loads the student's demographic data by IDNUM.
   *
   */
  public void loadDemographics() {
    setDemographics(Demographics.load(id, getConnection("loadDemographics")));
  }

  /**
   * Loads the student's disabilities information by IDNUM.
   *
   */
  public void loadDisabilitiesInfo() {
    setDisabilitiesInfo(DisabilitiesInfo.load(id, getConnection("loadDisabilitiesInfo")));
  }

  /**
   * Loads the student's benefits information by IDNUM.
   *
   */
  public void loadBenefitsInfo() {
    setBenefitsInfo(BenefitsInfo.load(id, getConnection("loadBenefitsInfo")));
  }

  /**
   * Loads the student's contact information by IDNUM.
   *
   */
  public void loadContactInfo() {
    setContactInfo(ContactInfo.load(id, getConnection("loadContactInfo")));
  }

  /**
   * Loads the student's information regarding what personal 
   * information can be released by IDNUM.
   *
   */
  public void loadReleaseInfo() {
    setReleaseInfo(ReleaseInfo.load(id, getConnection("loadReleaseInfo")));
  }

  public void loadTerms() {
    setTerms(Term.load(this, getConnection("loadTerms")));
  }

  /**
   * Loads the student's information regarding which degrees
   * he/she has obtained by IDNUM.
   *
   */
  public void loadDegreeInfo() {
    setDegreeInfo(DegreeInfo.load(id, getConnection("loadDegreeInfo")));
  }

  /**
   * Retrieves the student alerts.
   *
   */
  public void loadAlerts() {
    setAlerts(Alert.load(id, getConnection("loadAlerts")));
  }

  /**
   * Sets the student's registration intentions
   *
   * @param regIntentions an <code>ArrayList</code> of registration intentions
   */
  public void setRegIntentions(ArrayList regIntentions) {
    registrationIntentions = regIntentions;
  }

  /**
   * Loads the student's active holds (if any) placed on the student.
   *
   */
  public void loadActiveHolds() {
    this.setActiveHolds(Hold.load(this.id, getConnection("loadActiveHolds")));
  }

  /**
   * Loads the student's non-released holds (if any) placed on the student.
   *
   */
  public void loadNonReleasedHolds() {
    this.setNonReleasedHold(Hold.loadNonReleasedHold(this.id, getConnection("loadNonReleasedHold")));
  }

  /**
   * Loads the student's released holds (if any) placed on the student.
   *
   */
  public void loadReleasedHolds() {
    this.setReleasedHold(Hold.loadReleasedHold(this.id, getConnection("loadReleasedHold")));
  }

  /**
   * Marks the specified task as completed
   *
   * @param taskName String, assigned to an alert
   */
  public void markTaskCompleted(
    String taskName
  ) {
    removeAlertWithTask(taskName);
  }

  /**
   * Gets the student's IDNUM (internal identification number) as a number.
   *
   * @return an <code>int</code> containing the student's
   *         IDNUM, or 0 if it is not numeric
   *
   */
  public int getId() {
    try {
      // A null or non-numeric id yields 0, not an exception.
      return Integer.parseInt(id);
    } catch (NumberFormatException nfe) {
      System.err.println("The student has no id associated - " + nfe.getMessage());
      return 0;
    }
  }

  /**
   * Gets the student's IDNUM (internal identification number).
   *
   * @return an <code>String</code> containing the student's
   *         IDNUM
   *
   */
  public String getID() {
    return this.id;
  }

  /**
   * Sets alerts for the student.
   *
   * @param alerts an <code>ArrayList</code> of <code>Alert</code> objects
   */
  public void setAlerts(ArrayList alerts) {
    this.alerts = alerts;
  }

  /**
   * Setter method of the student's degreeinfo.
   *
   * @param degreeInfo - an <code>ArrayList</code> object containing
   *        the student's degree(s)
   */
  public void setDegreeInfo(ArrayList degreeInfo) {
    this.degreeInfo = degreeInfo;
  }

  /**
   * Getter method of the student's degreeinfo.
   *
   * @return an <code>ArrayList</code> object containing
   *        the student's degree(s)
   */
  public ArrayList getDegreeInfo() {
    if (!blnDegreeInfoLoaded) {
      loadDegreeInfo();
      // The flag is set here, in the getter. Calling loadDegreeInfo directly neither sets nor
      // needs it.
      blnDegreeInfoLoaded = true;
    }
    return degreeInfo;
  }

  /**
   * Getter method of student alerts
   *
   * @return an <code>ArrayList</code> of <code>Alert</code> objects
   */
  public ArrayList getAlerts() {
    if (!blnAlertsLoaded) {
      loadAlerts();
      // addAlert clears this flag, so the next call reloads alerts and includes the inserted one.
      blnAlertsLoaded = true;
    }    
    return alerts;
  }

  /**
   * Getter method of student's active holds.
   *
   * @return an <code>ArrayList</code> of <code>Hold</code> objects
   */
  public ArrayList getActiveHolds() {
    if (!blnHoldsLoaded) {
      loadActiveHolds();
      blnHoldsLoaded = true;
    }    
    return activeHolds;
  }

  /**
   * Getter method of student's non-released holds.
   *
   * @return an <code>ArrayList</code> of <code>Hold</code> objects
   */
  public ArrayList getNonReleasedHolds() {
    if (!blnNonReleasedHoldsLoaded) {
      loadNonReleasedHolds();
      blnNonReleasedHoldsLoaded = true;
    }    
    return nonReleasedHolds;
  }

  /**
   * Getter method of the student's released holds
   *
   * @return an <code>ArrayList</code> of <code>Hold</code> objects
   */
  public ArrayList getReleasedHolds() {
    if (!blnReleasedHoldsLoaded) {
      loadReleasedHolds();
      blnReleasedHoldsLoaded = true;
    }
    return releasedHolds;
  }

  /**
   * Getter method for the student's terms up to the given term
   *
   * @return an <code>ArrayList</code> of <code>Term</code> objects
   *         (empty if the terms could not be loaded)
   */
  public ArrayList getTerms(String maxTerm) 
  {
    ArrayList temp;
    temp = new ArrayList();

    //Convert the Term[] object to an ArrayList object
    Term[] arrTerms = new Term[0];
    try{
      // This result is not cached and does not touch terms, hmTerms or blnTermsLoaded. A failure
      // is printed and gives an empty list.
      arrTerms = Term.load(this, getConnection(),maxTerm);
    }
    catch(Exception e){
      e.printStackTrace();
    }

    // If Term.load returns null, arrTerms becomes null and this loop throws NullPointerException.
    for (int i=0; i<arrTerms.length; i++) { temp.add(arrTerms[i]); }
       
    return temp;
  }

  /**
   * Getter method for the student's terms
   *
   * @return an <code>ArrayList</code> of the student's <code>Term</code> objects
   */
  public ArrayList getTerms() {
    if (!blnTermsLoaded) {
      // setTerms ignores a null result and leaves blnTermsLoaded false, so a failed load is
      // retried on the next call.
      setTerms(Term.load(this, getConnection("getTerms")));
    }
    // Copies into a new list, so callers may modify the result without touching the terms array.
    // If setTerms was given null and no terms were loaded earlier, terms is still null and
    // Arrays.asList throws.
    return new ArrayList(Arrays.asList(terms));
  }

  /**
   * Gets the <code>Term</code>s for a specific (i.e. 'current') semester
   * for this student.  Only returns Terms that match termCode.
   *
   */
  public ArrayList getTermsByTermcode(
    String termCode
  ) {
    ArrayList al = new ArrayList();
    ArrayList alTerms = getTerms();
    for (Iterator it = alTerms.iterator(); it.hasNext(); ) {
      Term t = (Term)it.next();
      // Comparison ignores case. A Term with a null term ID throws here.
      if (t.getTermID().equalsIgnoreCase(termCode)) {
        al.add(t);
      }
    }
    return al;
  }

  /**
   * Getter method for a single term of the student, looked up by term
   * code and curriculum.
   *
   * @return the matching <code>Term</code>, or null if none
   */
  public Term getTerm(String termName, String curric) {
    if (!blnTermsLoaded) {
      setTerms(Term.load(this, getConnection("getTerm")));
    }
    // The lookup is case-sensitive, unlike getTermsByTermcode.
    return (Term) hmTerms.get(termName + "_" + curric);
  }

  /**
   * Getter method for the student's EC address
   *
   */
  public EmergencyContactAddress getEmergencyContactAddress() {
    if (!blnEmergencyContactLoaded) {
      loadEmergencyContactAddress();
    }
    return this.ec;
  }

  /**
   * Getter method for the student's demographical information
   *
   * @return an <code>Demographics</code> object containing the student's
   *         demographical information
   */
  public Demographics getDemographics() {
    if (!blnDemographicsLoaded) {
      loadDemographics();
    }
    return this.demographics;
  }

  /**
   * Getter method for the student's disabilities information
   *
   * @return an <code>FlagSet</code> object containing the student's
   *         disabilities information
   */
  public FlagSet getDisabilitiesInfo() {
    if (!blnDisabilitiesInfoLoaded) {
      loadDisabilitiesInfo();
    }
    return this.disabilitiesInfo;
  }

  /**
   * Getter method for the student's benefits information
   *
   * @return an <code>FlagSet</code> object containing the student's
   *         benefits information
   */
  public FlagSet getBenefitsInfo() {
    if (!blnBenefitsInfoLoaded) {
      loadBenefitsInfo();
    }
    return this.benefitsInfo;
  }

  /**
   * Getter method for the student's contact information
   *
   * @return an <code>ContactInfo</code> object containing the student's
   *         contact information
   */
  public ContactInfo getContactInfo() {
    // Always reloads, without checking blnContactInfoLoaded, so every call opens a connection.
    loadContactInfo();
    return this.ci;
  }

  /**
   * Getter method for the student's release information
   *
   * @return an <code>FlagSet</code> object containing the student's
   *         release information
   */
  public FlagSet getReleaseInfo() {
    if (!blnReleaseInfoLoaded) {
      loadReleaseInfo();
    }
    return this.releaseInfo;
  }

  /**
   * Setter method for the student's IDNUM
   *
   * @param id - String containing the student's IDNUM
   * @param load - boolean representing whether or not to load a student
   */
  public void setID(String id, boolean load) {
    this.id = id;

    if (load) {
      this.load();
    }
  }

  /**
   * Setter method for the student's IDNUM
   *
   * @param id - String containing the student's IDNUM
   */
  public void setID(String id) {
    // Unlike setID(String, boolean), this always reloads the record through the factory.
    this.id = id;
    this.load();
  }

  /**
   * Gets a database connection; the argument is not used.
   *
   * @return Connection to the database
   */
  public Connection getConnection(String s) {
    // The argument is only a label from the caller. It does not change which connection is
    // returned.
    return getConnection();
  } // getConnection


  /**
   * Gets a database connection from the <code>ConnectionFactory</code>
   *
   * @return Connection to the database
   */
  public Connection getConnection() {
  	return ConnectionFactory.getConnection();
  }

  /**
   *
   * Setter method for the student's terms.
   *
   */
  public void setTerms(Term[] t) {
    // A null array leaves the previous terms, map and most recent term in place, and does not set
    // the loaded flag.
    if (t != null) {
      this.terms = t;

      /* create a hashmap of terms for convenience */
      this.hmTerms.clear();

      for (int i = 0; i < terms.length; i++) {
        if (i == 0) {
          // The first array element is taken as the most recent term, so this relies on Term.load
          // returning terms newest first. For an empty array mostRecentTerm stays at its earlier
          // value.
          mostRecentTerm = terms[i];
        }

        Term trm = terms[i];
        // The key is termID + "_" + curriculum, for example a term "T1" in curriculum "CD" gives
        // "T1_CD". getTerm builds the same key, so the two formats must stay in step. A duplicate
        // key keeps the later array element.
        hmTerms.put(trm.getTermID() + "_" + trm.getCurriculum(), terms[i]);
      }

      blnTermsLoaded = true;
    }
  }

  /**
   * Getter method for the most recent <code>Term</code> in which the
   * student has enrolled.
   *
   * @return Term object
   *
   */
  public Term getMostRecentTerm() {
    if (!blnTermsLoaded) {
      setTerms(Term.load(this, getConnection("getMostRecentTerm")));
    }
    return this.mostRecentTerm;
  }

  /**
   * Setter method for the student's demographical information
   *
   * @param d - Demographics object
   *
   */
  public void setDemographics(Demographics d) {
    blnDemographicsLoaded = true;
    this.demographics = d;
  }

  /**
   * Setter method for the student's disabilities information
   *
   * @param disabilitiesInfo - FlagSet object
   *
   */
  public void setDisabilitiesInfo(FlagSet disabilitiesInfo) {
    blnDisabilitiesInfoLoaded = true;
    this.disabilitiesInfo = disabilitiesInfo;
  }

  /**
   * Setter method for the student's contact information
   *
   * @param ci - ContactInfo object
   *
   */
  public void setContactInfo(ContactInfo ci) {
    blnContactInfoLoaded = true;
    this.ci = ci;
  }

  /**
   * Setter method for the student's benefits information
   *
   * @param benefitsInfo - FlagSet object
   *
   */
  public void setBenefitsInfo(FlagSet benefitsInfo) {
    blnBenefitsInfoLoaded = true;
    this.benefitsInfo = benefitsInfo;
  }

  /**
   * Setter method for the student's release information
   *
   * @param releaseInfo - FlagSet object
   *
   */
  public void setReleaseInfo(FlagSet releaseInfo) {
    blnReleaseInfoLoaded = true;
    this.releaseInfo = releaseInfo;
  }

  /**
   * Setter method for the student's EC address
   *
   * @param ec - EmergencyContactAddress object
   *
   */
  public void setEmergencyContactAddress(EmergencyContactAddress ec) {
    blnEmergencyContactLoaded = true;
    this.ec = ec;
  }

  /**
   * Sets the student's active holds list
   *
   * @param activeHolds - ArrayList of Hold objects
   *
   */
  public void setActiveHolds(ArrayList activeHolds) {
    this.activeHolds = activeHolds;
  }

  /**
   * Sets the student's non-released holds list
   *
   * @param nonReleasedHolds - ArrayList of Hold objects
   *
   */
  public void setNonReleasedHold(ArrayList nonReleasedHolds) {

    this.nonReleasedHolds = nonReleasedHolds;
  }

  /**
   * Sets the student's released holds list
   *
   * @param releasedHolds - ArrayList of Hold objects
   *
   */
  public void setReleasedHold(ArrayList releasedHolds) {
    this.releasedHolds = releasedHolds;
  }

  /** 
   * Gets the <code>TermFees</code> object for a specific <code>Term</code>
   * associated with the student.
   *
   * @param term - an <code>String</code> object containing the
   *               term's code
   * @param curric - an <code>String</code> object containing the
   *                 curriculum code
   *
   * @return an <code>TermFees</code> object associated with the
   *          requested term and curriculum
   *
   */
  public TermFees getFeesForTerm(String term, String curric) {
    Term t = getTerm(term, curric);
    // Returns null when the student has no term for that term code and curriculum.
    return (t != null) ? t.getTermFees() : null;
  }

  public void setEmail(String s) {
    // A null argument leaves the current value unchanged. Anything else is stored trimmed.
    if (s != null) {
      email = s.trim();
    }
  }

  public void setFirstName(String s) {
    if (s != null) {
      firstName = s.trim();
    }
  }

  public void setLastName(String s) {
    if (s != null) {
      lastName = s.trim();
    }
  }

  /**
   * Getter method of the student's email address
   *
   * @return s - String containing the student's email address
   *
   */
  public String getEmailAddress() {
    return email;
  }

  /**
   * Getter method of the student's email address
   *
   * @return s - String containing the student's email address
   *
   */
  public String getEmail() {
    return email;
  }

  /**
   * Getter method of the student's first name
   *
   * @return s - String containing the student's first name
   *
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * Getter method of the student's last name
   *
   * @return s - String containing the student's last name
   *
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * Getter method of the student's social security number
   *
   * @return s - String containing the student's SSN number
   *
   */
  public String getSocialSecurityNumber() {
    return ssn;
  }

  /**
   * Getter method of the student's social security number
   *
   * @return s - String containing the student's SSN number
   *
   */
  public String getSSN() {
    return ssn;
  }

  /**
   * Getter method of the student's social security number
   *
   * @return s - String containing the student's SSN number in
   *             a formatted style (with hyphens)
   *
   */
  public String getSSNFormatted() {
    // Expects at least five characters, for example "123456789" gives "123-45-6789". A shorter or
    // null SSN throws.
    return ssn.substring(0, 3) + "-" + ssn.substring(3, 5) + "-" +
    ssn.substring(5);
  }

  /**
   * Getter method of the student's SCT UserID
   *
   * @return s - String containing the student's SCT UserID
   *
   */
  public String getUserID() {
    return userID;
  }

  public String getPassword() {
    return password;
  }


  /**
   * Setter method of the student's SSN
   *
   */
  public void setSSN(String s) {
    ssn = s;
  }

  /**
   * Setter method of the student's SCT UserID
   *
   */
  public void setUserID(String s) {
    userID = s;
  }

  /**
   * Setter method of the student's password
   *
   */
  public void setPassword(String s) {
    password = s;
  }

  /**
   * Getter method of the student's most recent term
   *
   * @return s - String containing most recent term code
   *
   */
  public String getLastRegStatTerm() {
    return this.lastRegStatTerm;
  }

  /**
   * Setter method of the student's most recent term
   *
   * @param mostRecentTerm - String containing the most recent term
   *
   */
  public void setLastRegStatTerm(String mostRecentTerm) {
    this.lastRegStatTerm = mostRecentTerm;
  }

  /**
   * Inserts an alert for the student and marks the alerts for reloading
   *
   * @param a <code>Alert</code> to be added
   *
   */
  public void addAlert(Alert a) throws SQLException {
    Alert.insert(a, this, getConnection("addAlert"));
    // Forces getAlerts to re-read the list, which then includes the alert just inserted.
    blnAlertsLoaded = false;
  }

  /**
   * Completes and removes all alerts with the specified <code>task</code>
   *
   * @param taskname String, task name to match
   *
   */
  public void removeAlertWithTask(String taskname) {
    // Uses the alerts field directly. It is null unless getAlerts or setAlerts ran first.
    for (Iterator it = alerts.iterator(); it.hasNext(); ) {
      Alert a = (Alert)it.next();
      String aTaskName = a.getTaskName();
      // Alerts without a task name are skipped. The match ignores case.
      if (aTaskName != null &&
          aTaskName.equalsIgnoreCase(taskname)) {
        a.setCompleted(new Date());
        Alert.complete(a, this, getConnection("removeAlertWithTask"));
        // Removal goes through the iterator, so several matching alerts can be dropped in one pass
        // without a ConcurrentModificationException.
        it.remove();
      }
    }
  }

  /**
   * Checks to see if a student has any tasks that must be completed
   * (as specified using the boolean mustCompleteWizard in each
   * <code>Alert</code> object
   *
   * @return boolean, true if any alerts have mustCompleteWizard set to true
   *
   */
  public boolean hasTasksRequiringCompletion() {
    // Uses the alerts field directly. It throws if alerts were never loaded.
    for (int i = 0; i < alerts.size(); i++) {
      Alert a = (Alert)alerts.get(i);
      if (a.getMustCompleteWizard()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Acknowledges the specified <code>Alert</code> and removes it from
   * the student's alert list.
   *
   * @param alertid int, unique identifier for the alert
   */
  public void acknowledgeAlert(int alertid) {
    for (int i = 0; i < alerts.size(); i++) {
      Alert a = (Alert)alerts.get(i);
      if (a.getID() == alertid) {
        Alert.acknowledge(a, this, getConnection("acknowledgeAlert"));
        // After a removal i still increases, so the element that shifted into slot i is skipped.
        // That matters only if several alerts share one ID.
        alerts.remove(i);
      }
    }
  }

  /**
   * Gets the Instructor assigned to a student by his idnum
   *
   * @return an <code>Instructor</code> object
   *
   */
  public Instructor getInstructorByStudent(int idnum) {
    if (!blnInstructorLoaded) {
      // loadInstructor leaves the flag false, so every call reloads.
      loadInstructor(idnum);
    }
    return this.instructor;
  }

  /**
   * Loads an <code>Instructor</code> object assigned to a student by his idnum
   *
   */
  public void loadInstructor(int idnum) {
    instructor = new Instructor();
    instructor.loadByStudent(idnum);
    blnInstructorLoaded = false;
  }

  /**
   * Saves the instructor assigned to a student by his idnum
   *
   */
  public void setInstructor(int idnum, String instructorCode) {
    instructor = new Instructor();
    instructor.saveStudentInstructor(idnum, instructorCode);
    blnInstructorLoaded = false;
  }

  /**
   * Deletes the instructor assigned to a student by his idnum
   *
   */
  public void deleteInstructor(int idnum, String instructorCode) {
    instructor = new Instructor();
    instructor.deleteStudentInstructor(idnum, instructorCode);
    blnInstructorLoaded = false;
  }


  /**
   * Gets the chosen Instructor of a student
   *
   * @return an <code>Instructor</code> object indicating the student's
   *        chosen instructor
   * @param idnum int, the idnum of the student
   *
   */
  public Instructor getInstructorChosenByStudent(int idnum) {
    // Always reloads and overwrites the instructor field that getInstructorByStudent also returns.
    loadChosenInstructor(idnum);
    return this.instructor;
  }

  /**
   * Loads the chosen Instructor of a student
   *
   * @param idnum int, the idnum of the student
   *
   */
  public void loadChosenInstructor(int idnum) {
    instructor = new Instructor();
    instructor.loadChosen(idnum);
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Gets the survey status for the student for course registration
   * purposes
   *
   * @return an <code>SurveyValidator</code> object
   *
   */
  public SurveyValidator getSurveyStatus(int idnum) {
    if (!blnSurveyValidatorLoaded) {
      // The flag is never set to true here, so every call reloads.
      loadSurveyValidator(idnum);
    }
    return this.surveyValidator;
  }

  /**
   * Loads the survey status for the student for course registration
   * purposes
   *
   */
  public void loadSurveyValidator(int idnum) {
    surveyValidator = new SurveyValidator();
    surveyValidator.load(idnum);
  }
  
  /**
   * Gets the survey eligibility for the student for course registration
   * purposes
   *
   * @return an <code>SurveyValidator</code> object
   *
   */
  public SurveyValidator getSurveyEligible(int idnum) {
    if (!blnSurveyEligibleLoaded) {
      // Shares the surveyValidator field with getSurveyStatus. Whichever ran last decides what
      // both return.
      loadSurveyEligible(idnum);
    }
    return this.surveyValidator;
  }

  /**
   * Loads the survey eligibility for the student for course registration
   * purposes
   *
   */
  public void loadSurveyEligible(int idnum) {
    surveyValidator = new SurveyValidator();
    surveyValidator.loadIsEligible(idnum);
  }

  /**
   * Loads the Medications Information of a student from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public void loadHealthMedications(int idnum) {
    healthMedication = new HealthMedications();
    try {
      healthMedication.load(idnum);
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets the Medications Information of a student from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public HealthMedications getHealthMedications(int idnum) {
    if (!blnhealthMedLoaded) {
      // The flag is never set to true, so every call reloads.
      loadHealthMedications(idnum);
    }
    return this.healthMedication;
  }

  /**
   * Loads the Allergies Information of a student from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public void loadHealthAllergies(int idnum) {
    healthAllergy = new HealthAllergies();
    try {
      healthAllergy.load(idnum);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets the Allergies Information of a student from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public HealthAllergies getHealthAllergies(int idnum) {
    if (!blnhealthAllergyLoaded) {
      loadHealthAllergies(idnum);
    }
    return this.healthAllergy;
  }


  /**
   * Loads the CurrentProblems from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public void loadCurrentProblems(int idnum) {
    healthCurrentProblems = new HealthCurrentProblems();
    try {
      healthCurrentProblems.loadCurrentProblems(idnum);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets the CurrentProblems from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public HealthCurrentProblems getCurrentHealthProblems(int idnum) {
    if (!blnhealthCurrentProblemLoaded) {
      loadCurrentProblems(idnum);
    }
    return this.healthCurrentProblems;
  }

  /**
   * Loads the PastProblems from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public void loadPastProblems(int idnum) {
    healthPastProblems = new HealthPastProblems();
    try {
      healthPastProblems.loadPastProblems(idnum);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets the PastProblems from Student Health Services
   *
   * @param idnum int, the idnum of the student
   *
   */
  public HealthPastProblems getPastHealthProblems(int idnum) {
    if (!blnhealthPastProblemLoaded) {
      loadPastProblems(idnum);
    }
    return this.healthPastProblems;
  }

  /**
   *  Return the link for this student's campus e-mail account
   *
   *  @return the HTML link for the users campus e-mail account
   **/
  public String getCampusEmailLink() {
  	// Local variable shadowing the cached field. It holds the result of getCampusEmail(), which
  	// also fills the field.
  	String campusEmail = getCampusEmail();
    // Returns an empty string, not null, so callers can place the result in a page directly.
    if(campusEmail == null) return "";
    
  	return "<a href='mailto:" + campusEmail + "'>" + campusEmail + "</a>";
  }

  /** 
   * Retrieves this student's campus email address, caching the result
   *
   * @return the string of the email account (null if no account is found)
   */
  public String getCampusEmail() {
    // Returns the cached address on later calls. A null result is never cached, so every call that
    // found nothing goes back to the database.
    if(campusEmail != null) {
    	return campusEmail;
    }
    
    Connection oracleConnection = null;
    try {
          
      // Open the connection to the Remedy database
      oracleConnection = ConnectionFactory.getRemedyConnection();
                  
      String address = null;
      try {
        address = EmailAccountRetriever.retrieveEmailAccount(this, oracleConnection);        
      } catch (AddressRetrievalException are2) {
        are2.printStackTrace();
      }
      
      // The primary lookup result is cached even when null. The fallback below then tries the bulk
      // lookup by UCID.
      campusEmail = address;
                    
      if(address == null) {
        List students = new ArrayList();
        students.add(this);
          
        // The bulk lookup is keyed by UCID. getUcId() falls back to the UserID when no UCID is
        // set, so that value is the key looked up below.
        Map addresses = EmailAccountRetriever.retrieveAllAccountsByUCID(students, oracleConnection, null);
        
        List myEmailAddresses = (List)addresses.get(getUcId());
        
        if( myEmailAddresses != null ) {
          // Sorting with SecondaryEmailComparator decides which address comes first. Only element
          // 0 is kept and cached.
          Collections.sort( myEmailAddresses, new SecondaryEmailComparator() );
          if( myEmailAddresses.size() > 0 ) {
            campusEmail = ((EmailAddress)myEmailAddresses.get(0)).getAddress();
            return campusEmail;
          }
          else {
            return null;
          }
          
        } else {
          return null;
        }        
      }
      
      // Reached only when the primary lookup produced a non-null address.
      return address;
    }
    catch (AddressRetrievalException are) {
      // ignored; no address is returned
    }
    catch (Exception e) {
      System.err.println("(Student.java)" + e.getMessage());
      return null;
    }
    finally {
      // Runs on every path, including the early returns above, so the Remedy connection is always
      // handed back to ConnectionFactory.
      ConnectionFactory.closeConnection(oracleConnection);
    }

    // Reached only when an AddressRetrievalException escapes the outer try. The other paths return
    // inside it.
    return null;
  }

}
