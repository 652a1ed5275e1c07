/*
 * Handles the new-applicant screen for a Struts action: execute reads the submit button value and
 * either checks for an existing applicant with the entered SSN or hands off to insertApplicant.
 * insertApplicant copies the NewApplicantForm into an Applicant, an ApplicantTerm, four Exam
 * objects and, when allowed, two CommonAddress objects. It then saves them in that order through
 * factories from FactoryManager. Messages for the user go into the request's action-results list,
 * and the saved applicant is put into the session's active objects. The date formatters are
 * instance fields shared by every request that reaches this action instance.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.ExamFactory;
import edu.renvedex.saa.factory.Factory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.applicant.ApplicantUtilities;
import edu.renvedex.saa.portal.applicant.Exam;
import edu.renvedex.saa.portal.applicant.forms.NewApplicantForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NewApplicantAction extends PortalAction {
	
	/** Used for date conversion. */
	SimpleDateFormat sdfIn = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Converts the entered MM/dd/yyyy birth date into the yyyyMMdd string stored on the Applicant;
	 * both formatters are used only inside the block synchronized on sdfIn.
	 */
	SimpleDateFormat sdfOut = new SimpleDateFormat("yyyyMMdd");
		
	/**
	 * One calendar shared by all instances; every constructor call clears its time-of-day fields
	 * again.
	 */
	public static final GregorianCalendar CAL_TODAY = new GregorianCalendar();
	
	public NewApplicantAction() {
		CAL_TODAY.clear(Calendar.AM_PM);
		CAL_TODAY.clear(Calendar.MILLISECOND);
		CAL_TODAY.clear(Calendar.SECOND);
		CAL_TODAY.clear(Calendar.MINUTE);
		CAL_TODAY.clear(Calendar.HOUR);
		CAL_TODAY.clear(Calendar.HOUR_OF_DAY);
	}
		
	/**
	 * Returns true when the factory finds at least one applicant for the form's SSN; a null SSN
	 * skips the lookup and returns false.
	 */
	public boolean checkForApplicantExistence(ActionForm form) {
		
			NewApplicantForm nform = (NewApplicantForm) form;
			boolean exists = false;
			
			if (nform.getSsn() != null) {
			
				ApplicantFactory factory = (ApplicantFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
				ArrayList applicants = factory.getByStudent(nform.getSsn());
			
				if (applicants.size() > 0) {
					return true;
				}
			
			}
			
			return exists;
			
	}
	
	public void loadLookups(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
				
	}
		
			
	/**
	 * Called when the user initially requests to create a new applicant. Loads
	 * the lookups required on the screen. Determines if a new applicant should
	 * actually be created. If so, forwards the request on to insertApplicant.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		// Both branches below key off the exact text of the submit button, so a changed button
		// label falls through to the plain "success" forward.
		NewApplicantForm nform = (NewApplicantForm) form;
				
		if ("Initialize Applicant".equals(nform.getSubmit())) {
				
			    // Only "Initialize Applicant" runs the duplicate check; "Save Applicant" goes
			    // straight to insertApplicant without repeating it.
			    boolean exists = checkForApplicantExistence(nform);
			    
			    if (!exists) {
					loadLookups(mapping,form,request,response);
			    	request.setAttribute("newApplicantForm", nform);
			    	return mapping.findForward("success");
			    } else {
				    	// On a duplicate, the message goes into the shared results list and the
				    	// "results" forward shows it instead of the entry screen.
				    	ArrayList errors = getActionResults(request);
				    	errors.add("An applicant with the social security number you entered already exists.  To edit this applicant, use the search screen.");
						return mapping.findForward("results");
 			    }
			
		} else if ("Save Applicant".equals(nform.getSubmit())) {			    				
			request.setAttribute("newApplicantForm",nform);
			return insertApplicant(mapping,form,request,response);
		} else {
			return mapping.findForward("success");
		}
		
	}
	/**
	 * Given an incoming NewApplicantForm, this method inserts a new applicant.
	 * If the applicant is already a student in the previous fall term or later,
	 * no new addresses are inserted.
	 */
	public ActionForward insertApplicant(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		
		// The error list and the later actionResults both come from getActionResults(request), so
		// errors and success messages are added through the same call.
		ArrayList errors = getActionResults(request);
		// Removes any copy of the form from the session; the current form travels on as a request
		// attribute instead.
		request.getSession().setAttribute("newApplicantForm",null);
		
		NewApplicantForm nform = (NewApplicantForm) form;
	
		ApplicantTerm application = new ApplicantTerm();
		Applicant applicant = new Applicant();
	
		Exam toefl = new Exam();
		toefl.setType(24);
	
		Exam greQuantitative = new Exam();
		greQuantitative.setType(2);

		Exam greVerbal = new Exam();
		greVerbal.setType(1);
	
		Exam greAnalytical = new Exam();
		greAnalytical.setType(4);
		
		CommonAddress addressLocal = null;
		CommonAddress addressPerm = null;
			
		String ssn = nform.getSsn();
		// Defaults used when the applicant already counts as a student from the previous fall or
		// later; in that case no address objects are built and these values are not used.
		String addressOwnerId = ssn;
		String addrOwnerType = "A";
		
		Student student = ApplicantUtilities.getStudent(ssn);
		// Decides whether address records are created at all. When it is true, both addresses stay
		// null and the null checks before saveAddress skip them.
		boolean previousFallTermOrLater = ApplicantUtilities.wasInPreviousFallTermOrLater(student,nform.getTerm());
		
		if (!previousFallTermOrLater) {
		
		addressOwnerId = ssn;
		boolean hasStudentAddresses = ApplicantUtilities.hasStudentAddresses(student);
		
		// Owner type "S" links new addresses to the existing student record, "A" to the applicant.
		// For example, a student with id 123 who has addresses gives owner "123"/"S", and no
		// matching student gives SSN/"A".
		addrOwnerType = (hasStudentAddresses) ? "S" : "A";
		
		if (student != null) {
			// The owner id switches to the student id whenever a student exists, even when the
			// type stayed "A" because that student had no addresses.
			addressOwnerId = (new Integer(student.getId())).toString();
		}
			
		addressLocal = new CommonAddress();
		addressPerm = new CommonAddress();
				
		GregorianCalendar cal = new GregorianCalendar();
		java.sql.Date now = new java.sql.Date(cal.getTimeInMillis());
		cal.roll(Calendar.YEAR,20);
		java.sql.Date inTwentyYears = new java.sql.Date(cal.getTimeInMillis());
		
		addressLocal.setLine1(nform.getLocalAddressLine1());
		addressLocal.setLine2(nform.getLocalAddressLine2());
		addressLocal.setLine3(nform.getLocalAddressLine3());
		addressLocal.setCity(nform.getLocalAddressCity());
		addressLocal.setState(nform.getLocalAddressState());
		addressLocal.setZip(nform.getLocalAddressZip());
		addressLocal.setCountry(nform.getLocalAddressCountry());
		addressLocal.setAreaCode(nform.getLocalAddressAreaCode());
		addressLocal.setPhone(nform.getLocalAddressPhone());
		addressLocal.setOwnerId(addressOwnerId);
		addressLocal.setOwnerType(addrOwnerType);
		addressLocal.setStartDate(now);
		addressLocal.setStatus("A");
		// Both addresses start active today; the type "LOC" or "PER" is what queueMailings later
		// selects on.
		addressLocal.setType("LOC");
	
		addressPerm.setLine1(nform.getPermAddressLine1());
		addressPerm.setLine2(nform.getPermAddressLine2());
		addressPerm.setLine3(nform.getPermAddressLine3());
		addressPerm.setCity(nform.getPermAddressCity());
		addressPerm.setState(nform.getPermAddressState());
		addressPerm.setZip(nform.getPermAddressZip());
		addressPerm.setCountry(nform.getPermAddressCountry());
		addressPerm.setAreaCode(nform.getPermAddressAreaCode());
		addressPerm.setPhone(nform.getPermAddressPhone());
		addressPerm.setOwnerId(addressOwnerId);
		addressPerm.setOwnerType(addrOwnerType);
		addressPerm.setStartDate(now);
		addressPerm.setStatus("A");
		addressPerm.setType("PER");
		
		} else {
			errors.add("Since this applicant is already a student in the previous fall term or later, no new address(s) will be inserted here.");
		}
		
		ApplicantFactory fApplicant = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
		ApplicantTermFactory fApplicantTerm = (ApplicantTermFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantTermFactory");
		ExamFactory fExam = (ExamFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ExamFactory");
		
		application.setTerm(nform.getTerm());
		application.setCurric(nform.getCurriculum());
		
		application.setLevel(nform.getLevel());
		application.setDegreeObjective(nform.getDegreeObjective());
		application.setDegreeExpected(nform.getDegreeExpected());
		// The home location is the first non-empty value of county, state and country (see
		// resolveHomeLocation).
		application.setHomeLocation(resolveHomeLocation(nform));

		application.setRequestedUserId(nform.getRequestedUserId());
		application.setSsn(nform.getSsn());
		application.setCaliforniaResident(nform.getResidency());
		application.setSummerFlag(nform.getSummerFlag());
		// The SSN doubles as the id number on the application, the applicant and each exam, which
		// is how these records are tied together.
		application.setIdnum(nform.getSsn());
		
		application.setLevel(nform.getLevel());
	
		applicant.setFirstName(nform.getFirstName());
		applicant.setMiddleName(nform.getMiddleName());
		applicant.setPreferredName(nform.getPreferredName());
		applicant.setLastName(nform.getLastName());
		applicant.setSuffix(nform.getSuffix());
		applicant.setIdnum(nform.getSsn());
		
		String strBirthDate = null;
		
		// Check BirthDate for format MM/dd/yyyy
		try {
			// SimpleDateFormat keeps mutable parse state, and one action instance serves
			// concurrent requests, so parsing and formatting are serialized on sdfIn.
			synchronized (sdfIn) {
				// For example, "03/07/1985" parses to 7 March 1985, and the format call below
				// gives "19850307". The parser is left lenient, so an out-of-range part such as
				// month 13 rolls into the next year instead of failing.
				java.util.Date dt = sdfIn.parse(nform.getBirthDate());
				strBirthDate = sdfOut.format(dt);
			}
		} catch (ParseException pe) {
			// A bad date does not stop the save; the applicant is stored with a null birth date
			// and the user sees this warning.
			errors.add("The birth date you entered was invalid.  The birth date for this applicant will be set to null.");
		}
		
		applicant.setBirthDate(strBirthDate);
		applicant.setBirthCity(nform.getBirthCity());
		applicant.setBirthState(resolveBirthState(nform));
		applicant.setCitizenship(nform.getCitizenship());
	
		applicant.setEmailAddress(nform.getEmailAddress());
		applicant.setSex(nform.getGender());
		applicant.setVisaType(nform.getVisaType());
		applicant.setEthnicity(nform.getEthnicity());
				
		greVerbal.setSsn(nform.getSsn());
		greVerbal.setScore(nform.getGreVerbal());
		greVerbal.setCurriculum(nform.getCurriculum());
		greVerbal.setTerm(nform.getTerm());
		
		greQuantitative.setSsn(nform.getSsn());
		greQuantitative.setScore(nform.getGreQuantitative());
		greQuantitative.setCurriculum(nform.getCurriculum());
		greQuantitative.setTerm(nform.getTerm());
		
		greAnalytical.setSsn(nform.getSsn());
		greAnalytical.setScore(nform.getGreAnalytical());
		greAnalytical.setCurriculum(nform.getCurriculum());
		greAnalytical.setTerm(nform.getTerm());
		
		toefl.setSsn(nform.getSsn());
		toefl.setScore(nform.getToefl());
		toefl.setCurriculum(nform.getCurriculum());
		toefl.setTerm(nform.getTerm());
	
		ArrayList actionResults = getActionResults(request);
			
		try {
	
		// The applicant is saved first, then the application term, then the exams and addresses.
		// An SQLException from any of the first three jumps to the catch, and the records already
		// inserted are not undone here.
		fApplicant.save(applicant,FactoryManager.INSERT);
		actionResults.add("The applicant information was saved.");
		
		fApplicantTerm.save(application,FactoryManager.INSERT);
		actionResults.add("The application information was saved.");
		
		// An exam row is inserted only when its score is not the empty string, so blank score
		// fields produce no exam records.
		if (!"".equals(greVerbal.getScore())) {
			saveExam(fExam,greVerbal,"GRE Verbal",request);
		}
	
		if (!"".equals(greQuantitative.getScore())) {
			saveExam(fExam,greQuantitative,"GRE Quantitative",request);
		}
	
		if (!"".equals(greAnalytical.getScore())) {
			saveExam(fExam,greAnalytical,"GRE Analytical",request);
		}

		if (!"".equals(toefl.getScore())) {
			saveExam(fExam,toefl,"TOEFL",request);
		}
			
			// saveAddress catches its own errors, so a failed address save adds a message but
			// still ends in "save-success".
			if (addressLocal != null) {
				saveAddress(addressLocal,request);
			}
	
			if (addressPerm != null) {	
				saveAddress(addressPerm,request);
			}

		// Re-reads the applicant by SSN and makes it the session's active applicant only when
		// exactly one match exists, avoiding an ambiguous choice.
		ArrayList applicants = fApplicant.getByStudent(nform.getSsn());
		if (applicants.size() == 1) {
			HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
			if (hmActiveObjects != null) {
				hmActiveObjects.put("edu.renvedex.saa.portal.applicant.Applicant",applicants.get(0));
			}
		}
		
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			errors.add("The applicant could not be saved.  The error was: " + sqle.getMessage());
			return mapping.findForward("save-failure");
		}
	
		return mapping.findForward("save-success");	
	}
		
		
	/**
	 * Lets the SQLException reach insertApplicant's catch, so the success message is added only
	 * after the insert returns.
	 */
	public void saveExam(Factory factory, Exam exam, String examName, HttpServletRequest request) throws SQLException {
		ArrayList actionResults = getActionResults(request);
		factory.save(exam, FactoryManager.INSERT);
		actionResults.add("The " + examName + " was saved.");
	}
	
	public void saveAddress(CommonAddress address, HttpServletRequest request) {
		
		// Each address is saved on its own connection and transaction, separate from the factory
		// saves in insertApplicant.
		CommonAddressFactory fAddress = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
	
		ArrayList actionResults = getActionResults(request);
		Connection con = ConnectionFactory.getConnection();
	
		// An address with a null first line is skipped without a message, although a connection
		// has already been taken and is still released below.
		if (address.getLine1() != null) {
			
		try {
			
			// Manual commit makes the insert and its link to the applicant inside
			// saveNewCommonAddress commit or roll back together.
			con.setAutoCommit(false);
			fAddress.saveNewCommonAddress(address,con);
			actionResults.add("The new address was saved.");
			actionResults.add("The new address was associated with the applicant.");
			con.commit();
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			if (con != null) {
				try {
					con.rollback();
					con.close();
				} catch (SQLException sqle1) {
					sqle1.printStackTrace();
				}
			}
			actionResults.add("An address could not be saved.  The error was: " + sqle.getMessage());
		} catch (Exception e){
			e.printStackTrace();
			if (con != null) {
				try {
					con.rollback();
					con.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
			actionResults.add("An address could not be saved.  The error was: " + e.getMessage());				
		}
		}
		// Runs on every path, including after the catch blocks have already closed the connection.
		ConnectionFactory.closeConnection(con);
	}
	
	/**
	 * Falls back from county to state to country, each when the previous value is null or empty,
	 * as in resolveBirthState.
	 */
	public String resolveHomeLocation(NewApplicantForm form) {
		String homeLocation = form.getHomeLocationCounty();
		if ((homeLocation == null) || ("".equals(homeLocation))) {
			homeLocation = form.getHomeLocationState();			
		}
		if ((homeLocation == null) || ("".equals(homeLocation))) {
			homeLocation = form.getHomeLocationCountry();
		}
		return homeLocation;
	}
	
	/**
	 * Uses the birth state, or the birth country when the state is null or empty; both empty or
	 * null returns that value unchanged.
	 */
	public String resolveBirthState(NewApplicantForm form) {
		String birthState = form.getBirthStateState();
		if ((birthState == null) || ("".equals(birthState))) {
			birthState = form.getBirthStateCountry();
		}
		return birthState;
	}
}
