/*
 * Handles faculty requests to create, edit and delete an applicant's credentials and the
 * degree-program mappings tied to each credential. execute picks a path from the actionType
 * parameter or, when that is absent, from the action and submit values of the posted form. The
 * summary and NewCred actionTypes prepare the edit page, a Search submit reloads institution
 * choices, and add, update or delete write changes. A save goes through doInsertOrUpdate, which
 * calls updateMappings to rebuild the mappings, while doDelete removes the mappings before the
 * credential. State passes between requests through session attributes such as
 * applicantCredentialForm, mappings and active.applicantterm.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Institution;
import edu.renvedex.saa.factory.ApplicantCredentialFactory;
import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.ApplicationDegreeProgramFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.InstitutionFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantCredential;
import edu.renvedex.saa.portal.applicant.ApplicationDegreeProgram;
import edu.renvedex.saa.portal.faculty.forms.ApplicantCredentialForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantCredentialAction extends PortalAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception
	{

		HttpSession session = request.getSession(); 	
		String loggedInUser = request.getUserPrincipal().getName();
		String action = request.getParameter("actionType");
		String idnum = null;
		int maxCredentialNumber = 0;
		// The active applicant may be null; it is put on the request either way so the page can
		// show it.
		Applicant applicant = (Applicant)this.getActiveObject( Applicant.class.getName(), request);
		request.setAttribute("person", applicant);
		
		// An idnum request parameter wins over the active applicant's idnum; if both are missing,
		// idnum stays null and is passed as is to the lookups below.
		if(request.getParameter("idnum") != null) {
			idnum = request.getParameter("idnum");
		}
		else if(applicant!=null){
			idnum = applicant.getIdnum();
		}

		// The actionType parameter selects the page-preparation paths, and only when it is absent
		// is the posted form treated as a save, search or delete. An actionType other than summary
		// or NewCred ends at no-action.
		if(action != null){
			ApplicantCredentialForm appCredForm = (ApplicantCredentialForm)form;
			// The applicant's term list is stored in the session on every actionType path;
			// ApplicantTermAction reads this list by index when a term is picked.
			ArrayList applications = ApplicantTermFactory.getApplicantTerm(idnum);
			session.setAttribute("active.applicantterm", applications);
			if("summary".equalsIgnoreCase(action)) {
				return editExistingCredential(request, applicant, mapping);
			}
			if("NewCred".equalsIgnoreCase(action)) {
				ApplicationDegreeProgramFactory degreeProgramFactory = new ApplicationDegreeProgramFactory();
				ArrayList appCredentialMaps = degreeProgramFactory.getByStudent(idnum);
				session.setAttribute("mappings", appCredentialMaps);
				// The stored form is cleared first, so if the query below fails, no form from an
				// earlier edit is left in the session.
				session.setAttribute("applicantCredentialForm", null);
				request.setAttribute("actiontype", "Add");
				ApplicantCredentialForm applicantcredentialform = new ApplicantCredentialForm();
				Connection con = null;
				try{
					// The new credential number is one more than the highest stored for this
					// idnum. getInt returns 0 for the SQL NULL that max gives when the applicant
					// has no credentials, so the first credential gets 1; with a stored maximum of
					// 3 the new one gets 4.
					String sql = "select max(crednum) from applicant.tstadcred where idnum = ?";
					con = ConnectionFactory.getConnection();	
					PreparedStatement ps = con.prepareStatement(sql);
					ps.setString(1, idnum);
					ResultSet rs = ps.executeQuery();
					// An aggregate query without GROUP BY yields one row, so this body runs once.
					while (rs.next() == true) {	
						maxCredentialNumber = rs.getInt(1) + 1;//increments credential number by one before creating new credential
						applicantcredentialform.setIdnum(idnum);
						applicantcredentialform.setMaxCredentialNumber(maxCredentialNumber);
						request.setAttribute("maxCredentialNumber", ""+maxCredentialNumber);
					}	
					session.setAttribute("applicantCredentialForm", applicantcredentialform);								
				}
				catch (SQLException sqle){
					// A failed query is only printed; the edit page still opens, with
					// maxCredentialNumber left at 0 and no form in the session.
					sqle.printStackTrace();
				}
				finally{
					try{if (con != null) con.close();}
					catch (SQLException sqle){}
				}
				// A new credential starts with an empty institution list until the user runs a
				// search.
				ArrayList institutions = new ArrayList();
				request.setAttribute("institutions", institutions);
				return mapping.findForward("edit");
			}	
		}
		else if(form!=null) {
			ApplicantCredentialForm acform = (ApplicantCredentialForm)form;
			boolean blnDelete = "delete".equalsIgnoreCase(acform.getAction()); 
			boolean blnUpdate = "update".equalsIgnoreCase(acform.getAction());
			boolean blnInsert = "add".equalsIgnoreCase(acform.getAction());
			
			// A Search submit during add or update only refreshes the page: it reloads the
			// credential's mappings and the institutions matching the search text, keeps the add
			// or update mode, and saves nothing. This check comes before the save branches, so a
			// search never writes.
			if (((blnUpdate) || (blnInsert)) && "Search".equalsIgnoreCase(acform.getSubmit()) && (acform.getInstitutionSearch()!=null)){
				ApplicationDegreeProgramFactory degreeProgramFactory = new ApplicationDegreeProgramFactory();
				ArrayList appCredentialMaps = degreeProgramFactory.getMapping(acform.getIdnum(), acform.getCredentialNumber());
				request.setAttribute("mappings", appCredentialMaps);					
				loadInstitutions(acform.getInstitutionSearch(), request);
				if(blnInsert)
					request.setAttribute("actiontype", "Add");	
				if(blnUpdate)
					request.setAttribute("actiontype", "Update");
				return mapping.findForward("edit");
			}
			
			if(blnDelete) {
				return doDelete(mapping, acform, request, response);
			}
			
			if(blnUpdate)  {
				return doInsertOrUpdate(mapping, acform, request, response, false);
			}	
			
			if (blnInsert){
				return doInsertOrUpdate(mapping, acform, request, response, true);
			}		
		}
		// Reached when nothing above matched, or when actionType is absent and the form is null.
		return mapping.findForward("no-action");
	}

	/**
	 * Search text is upper-cased before the lookup; execute checks it for null before calling
	 * here.
	 */
	private void loadInstitutions(String searchCode, HttpServletRequest request){
		InstitutionFactory factory = (InstitutionFactory) FactoryManager
				.getFactory(InstitutionFactory.class.getName());
		ArrayList institutions = factory.getBySearchString(searchCode.toUpperCase());
		request.setAttribute("institutions", institutions);
	}
	
	/**
	 * Copies the form into a new credential and refuses to save it unless terms were selected. It
	 * then inserts or updates the credential and rebuilds its mappings, adding messages to the
	 * shared action results list for the next page.
	 */
	private ActionForward doInsertOrUpdate(ActionMapping mapping, 
			ApplicantCredentialForm acform, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			boolean blnInsert)
			{		
		ApplicantCredentialFactory factory = (ApplicantCredentialFactory)
			FactoryManager.getFactory(ApplicantCredentialFactory.class.getName());
		ApplicantCredential ac = new ApplicantCredential();
		ArrayList actionResults = getActionResults(request);
		HttpSession session = request.getSession();
		
		this.initObjectFromForm(ac, acform, request.getUserPrincipal().getName());
		String[] programs = ac.getProgramCombo();
		String[] identifiers = ac.getIdentifiers();
		
		// Check if at least one term was selected
		if (ac.getIdentifiers() == null) {
			actionResults.add("The credential was not saved. At least one term must be selected.");
			// An empty but non-null identifiers array passes this check.
			return mapping.findForward("save-failure");
		}
			
		try {
			factory.save(ac, blnInsert ? FactoryManager.INSERT : FactoryManager.UPDATE);
			actionResults.add("The credential was saved successfully.");
			// The stored form is cleared only after a successful save, so a failed save keeps it
			// in the session.
			session.setAttribute("applicantCredentialForm", null);
			// The forward comes from updateMappings, so a credential that saved but whose mappings
			// failed ends at save-failure.
			return this.updateMappings(ac, mapping, request, blnInsert);
		}
		catch (SQLException sqle) {
			actionResults.add("The credential could not be saved successfully. [" + sqle.getMessage() + "]");
			return mapping.findForward("save-failure");
		}	
	}


	/**
	 * Replaces every mapping of one credential. All rows for the idnum and credential number are
	 * deleted, then one row is inserted for each program combo whose row identifier matches a
	 * selected identifier, ignoring case.
	 */
	private ActionForward updateMappings(ApplicantCredential ac, 
			ActionMapping mapping, 
			HttpServletRequest request, 
			boolean blnInsert)
	{
		ArrayList actionResults = getActionResults(request);
		ApplicationDegreeProgram degProg = new ApplicationDegreeProgram();
		degProg.setIdnum(ac.getIdnum());
		// An insert uses the number computed when the NewCred page was prepared; an update uses
		// the credential's own number.
		int testedCredentialNumber = ac.getMaxCredentialNumber();
		if (blnInsert) {
			testedCredentialNumber = ac.getMaxCredentialNumber();
		}
		if (!blnInsert) {
			testedCredentialNumber = ac.getCredentialNumber();
		}
		String[] programs = ac.getProgramCombo();
		String[] identifiers = ac.getIdentifiers();
		ApplicationDegreeProgramFactory degreeProgramFactory = (ApplicationDegreeProgramFactory) FactoryManager
		.getFactory(ApplicationDegreeProgramFactory.class.getName());
		try {
			degProg.setCredentialNumber(testedCredentialNumber);
			// At this point only idnum and credential number are set, and they select the rows
			// removed.
			degreeProgramFactory.save(degProg, FactoryManager.DELETE);
			for (int i = 0; i < programs.length; i++) {
				String programCombo = programs[i];
				// Each combo holds four semicolon-separated fields: idnum, term, curriculum and
				// row identifier. For example "A1;T1;C1;7" with identifiers ["7"] inserts one
				// mapping with idnum A1, term T1 and curriculum C1. A combo with fewer than four
				// fields makes nextToken throw NoSuchElementException, which the SQLException
				// handler does not catch.
				StringTokenizer st = new StringTokenizer(programCombo, ";");
				String ssn = st.nextToken();
				String term = st.nextToken();
				String curric = st.nextToken();
				String rowIdentifier = st.nextToken();
				// A row identifier listed twice among the identifiers is inserted twice.
				for (int s = 0; s<identifiers.length; s++){
					String identifier = identifiers [s];
					if (rowIdentifier.equalsIgnoreCase(identifier)) {
						// The same degProg object is reused for every insert, so each field is set
						// again before each save.
						degProg.setIdnum(ssn);
						degProg.setCurric(curric);
						degProg.setTerm(term);
						degProg.setCredentialNumber(testedCredentialNumber);
						degreeProgramFactory.save(degProg, FactoryManager.INSERT);
					}
				}
			}
		actionResults.add("The degree program mappings were updated successfully.");
		return mapping.findForward("save-success");
		}
		catch (SQLException sqle){
			actionResults.add("The degree program mappings could not be updated successfully. [" + sqle.getMessage() + "]");
		}
		// When a mapping save fails, the delete and any earlier inserts have already run.
		return mapping.findForward("save-failure");
	}

	/**
	 * Deletes a credential and its mappings, identified by the idnum and credential number copied
	 * from the form.
	 */
	private ActionForward doDelete(ActionMapping mapping, 
			ApplicantCredentialForm acform, 
			HttpServletRequest request, 
			HttpServletResponse response)
	{
		ApplicantCredentialFactory factory = (ApplicantCredentialFactory)
		FactoryManager.getFactory(ApplicantCredentialFactory.class.getName());
		ApplicationDegreeProgramFactory degreeProgramFactory = (ApplicationDegreeProgramFactory) FactoryManager
		.getFactory(ApplicationDegreeProgramFactory.class.getName());
		ApplicantCredential ac = new ApplicantCredential();
		ApplicationDegreeProgram degProg = new ApplicationDegreeProgram();
		
		this.initObjectFromForm(ac, acform, request.getUserPrincipal().getName());
		degProg.setIdnum(ac.getIdnum());
		degProg.setCredentialNumber(ac.getCredentialNumber());
		ArrayList actionResults = getActionResults(request);
		
		try {
			// Mappings are removed first; if that fails, the credential delete is not attempted.
			degreeProgramFactory.save(degProg, FactoryManager.DELETE);
			factory.delete(ac);
			actionResults.add("The applicant credential was successfully deleted.");
			return mapping.findForward("delete-success");
		}
		catch (SQLException sqle) {
			actionResults.add("The credential was not successfully deleted. [" + sqle.getMessage() + "]");
			return mapping.findForward("delete-failure");
		}
	}

	/**
	 * Copies matching properties from the form onto the credential and records the logged-in user
	 * as operator. Any exception from the copy is discarded, and the operator is then left unset.
	 */
	public void initObjectFromForm(ApplicantCredential ac, ApplicantCredentialForm acform, String loggedInUser)
	{
		try{
			// Copy to new object using beanutils (handles type conversion)
			org.apache.commons.beanutils.BeanUtils.copyProperties(ac, acform);
			ac.setOperator(loggedInUser);
		}
		catch(Exception e) {}
	}

	/*
	 * Use reflection to duplicate properties between applicantCredentialForm and ApplicantCredential.  
	 * Use beanutils copyProperties, which uses reflection -- does automatic type conversion.
	 */
	public void initFormFromObject(ApplicantCredentialForm appCredForm, ApplicantCredential ap, String loggedInUser){
		try{
			// Copy to new object using beanutils (handles type conversion)
			org.apache.commons.beanutils.BeanUtils.copyProperties(appCredForm, ap);
			// The operator is set after the copy, so it replaces any operator value copied from
			// the credential.
			appCredForm.setOperator(loggedInUser);
		}
		catch(Exception e) {}
	}

	/*
	 * Reload the applicant, its credentials and its mappings into the session.
	 */
	public void reloadApplicant(Applicant applicant, HttpServletRequest request) {
		HttpSession session = request.getSession();

		// Clear from session before reloading.
		session.setAttribute("active.applicant", null);
		session.setAttribute("active.applicantcredential", null);
		session.setAttribute("active.appcredentialmaps", null);
		session.setAttribute("applicantCredentialForm", null);
		// Credentials and mappings are both looked up by the applicant's idnum, so the applicant
		// must be non-null.
		ApplicantCredentialFactory credentialFactory = new ApplicantCredentialFactory();
		ArrayList applicantCredentials = credentialFactory.getByStudent(applicant.getIdnum());
		ApplicationDegreeProgramFactory degreeProgramFactory = new ApplicationDegreeProgramFactory();
		ArrayList appCredentialMaps = degreeProgramFactory.getByStudent(applicant.getIdnum());
		session.setAttribute("active.applicant", applicant);
		session.setAttribute("active.applicantcredential", applicantCredentials);
		session.setAttribute("active.appcredentialmaps", appCredentialMaps);
	}

	/*
	 * Dispatch edit request. 
	 */
	public ActionForward dispatchToEdit(HttpServletRequest request, Applicant applicant, 
			ApplicantCredential credential, ArrayList institutions, String actionType, ActionMapping mapping) {
		// Puts the credential, its institution choices, its mappings and the applicant's terms on
		// the request, and stores a form filled from the credential in the session, before
		// forwarding to edit.
		request.setAttribute("credential", credential);
		request.setAttribute("institutions", institutions);
		ApplicationDegreeProgramFactory adpfactory = (ApplicationDegreeProgramFactory) FactoryManager
		.getFactory(ApplicationDegreeProgramFactory.class.getName());

		ArrayList mappings = adpfactory.getMapping(applicant.getIdnum(), credential.getCredentialNumber());			
		request.setAttribute("mappings", mappings);				

		ArrayList applications = ApplicantTermFactory.getApplicantTerm(applicant.getIdnum() );   
		request.setAttribute("applications", applications);

		ApplicantCredentialForm form = new ApplicantCredentialForm();
		this.initFormFromObject(form, credential, request.getUserPrincipal().getName());
		
		request.getSession().setAttribute("applicantCredentialForm", form);
		request.setAttribute("actiontype", actionType);	
		return mapping.findForward("edit");
	}
	
	/*
	 * Open the active credential for editing, with its institution as the only choice.
	 */
	public ActionForward editExistingCredential(HttpServletRequest request, Applicant applicant, ActionMapping mapping) {
		// The active credential must already be set; its institution code and name are copied into
		// a new Institution, so the list needs no database lookup.
		ApplicantCredential activeCredential = (ApplicantCredential)this.getActiveObject(ApplicantCredential.class.getName(), request);
		Institution i = new Institution();
		ArrayList institutions = new ArrayList();
		i.setCode(activeCredential.getInstitutionCode());
		i.setName(activeCredential.getInstitutionName());
		institutions.add(i);

		return dispatchToEdit(request, applicant, activeCredential, institutions, "Update", mapping);
	}
	 
}
