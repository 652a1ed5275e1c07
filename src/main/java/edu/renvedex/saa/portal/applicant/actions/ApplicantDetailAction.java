/*
 * Builds the applicant detail page. execute finds an SSN from the request parameter, or else from
 * the first applicant in a request "collection", or else from the active applicant. It then needs
 * exactly one applicant from ApplicantFactory, makes that applicant the active object, and loads
 * credentials, addresses, terms, degree program mappings, mailings and exams into both the session
 * and the request. If a Student matches the same SSN, that student's mailings are added and their
 * current, future and past addresses are exposed through getStudentAddresses. Finally, lookup
 * codes and the birth date are turned into display strings, with bracketed placeholders for
 * missing values.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.ApplicantCredentialFactory;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.ApplicationDegreeProgramFactory;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.ExamFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantDetailAction extends PortalAction {

    /**
     * SimpleDateFormat is not thread-safe, and these instance fields are shared by every request
     * this action handles, so each use is wrapped in a synchronized block.
     */
    SimpleDateFormat sdfIn = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdfOut = new SimpleDateFormat("MM-dd-yyyy");


  public ActionForward execute(
		ActionMapping			mapping,
		ActionForm			form,
		HttpServletRequest		req,
		HttpServletResponse 	resp)
        throws Exception {

    Applicant app = null;
    String ssn = req.getParameter("ssn");
    //if no SSN, try the first applicant chosen in a list (batch action applicant.detail), then the active applicant
    if(ssn == null){
       List chosen = (List) req.getAttribute("collection");
       // A list chosen in a batch action takes priority over the active applicant; an empty list
       // falls back to the active applicant.
       app = (Applicant) (chosen != null && chosen.size() > 0 ? chosen.get(0) : getActiveObject(Applicant.class.getName(), req));
       if(app != null) ssn = app.getIdnum();
    }
    
    //If still no SSN, bounce the user back to the search page
    if(ssn == null) return mapping.findForward("search");
    
    //get the applicant
    ApplicantFactory pf = (ApplicantFactory)FactoryManager.getFactory(ApplicantFactory.class.getName());
    ArrayList al = pf.getByStudent(ssn);
    // Both zero matches and several matches lead to failure.
    if(al.size() != 1) return mapping.findForward("failure");
    app = (Applicant) al.get(0);
    // Making this the active applicant lets later actions, such as
    // ApplicantAddressAction.doAddNew, find it.
    setActiveObject(Applicant.class.getName(),app,req);


    //get all dependencies
    ApplicantCredentialFactory acf = (ApplicantCredentialFactory)getFactory(ApplicantCredentialFactory.class.getName());
    CommonAddressFactory caf = (CommonAddressFactory)getFactory(CommonAddressFactory.class.getName());
	ApplicantTermFactory atf = (ApplicantTermFactory)getFactory(ApplicantTermFactory.class.getName());
	ApplicationDegreeProgramFactory adpf = (ApplicationDegreeProgramFactory)getFactory(ApplicationDegreeProgramFactory.class.getName());
	MailingFactory mf = (MailingFactory)getFactory(MailingFactory.class.getName());
    ExamFactory examf = (ExamFactory)getFactory(ExamFactory.class.getName());
    
    //clear the generic address form
    req.getSession().setAttribute("commonAddressForm", null);
	
    ArrayList creds = acf.getByStudent(ssn);
    ArrayList addresses = caf.getByApplicant(ssn);
    ArrayList applications = atf.getByStudent(ssn);
    ArrayList mappings = adpf.getByStudent(ssn);
    // Applicant mailings are looked up by SSN with recipient type "A"; student mailings are looked
    // up by numeric student id with "S" and added to the same list.
    ArrayList mailings = mf.getByRecipient(ssn,"A");
    req.setAttribute("SSN", ssn);
    Student s = getStudent(ssn);
    if(s != null) mailings.addAll(mf.getByRecipient(new Integer(s.getId()).toString(),"S"));
    ArrayList exams = examf.getBySSN(ssn);
    //expose the collections both in the session and in the request
    HttpSession session = req.getSession();
    session.setAttribute("credentials_collection",creds);
    // The session copy is read by ApplicantAddressAction.doAddNew to remove address types already
    // filled; the request copy serves this page.
    session.setAttribute("addresses_app_collection",addresses);
    req.setAttribute("app_addresses", addresses);
    // Also called when no student was found, so that isStudent is still set.
    getStudentAddresses(s,caf,req);
    session.setAttribute("applications_collection",applications);    
    session.setAttribute("exams_collection", exams);
    
    req.setAttribute("applicant", app);
    req.setAttribute("credentials", creds);
    req.setAttribute("applications", applications);
    req.setAttribute("mappings", mappings);   
    req.setAttribute("mailings", mailings);   
    req.setAttribute("exams", exams);
    

    // decode lookup codes
    Object oCitizenship = getLookupValue("citizenships", app.getCitizenship());
    Object oBirthState = getLookupValue("birthstates", app.getBirthState());
    Object oVisaType = getLookupValue("visatypes", app.getVisaType());
    Object oEthnicity = getLookupValue("ethnicity", app.getEthnicity());
    
    // decode incoming date to display format
    String sOutDate = "[birth date unknown]";
    // Birth dates are stored as yyyyMMdd, so "19850412" becomes "04-12-1985"; a null or empty
    // value keeps the placeholder, and an unparsable one throws out of execute.
    if(app.getBirthDate() != null && !"".equals(app.getBirthDate())){
      Date datInDate;
      synchronized (sdfIn) { datInDate = sdfIn.parse(app.getBirthDate()); }
      synchronized (sdfOut) { sOutDate = sdfOut.format(datInDate); }
    }
 
    // set attributes for presentation list
    req.setAttribute("applicant_sex", app.getSex() == null || "@".equals(app.getSex()) ? "[unknown]" : (app.getSex().equals("M") ? "Male" : "Female"));
    // A lookup that returns null is replaced by a bracketed placeholder for the page.
    req.setAttribute("applicant_citizenship", oCitizenship == null ? "[citizenship unspecified]" : oCitizenship);
    req.setAttribute("applicant_birthstate", oBirthState == null ? "[birth state unspecified]" : oBirthState);
    req.setAttribute("applicant_birthcity", app.getBirthCity() == null ? "[birth city unspecified]" : app.getBirthCity());
    req.setAttribute("applicant_visatype", oVisaType == null ? "[visa type unspecified]" : oVisaType);
    req.setAttribute("applicant_ethnicity", oEthnicity == null ? "[ethnicity unspecified]" : oEthnicity);
    req.setAttribute("applicant_birthdate", sOutDate);
      
	
    return mapping.findForward("view");
  }
	/**
	 * Returns the first student the SSN query yields, or null when the collection is empty.
	 */
	protected Student getStudent(String ssn){
		Student student = null;
		StudentFactory studentFactory = (StudentFactory)FactoryManager.getFactory(StudentFactory.class.getName());
		//return the first student found for the ssn
		Collection students = studentFactory.getBySsn(ssn);
		if(!students.isEmpty()){
			Iterator it = students.iterator();
			if(it.hasNext()){
				student = (Student) it.next();
			}
		}
		return student;
	}
	
	/** exposes the student's addresses when a Student was found,
	 *  and whether the applicant is a student
	 */

  	protected void getStudentAddresses(Student s, CommonAddressFactory caf, HttpServletRequest req){
			// IDNUM and the student address attributes are set only when a student exists, but
			// isStudent is set either way.
			boolean isStudent = s != null;
			if(isStudent){
				setStudentAddresses(s,caf,req);
				req.setAttribute("IDNUM", new Integer(s.getId()).toString());
	
			}
			req.setAttribute("isStudent", new Boolean(isStudent));
	}
	protected void setStudentAddresses(Student s, CommonAddressFactory caf, HttpServletRequest req){
		// Four separate queries split the student's addresses by period: current, future, past,
		// and past together with invalidated.
		ArrayList addresses = caf.getCurrentAddressesByStudent(s.getId());
		ArrayList futureAddresses = caf.getFutureAddressesByStudent(s.getId());
		ArrayList pastAddresses = caf.getPastAddressesByStudent(s.getId());
		ArrayList pastAndInvalidatedAddresses =  caf.getPastAndInvalidatedAddressesByStudent(s.getId());
		boolean blnHasLocalAddress = false;
		boolean blnHasPermanentAddress =false;
		boolean blnHasEmergencyAddress =false;
		CommonAddress address;
		// Each flag turns true if any current address has that type; with current LOC and EMG
		// addresses, hasPermanentAddress stays false.
		for(int i =0;i<addresses.size(); i++){
			address = (CommonAddress)addresses.get(i);
			blnHasLocalAddress = blnHasLocalAddress || address.getType().equals("LOC");
			blnHasPermanentAddress = blnHasPermanentAddress || address.getType().equals("PER");
			blnHasEmergencyAddress = blnHasEmergencyAddress || address.getType().equals("EMG");
		}
		HttpSession session = req.getSession();
		


		req.setAttribute("hasLocalAddress", new Boolean(blnHasLocalAddress));
		req.setAttribute("hasPermanentAddress", new Boolean(blnHasPermanentAddress));
		req.setAttribute("hasEmergencyAddress", new Boolean(blnHasEmergencyAddress));
		session.setAttribute("addresses_collection", addresses);
		req.setAttribute("addresses", addresses);
		session.setAttribute("pastaddresses_collection", pastAddresses);
		req.setAttribute("pastaddresses", pastAddresses);
		session.setAttribute("pastandinvalidatedaddresses_collection", pastAndInvalidatedAddresses);
		req.setAttribute("pastandinvalidatedaddresses", pastAndInvalidatedAddresses);
		session.setAttribute("futureaddresses_collection", futureAddresses);  
		req.setAttribute("futureaddresses", futureAddresses); 
		req.setAttribute("student", s);
	}





}
