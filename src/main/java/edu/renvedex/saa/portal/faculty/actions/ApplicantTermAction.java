/*
 * Handles faculty requests that view, create, update and delete an applicant's application for a
 * term and curriculum. execute first checks the actionType parameter: summary and search load an
 * existing term into the form and fetch exams, degree objectives and levels filtered by its
 * curriculum, while newterm prepares a blank form. Otherwise the posted form drives either an
 * institution search or, depending on whether actionType is Update or Add, a delete, update or
 * insert through ApplicantTermFactory. The form travels between requests in the session as
 * applicantTermForm, and the term list active.applicantterm is cleared after each save so that it
 * is loaded again.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.factory.ApplicantTermFactory;
import edu.renvedex.saa.factory.DegreeObjectiveFactory;
import edu.renvedex.saa.factory.ExamFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.InstitutionFactory;
import edu.renvedex.saa.factory.LevelFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.portal.faculty.forms.ApplicantTermForm;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used to save changes made to a student's application.
 *
 */

public class ApplicantTermAction extends PortalAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		String actionType = request.getParameter("actionType");
		
		ApplicantTermForm appTermForm = (ApplicantTermForm) form;
		HttpSession session = request.getSession();
		ArrayList actionResults = getActionResults(request);
		
		// The active applicant is read for every path; the form-search path reads its idnum, so it
		// must be set there.
		Applicant applicant = (Applicant)this.getActiveObject( Applicant.class.getName(), request);
		request.setAttribute("person", applicant);
		
		/*
		 * For summary (actionType == summary),
		 * we take the application object that was set by setActiveObject and use that for initializing 
		 * the ApplicantTermForm. If no active object is set, no application is found.
		 */
		if("summary".equalsIgnoreCase(actionType)){
			ApplicantTerm application = (ApplicantTerm)this.getActiveObject( ApplicantTerm.class.getName(), request);
			
			if(application != null){
				// The form is filled from the active term and also kept in the session so that
				// later requests see it.
				initializeApplicationForm(appTermForm, application);
				session.setAttribute("applicantTermForm", appTermForm);
				loadExams(request, session, application);
				request.setAttribute("actiontype", "Update");
				DegreeObjectiveFactory degreeobjfactory = (DegreeObjectiveFactory) FactoryManager
				.getFactory(DegreeObjectiveFactory.class.getName());
				// On this path degree objectives and levels go into the session, while the search
				// and newterm paths put them on the request.
				ArrayList degreeObjectives = degreeobjfactory.getByCurriculum(application.getCurric()); //filter by curriculum
			
				LevelFactory levelFactory = (LevelFactory) FactoryManager
				.getFactory(LevelFactory.class.getName());
				ArrayList levels = levelFactory.getByCurriculum(application.getCurric()); //filter by curriculum
		
				InstitutionFactory instititutionFactory = (InstitutionFactory) FactoryManager
				.getFactory(InstitutionFactory.class.getName());
		
				// When the term has a charge school, the institution list holds the institutions
				// for that code; otherwise it is empty.
				ArrayList institutions = null;
				if (application.getChargeSchool() != null){
					institutions = instititutionFactory.getByCode(application.getChargeSchool());
				}
				else
					institutions = new ArrayList();
		
				request.setAttribute("institutions", institutions);
			
		
				session.setAttribute("degree_objectives", degreeObjectives);
				session.setAttribute("levels", levels);
		
				return mapping.findForward("edit");
			}
			else{
				return mapping.findForward("no-application-found");
			}
		}
		
		if("search".equalsIgnoreCase(actionType)){
				
			/*
			 * The request carries the index of the selected application
			 * in the applicant term list held in the session.
			 */
			int index = Integer.parseInt(request.getParameter("index"));
			// The index parsed above must be a valid position in the list that
			// ApplicantCredentialAction stored. A missing or non-numeric index makes parseInt
			// throw NumberFormatException, and an absent list gives a NullPointerException.
			ArrayList applicanterms = (ArrayList)session.getAttribute("active.applicantterm");
			ApplicantTerm ap = (ApplicantTerm)applicanterms.get(index);
	
			// The chosen term is kept under this session key and also as the active ApplicantTerm
			// that the summary path reads.
			session.setAttribute("active.applicantion", ap);
			this.setActiveObject( ApplicantTerm.class.getName(), ap, request);
			
			initializeApplicationForm(appTermForm, ap);
			session.setAttribute("applicantTermForm", appTermForm);
	
			loadExams(request, session, ap);
		
			DegreeObjectiveFactory degreeobjfactory = (DegreeObjectiveFactory) FactoryManager
			.getFactory(DegreeObjectiveFactory.class.getName());
			ArrayList degreeObjectives = degreeobjfactory.getByCurriculum(ap.getCurric()); //filter by curriculum
		
			LevelFactory levelFactory = (LevelFactory) FactoryManager
			.getFactory(LevelFactory.class.getName());
			ArrayList levels = levelFactory.getByCurriculum(ap.getCurric()); //filter by curriculum
		
			request.setAttribute("degree_objectives", degreeObjectives);
			request.setAttribute("levels", levels);
								
			request.setAttribute("actiontype", "Update");
			return mapping.findForward("edit");
		}
		
		// Launching New Term page
		if("newterm".equalsIgnoreCase(actionType)){
			// Without an active applicant the user is sent back to search.
			if(applicant!=null){
				// The curriculum comes from the request and filters both the objective and level
				// lists; the institution list starts empty.
				String curric = request.getParameter("curric");
				ApplicantTermForm applicantTermForm = new ApplicantTermForm();
				applicantTermForm.setIdnum(applicant.getIdnum());
				applicantTermForm.setCurric(curric);
				session.setAttribute("applicantTermForm", applicantTermForm);
				request.setAttribute("actiontype", "Add");
				request.setAttribute("idnum", applicant.getIdnum());
				DegreeObjectiveFactory degreeobjfactory = (DegreeObjectiveFactory) FactoryManager.getFactory(DegreeObjectiveFactory.class.getName());
				ArrayList degreeObjectives = degreeobjfactory.getByCurriculum(curric); //filter by curriculum
				LevelFactory levelFactory = (LevelFactory) FactoryManager.getFactory(LevelFactory.class.getName());
				ArrayList levels = levelFactory.getByCurriculum(curric); //filter by curriculum
				ArrayList institutions = new ArrayList();
				request.setAttribute("person", applicant);
				request.setAttribute("institutions", institutions);
				request.setAttribute("degree_objectives", degreeObjectives);
				request.setAttribute("levels", levels);
				return mapping.findForward("edit");
			}
			else{
				return mapping.findForward("search");
			}
		}
		
		// When actionType matched none of the above, the posted form decides: a search submit
		// refreshes the institution list, and anything else is a save or delete chosen by
		// actionType.
		if (appTermForm != null) {
			// Dispatch search action
			if ("search".equalsIgnoreCase(appTermForm.getSubmit())){
			
				// Retrieve the institution information
				InstitutionFactory instititutionFactory = (InstitutionFactory) FactoryManager
				.getFactory(InstitutionFactory.class.getName());
		
				ArrayList institutions = null;
				// Search text is upper-cased before the lookup; null search text gives an empty
				// list.
				if (appTermForm.getSchoolSearch() != null){
					institutions = instititutionFactory.getBySearchString(appTermForm.getSchoolSearch().toUpperCase());
				}
				else
					institutions = new ArrayList();
		
				String curric = appTermForm.getCurric();
				DegreeObjectiveFactory degreeobjfactory = (DegreeObjectiveFactory) FactoryManager
				.getFactory(DegreeObjectiveFactory.class.getName());
				ArrayList degreeObjectives = degreeobjfactory.getByCurriculum(curric); //filter by curriculum
		
			
				LevelFactory levelFactory = (LevelFactory) FactoryManager
				.getFactory(LevelFactory.class.getName());
				ArrayList levels = levelFactory.getByCurriculum(curric); //filter by curriculum

				// actionType is echoed back as given, so a search keeps the page in its add or
				// update mode.
				request.setAttribute("actiontype", actionType);
				request.setAttribute("idnum", applicant.getIdnum());
				request.setAttribute("degree_objectives", degreeObjectives);
				request.setAttribute("levels", levels);
				request.setAttribute("institutions", institutions);
				
				return mapping.findForward("edit");
			}
			else {
				ApplicantTermFactory applicationFactory = (ApplicantTermFactory) FactoryManager
				.getFactory(ApplicantTermFactory.class.getName());
				// The stored form is cleared before the save or delete, so it is gone even if that
				// fails.
				session.setAttribute ("applicantTermForm", null);
				// Update and Add are matched case-sensitively, unlike the actionType checks above.
				if ("Update".equals(actionType)){
					// In update mode, the Delete Application submit deletes the term identified by
					// idnum, term and curriculum instead of saving.
					if ("Delete Application".equals(appTermForm.getSubmit())){
						ApplicantTerm application = new ApplicantTerm();
						application.setIdnum(appTermForm.getIdnum());
						application.setTerm(appTermForm.getTerm());
						application.setCurric(appTermForm.getCurric());
						try{
							applicationFactory.delete(application);
							actionResults.add("The application was deleted successfully.");
							return mapping.findForward("delete-success");
						}
						catch (SQLException sqle){
							actionResults.add("The application could not be deleted.  [" + sqle.getMessage() + "]");
						}
						return mapping.findForward("delete-failure");
					}
				
					ApplicantTerm application = new ApplicantTerm();
					this.initObjectFromForm(application, appTermForm);
					// A SQLException from save is not caught here and leaves execute.
					applicationFactory.save(application, FactoryManager.UPDATE);
					actionResults.add("The application was saved successfully.");
					session.setAttribute("applicantForm", null);
					// Clearing the stored term list makes it load again the next time
					// ApplicantCredentialAction runs with an actionType.
					session.setAttribute("active.applicantterm", null);
				
					return mapping.findForward("update-success");
				}
				else if ("Add".equals(actionType)){
					ApplicantTerm application = new ApplicantTerm();
					this.initObjectFromForm(application, appTermForm);
					applicationFactory.save(application, FactoryManager.INSERT);
					actionResults.add("You have successfully added an application and term for the student.");
					session.setAttribute("applicantForm", null);
					session.setAttribute("active.applicantterm", null);
					request.setAttribute("actiontype", "Update");
					return mapping.findForward("insert-success");
				}
				else {
					actionResults.add("No action was specified.");
					return mapping.findForward("no-action");
				}
			}
		}
		actionResults.add("No action was specified.");
		return mapping.findForward("no-action");
	}
	
	/*
	 This is executed after an applicant term is selected for editing.
	 */
	public void loadExams(HttpServletRequest request, HttpSession session, ApplicantTerm ap){
		// Loads the applicant's exams by idnum and wraps them in a SelectorConfig, stored in the
		// session under its own key and on the request as selectorconfig.
		ExamFactory efactory = (ExamFactory) FactoryManager
				.getFactory(ExamFactory.class.getName());
		ArrayList exams = efactory.getBySSN(ap.getIdnum());
		SelectorConfig config = new SelectorConfig();
		config.setElements(exams);
		config.setKey("selectorconfig_exams");
		session.setAttribute("selectorconfig_exams", config);
		request.setAttribute("selectorconfig", config);
	}

	/**
	 * Use reflection to duplicate properties between ApplicantTermForm and ApplicantTerm.  
	 * Use beanutils copyProperties, which uses reflection
	 */
	public void initObjectFromForm(ApplicantTerm application, ApplicantTermForm appTermForm){
		// The home location takes the first of county, state and country that is not "". For
		// example, county "" and state "S" gives "S". A null field is not equal to "", so a null
		// county is chosen and sets the home location to null; if all three are "", the home
		// location keeps whatever the copy left.
		try{
			// Copy to new object using beanutils (handles type conversion)
			org.apache.commons.beanutils.BeanUtils.copyProperties(application, appTermForm);
			
			if (!"".equals(appTermForm.getHomeLocationCounty())){
				application.setHomeLocation(appTermForm.getHomeLocationCounty());
			}
			else if (!"".equals(appTermForm.getHomeLocationState())){
				application.setHomeLocation(appTermForm.getHomeLocationState());				
			}
			else if (!"".equals(appTermForm.getHomeLocationCountry()))
				application.setHomeLocation(appTermForm.getHomeLocationCountry());
		}
		catch(Exception e) {
			// Copy failures are rethrown unchecked, unlike the reverse copy below, which ignores
			// them.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Use reflection to duplicate properties between ApplicantTerm and ApplicantTermForm
	 */
	public void initializeApplicationForm(ApplicantTermForm appTermForm,ApplicantTerm ap){
		try{
			// Copy to new object using beanutils (handles type conversion)
			org.apache.commons.beanutils.BeanUtils.copyProperties(appTermForm, ap);

			// The single stored home location is put into all three form fields.
			appTermForm.setHomeLocationCountry(ap.getHomeLocation());
			appTermForm.setHomeLocationCounty(ap.getHomeLocation());
			appTermForm.setHomeLocationState(ap.getHomeLocation());
							
		}
		catch(Exception e) {}
	}
	

}
