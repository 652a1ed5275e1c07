package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.ApplicantCredentialFactory;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.ApplicationDegreeProgramFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.faculty.forms.ApplicantForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action for looking up, creating, updating and deleting an applicant, keyed by a 9-digit
 * SSN held in idnum. Each request is routed by the actionType parameter, or by the form's submit
 * label for deletes.
 */
public class ApplicantAction extends PortalAction {
    /**
     * These two formats convert birth dates between the stored form (e.g. "19800215") and the form
     * display (e.g. "02/15/1980"). They are shared fields and SimpleDateFormat keeps mutable
     * state, so every use of them is synchronized on sdfAdmit.
     */
    SimpleDateFormat sdfAdmit = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdfForm = new SimpleDateFormat("MM/dd/yyyy");
    {
        sdfForm.setLenient(false);
    }
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // get action type
        String action = request.getParameter("actionType");
        //these actions are performed on saving using the applicant form, which we don't always have (searching by ssn)
        ApplicantForm appForm = (ApplicantForm) form;
        // A missing actionType counts as a search. This test comes first in the chain below, so a
        // request without actionType never reaches delete, even when its submit label is "Delete
        // Applicant".
        boolean blnSearchOrEdit = (action == null) || "search".equalsIgnoreCase(action);
        boolean blnUpdate = ((appForm != null) && "update".equalsIgnoreCase(action));
        boolean blnInsert = ((appForm != null) && "add".equalsIgnoreCase(action));
        // Delete is chosen by the submit button label, not by actionType. It is tested before
        // update and insert, so a "Delete Applicant" submit with actionType "update" or "add"
        // still deletes.
        boolean blnDelete = ((appForm != null) && "Delete Applicant".equalsIgnoreCase(appForm.getSubmit()));

        //if action is null, then the program was just called; show the search form
        if (blnSearchOrEdit) {
            return doSearchOrEdit(mapping, form, request, response);
        } else if (blnDelete){
        	return doDelete(mapping,appForm,request,response);
        } else if (blnUpdate){
            return doInsertOrUpdate(mapping, appForm, request, response, false);
        }else if (blnInsert){
        	return doInsertOrUpdate(mapping, appForm, request, response, true);
        }
        //it is invalid to get to this point
        getActionResults(request).add("There was no action specified.  No action taken.");
        return mapping.findForward("no-action");
    }
    
    
    /**
     * Deletes the applicant and its application, address, credential and exam rows in one
     * transaction. It refuses if the SSN already belongs to a student record.
     */
    private ActionForward doDelete(ActionMapping mapping, ApplicantForm appForm, HttpServletRequest request, HttpServletResponse response){
    	ApplicantFactory factory = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
    	ArrayList actionResults = getActionResults(request);
    	
    	// Initialize object from form
    	Applicant applicant = new Applicant();
    	applicant.setIdnum(appForm.getIdnum());
    	
    	StudentFactory studentFactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
        ArrayList students;
        // Any student record with this SSN blocks the delete. A null or empty result lets it
        // proceed.
        students = (ArrayList)studentFactory.getBySsn(appForm.getIdnum());
        if (students != null && !students.isEmpty()){
        	(actionResults).add(
	                new StringBuffer()
	                .append("We cannot delete the applicant because there are records attached to a student record with ssn, ")
	                .append(appForm.getIdnum())
	                .append(". ")
	                .toString()
	        );
        	return mapping.findForward("delete-failure");
        }
    	
    	// Delete from backend
        Connection con = null; 
    	try{
    		int numRows = 0;
			con = ConnectionFactory.getConnection();
			// Auto-commit is off so the factory delete and the table deletes below commit together
			// at the end. Nothing is committed if an SQLException escapes first.
			con.setAutoCommit(false);
			 
			// The factory delete receives this connection, so it joins the same transaction as the
			// statements below.
			factory.delete(applicant,con);
			
			String sql = "delete from admit.admit_application where idnum = ? ";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, appForm.getIdnum());
			// numRows is overwritten by each delete and never read. A delete that matches zero
			// rows does not stop the sequence.
			numRows = ps.executeUpdate();
			
			sql = "delete from ucsfsis.applicant_addresses where idnum = ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, appForm.getIdnum());
			numRows = ps.executeUpdate();
			
			sql = "delete from applicant.tstadcred where idnum = ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, appForm.getIdnum());
			numRows = ps.executeUpdate();
			
			sql = "delete from applicant.tstdegadcred where idnum = ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, appForm.getIdnum());
			numRows = ps.executeUpdate();
			
			sql = "delete from applicant.tapplexam where idnum = ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, appForm.getIdnum());
			numRows = ps.executeUpdate();
			
			
			actionResults
	        .add(new StringBuffer()
	                .append("The applicant was successfully deleted.  The system has deleted all applicant records relating to ssn, ")
	                .append(appForm.getIdnum())
	                .append(", except for mailing records.")
	                .toString());
			// The success message is queued before the commit. If the commit throws SQLException,
			// the failure message is added after it, and both reach the page.
			con.commit();
			return mapping.findForward("delete-success");
		} catch (SQLException sqle) {
			actionResults.add(
	                new StringBuffer()
	                        .append("The applicant could not be deleted. [")
	                        .append(sqle.getMessage())
	                        .append("]")
	                        .toString()
	        );
			return mapping.findForward("delete-failure");
		} finally {
            // This runs on success and on failure, after the commit or the early failure return.
            ConnectionFactory.closeConnection(con);
        }
    }


    private ActionForward doSearchOrEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                         HttpServletResponse response) {
        HttpSession session = request.getSession();
        ArrayList actionResults = getActionResults(request);
        ApplicantFactory factory = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
        ApplicantForm appForm = (ApplicantForm) form;
        
        // The stored form is cleared first, so a failed search does not leave the previous
        // applicant's form in the session.
        session.setAttribute("applicantForm", null);
       
        String idnum = null;
        Applicant applicant = null;
        if (request.getParameter("idnum") != null){
	        idnum = request.getParameter("idnum");
	        //check to see if idnum has new value
	        if ("new".equals(idnum)){
	            //show message instructing the user to search by SSN first, and re-present the search form
	            actionResults.add(
	                    "In order to add a new applicant, you must first verify that the applicant is not already loaded into the system.  " +
	                    "Enter the SSN for the applicant in the search box above and click 'Search'.  If the SSN is not found the " +
	                    "'new applicant' form will be shown.");
	            //set the active data objects to null (this removes them from the session)
	
	            session.setAttribute("active.applicantterm", null);
	            session.setAttribute("active.applicant", null);
	            session.setAttribute("active.applicantcredential", null);
	            session.setAttribute("active.appcredentialmaps", null);
	            
	            //clear the current applicant object so no stale context is retained throughout the page views and flow.
	            setActiveObject("edu.renvedex.saa.portal.applicant.Applicant", null, request);
	            
	            loadOptionLists(request);
	            return mapping.findForward("new-applicant");
	        }
	                                                 
        	
	        //check to see if idnum is valid.
	        //only accept 9 character SSNs
	        if (idnum.length()!=9) {
	            actionResults.add("The entered SSN was not nine characters in length.  To search for or create an applicant, please enter a 9-digit SSN.");
	            return mapping.findForward("search-failure");
	        }
	
	        //check that every character of idnum is a digit
	        for (int i = 0; i < 9; i++) {
	            if (!Character.isDigit(idnum.charAt(i))) {
	                actionResults.add(
	                        new StringBuffer()
	                        .append(" The SSN '")
	                        .append(idnum)
	                        .append("' contains invalid characters. To search for or create an applicant, please enter a 9-digit SSN.")
	                        .toString()
	                );
	                return mapping.findForward("search-failure");
	            }
	        }
	    
	        //get applicant by idnum
	        ArrayList applicants = factory.getByStudent(idnum);
	        
	        
	        // An empty result offers an add form prefilled with the searched SSN through newSSN.
	        // Exactly one result becomes the active applicant. More than one is treated as a data
	        // error.
	        if (applicants.size()==0){
	        	//applicant not found, so offer to add a new one
		            actionResults.add(
		                    new StringBuffer()
		                    .append("SSN '")
		                    .append(idnum)
		                    .append("' not found. You may add a new applicant below.")
		                    .toString()
		            );
		            request.setAttribute("actiontype", "Add");
		            request.setAttribute("newSSN", idnum);
		            
		            //set the active data objects to null (this removes them from the session)
		            session.setAttribute("active.applicantterm", null);
		            session.setAttribute("active.applicant", null);
		            session.setAttribute("active.applicantcredential", null);
		            session.setAttribute("active.appcredentialmaps", null);
		            
		            //clear the current applicant object so no stale context is retained throughout the page views and flow.
		            setActiveObject("edu.renvedex.saa.portal.applicant.Applicant", null, request);
		            
		            //set form options
		            loadOptionLists(request);
		            return mapping.findForward("new-applicant");
		            
	        }else if ((applicants.size()==1)){
	            //get the applicant
	            applicant = (Applicant) applicants.get(0);
	            setActiveObject("edu.renvedex.saa.portal.applicant.Applicant", applicant, request);
	            
	            
		        
	        }else {
	            //should not be able to happen; don't set active applicant, and re-present the search form
	            actionResults.add(
	                    "More than one applicant was found.  Please contact SIS staff to resolve this data integrity issue."
	            );
	            return mapping.findForward("search-failure");
	        }
	        
    	}else{
        	// With no idnum parameter, the applicant stored by the last search or save is reused.
        	// Without one, the request fails here.
        	applicant = (Applicant) getActiveObject("edu.renvedex.saa.portal.applicant.Applicant", request);
        	setActiveObject("edu.renvedex.saa.portal.applicant.Applicant", applicant, request);
        	
        	request.setAttribute("person", applicant);
        	
        	if (applicant==null){
        		actionResults.add(
	                    "An applicant was not specified.  Please try again."
	            );
	            return mapping.findForward("search-failure");
        	}
        	idnum = applicant.getIdnum();
	        
        }
        // Terms, credentials and degree-program maps are reloaded for idnum on every search or
        // edit. They replace whatever earlier copies the session held.
        ArrayList applications =  ApplicantTermFactory.getApplicantTerm(idnum);
        
        
        ApplicantCredentialFactory applicantCredentialFactory = new ApplicantCredentialFactory();
        ArrayList applicantCredentials = applicantCredentialFactory.getByStudent(idnum);
        
        ApplicationDegreeProgramFactory degreeProgramFactory = new ApplicationDegreeProgramFactory();
        ArrayList appCredentialMaps = degreeProgramFactory.getByStudent(idnum);
        
        
        
        
        request.setAttribute("applications", applications);
        session.setAttribute("active.applicantterm", applications);
        session.setAttribute("active.applicant", applicant);
        session.setAttribute("active.applicantcredential", applicantCredentials);
        session.setAttribute("active.appcredentialmaps", appCredentialMaps);
        
        // Past this point, applicant is non-null. Every branch that leaves it null has already
        // returned.
        initializeFormFromObject(applicant,appForm,request,actionResults);
         
        //set form options
        loadOptionLists(request);
        request.setAttribute("actiontype", "Update");
        //set the applicant webui form so that it can be used further in the program.
        session.setAttribute("applicantForm", appForm);
        
        return mapping.findForward("edit");
    }//search by ssn or edit current


    public void loadOptionLists(HttpServletRequest request) {
        //None of the option lists are currently necessary for the applicant form.
    }

    /**
     * Does the work of adding or updating an applicant.  If blnInsert is true add a new applicant in the database.
     * If blnInsert is false update an existing applicant in the database.
     */
    public ActionForward doInsertOrUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, boolean blnInsert) {
        // Cast the webui form
        ApplicantForm appForm = (ApplicantForm) form;
        ArrayList actionResults = getActionResults(request);
        ApplicantFactory factory = (ApplicantFactory) this
                .getFactory("edu.renvedex.saa.factory.ApplicantFactory");

        // Ensure that a form was submitted
        if (appForm == null) {
            actionResults.add("The applicant form was empty and no applicant record was created.");
            return mapping.findForward("applicant-form-empty");
        }
        //only accept 9 character SSNs
        if (appForm.getIdnum().length()!=9) {
            actionResults.add("SSN must be 9 digits.");
            return mapping.findForward(blnInsert ? "insert-failure" : "update-failure");
        }

        // Initialize object from form
        Applicant appnew = new Applicant();
        
        // A non-null result is the forward name for a validation error, such as a bad birth date.
        // In that case nothing is saved.
        String forwardName = initializeObjectFromForm(appnew, appForm, request, actionResults);
        if (forwardName != null) {
            //if we had an error when initializing the object from the form...
            loadOptionLists(request);
            return mapping.findForward(forwardName);
        }

        // Save to backend
        try {
            factory.save(appnew, blnInsert ? FactoryManager.INSERT : FactoryManager.UPDATE);
            actionResults
            .add(blnInsert ? "The applicant was successfully created." : "The applicant was successfully updated.");
        } catch (SQLException sqle) {
            actionResults.add(blnInsert ? new StringBuffer().append(
                    "The applicant was not created.  There was an error saving the applicant. [").append(
                            sqle.getMessage()).append("]").toString() : new StringBuffer().append(
                                    "The applicant was not updated.  There was an error updating the applicant. [").append(
                                            sqle.getMessage()).append("]").toString());
        }

        // Reload applicant from database
        ArrayList applicants = factory.getByStudent(appForm.getIdnum());
        // Initialize object/form based on database contents
        if (applicants.size() == 1) {
            setActiveObject("edu.renvedex.saa.portal.applicant.Applicant", applicants.get(0), request);
            request.setAttribute("actiontype", "Update");
        } else {
            actionResults
            .add(new StringBuffer()
                    .append("The applicant may have been saved.  Multiple applicant records "
                            + "are returned when attempting to load the applicant with this social "
                            + "security number.  Please contact SIS staff regarding SSN: ").append(
                                    appForm.getIdnum()).toString());
            return mapping.findForward(blnInsert ? "insert-failure" : "update-failure");
        }

        // Success is forwarded even when the save threw, as long as exactly one row exists
        // afterward. The error text is still in actionResults.
        return mapping.findForward(blnInsert ? "insert-success" : "update-success");
    }//insertOrUpdate

    /**
     * Copies a loaded applicant into the form. The stored birth date "yyyyMMdd" becomes
     * "MM/dd/yyyy", and a date that cannot be parsed is shown blank instead of failing.
     */
    public void initializeFormFromObject(Applicant applicant, ApplicantForm appForm, HttpServletRequest request, ArrayList actionResults){
            // load object into applicant form
        	appForm.setLastName(applicant.getLastName());
            appForm.setFirstName(applicant.getFirstName());
            appForm.setMiddleName(applicant.getMiddleName());
            appForm.setPreferredName(applicant.getPreferredName());
            appForm.setSuffix(applicant.getSuffix());
            appForm.setIdnum(applicant.getIdnum());
            appForm.setSex(applicant.getSex());
            appForm.setEthnicity(applicant.getEthnicity());
            appForm.setCitizenship(applicant.getCitizenship());
            
            
            String tempBirthDate = applicant.getBirthDate();
            String sOutputDate = null;
            synchronized (sdfAdmit) {
            if (tempBirthDate!=null)
            {
				try {
					Date dtTemp = sdfAdmit.parse(tempBirthDate);
	            	sOutputDate = sdfForm.format(dtTemp); 
				} catch (ParseException pe) {
					sOutputDate = null;
				}
            }
            
		    
            }
		    appForm.setBirthDate(sOutputDate);
		    appForm.setBirthCity(applicant.getBirthCity());
		    // The single stored birth state fills both the state field and the country field.
		    // initializeObjectFromForm then picks one of them back.
		    appForm.setBirthStateState(applicant.getBirthState());
		    appForm.setBirthStateCountry(applicant.getBirthState());
		    appForm.setVisaType(applicant.getVisaType());
		    appForm.setHomeLocationCode(applicant.getHomeLocationCode());
		    appForm.setEmailAddress(applicant.getEmailAddress());

    }//initializeFormFromObject
   
  /**
   * Copies the form into a new applicant. It returns null on success, or the forward name
   * "failure" when the birth date cannot be parsed.
   */
  public String initializeObjectFromForm(Applicant appnew, ApplicantForm appForm, HttpServletRequest request, ArrayList actionResults){
            // Load form into applicant
            appnew.setLastName(appForm.getLastName());
            appnew.setFirstName(appForm.getFirstName());
            appnew.setMiddleName(appForm.getMiddleName());
            appnew.setPreferredName(appForm.getPreferredName());
            appnew.setSuffix(appForm.getSuffix());
                        
            appnew.setSex(appForm.getSex());
            String tempBirthDate = appForm.getBirthDate();
            String dtOut = null;
            // A null or empty birth date is stored as null without parsing.
            synchronized (sdfAdmit) {
            if ((tempBirthDate != null)&&(!("".equals(tempBirthDate))))
            {
	            try {
					// The formatter is not lenient, so a value such as "13/01/2000" fails to parse
					// instead of rolling over into the next year.
					Date dtTemp = sdfForm.parse(tempBirthDate);
					dtOut = sdfAdmit.format(dtTemp);
				} catch (ParseException nfe) {
					actionResults.add("Incorrect birth date format.");
		       		return "failure";
				}
            }
            }
            appnew.setBirthDate(dtOut);
            appnew.setBirthCity(appForm.getBirthCity());
            // An empty state falls back to the country field. A null state does not fall back,
            // because only "" is tested.
            appnew.setBirthState("".equals(appForm.getBirthStateState())?appForm.getBirthStateCountry():appForm.getBirthStateState());
            appnew.setVisaType(appForm.getVisaType());
            appnew.setEthnicity(appForm.getEthnicity());
            appnew.setCitizenship(appForm.getCitizenship());
            appnew.setEmailAddress(appForm.getEmailAddress());
            
            appnew.setIdnum(appForm.getIdnum());
            
            return null;
    }//initializeObjectFromForm
    
    
}//ApplicantAction
