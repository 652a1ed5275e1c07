/*
 * Runs the staff applicant search: it turns the filled-in fields of ApplicantSearchForm into a
 * QueryCriteria over admit.tstudent, joins admit.admit_application when an application field is
 * used, and limits rows to those the signed-in user can see through access.vuserssn.
 * ApplicantFactory runs the SQL. A second query for students with no application row is run and
 * appended when no application field was used. The results, the column layout and the allowed
 * batch actions go into a SelectorConfig, which is kept in the session so a later request that
 * already carries a "selectorconfig" attribute can show the same results again without searching.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.QueryCriteria;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.PortalUtils;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.staff.forms.ApplicantSearchForm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantSearchAction extends Action {

	/**
	 * Returns one of three forwards: "results" when an earlier result set is redisplayed,
	 * "navigate" when the search found at least one applicant, and "search" in every other case,
	 * including a lost session config.
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
			
		HttpSession session = request.getSession();
		// a selector config already in the request means a list of
		// applicants exists, so forward to the results page.
		if (request.getAttribute("selectorconfig") != null) {
			// The session copy comes from an earlier search. If the session no longer has it, the
			// user is sent back to the search page instead of getting an empty results page.
			SelectorConfig configPassThrough
				= (SelectorConfig)session.getAttribute("selectorconfig_applicants");
			if (configPassThrough == null) {
				return mapping.findForward("search");
			}
			else {
				// Replaces the request attribute with the stored config so the result tags render
				// the set saved in the session.
				request.setAttribute("selectorconfig",configPassThrough);
				return mapping.findForward("results");
			}
		}
		else {
			ArrayList applicants;
			ApplicantSearchForm af = (ApplicantSearchForm)form;

			QueryCriteria crit = new QueryCriteria();

			// These columns are selected on every search, whichever form fields were filled in.
			crit.addColumn("admit.tstudent.lastname");
			crit.addColumn("admit.tstudent.firstname");
			crit.addColumn("admit.tstudent.middlename");
			crit.addColumn("admit.tstudent.preferredname");
			crit.addColumn("admit.tstudent.idnum");
			crit.addColumn("admit.tstudent.sex");
			crit.addColumn("admit.tstudent.birthdt");
			crit.addColumn("admit.tstudent.birthcit");
			crit.addColumn("admit.tstudent.birthstate");
			crit.addColumn("admit.tstudent.visatype");
			crit.addColumn("admit.tstudent.ethnic");
			crit.addColumn("admit.tstudent.citcntry");
			crit.addColumn("admit.tstudent.emailaddr");
			crit.addColumn("admit.tstudent.suffix");
			
			// tstudent goes in with no join condition as the base table, so the table count tested
			// further down stays 1 until an application or access criterion adds a table.
			crit.addTableMatch("admit.tstudent", null);

			// if someone has completed one of the options, add that as a
			// criterion for matching
			if (!"".equals(af.getSsn()) && af.getSsn() != null) {
				crit.addCriterion(
					"admit.tstudent.idnum LIKE '"
						+ escapeQuotes(af.getSsn())
						+ "%'");
			}
			if (!"".equals(af.getFirstName()) && af.getFirstName() != null) {
				// The name, email and birth city inputs are uppercased to match TRANSLATE on the
				// column, so these prefix matches ignore case. The other fields are passed as given.
				crit.addCriterion(
						"TRANSLATE(admit.tstudent.firstname) LIKE '"
						+ escapeQuotes(af.getFirstName().toUpperCase())
						+ "%'");
			}
			if (!"".equals(af.getLastName()) && af.getLastName() != null) {
				crit.addCriterion(
						"TRANSLATE(admit.tstudent.lastname) LIKE '"
						+ escapeQuotes(af.getLastName().toUpperCase())
						+ "%'");
			}
			if (!"".equals(af.getEmailAddress()) && af.getEmailAddress() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.emailaddr) LIKE '"
											+ escapeQuotes(af.getEmailAddress().toUpperCase())
											+"%'");
			}
			// Gender, birth state, citizenship, visa type and ethnicity use exact equality, not a
			// prefix match.
			if (!"".equals(af.getGender()) && af.getGender() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.sex) = '" + escapeQuotes(af.getGender()) + "'");
			}
			if (!"".equals(af.getBirthState()) && af.getBirthState() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.birthstate) = '" + escapeQuotes(af.getBirthState()) + "'");
			}
			if (!"".equals(af.getBirthCity()) && af.getBirthCity() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.birthcit) LIKE '" + escapeQuotes(af.getBirthCity().toUpperCase()) + "%'");
			}
			if (!"".equals(af.getCountryOfCitizenship()) &&	af.getCountryOfCitizenship() != null)
			{
				crit.addCriterion("TRANSLATE(admit.tstudent.citcntry) = '" + escapeQuotes(af.getCountryOfCitizenship()) +"'");
			}
			if (!"".equals(af.getVisaType()) && af.getVisaType() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.visatype) = '" + escapeQuotes(af.getVisaType()) + "'");
			}
			if (!"".equals(af.getEthnicity()) && af.getEthnicity() != null) {
				crit.addCriterion("TRANSLATE(admit.tstudent.ethnic) = '" + escapeQuotes(af.getEthnicity()) + "'");
			}

			// Curriculum can have multiple compound conditions on the application table
			String[] currics = af.getCurriculum();
			
			// Blank entries are skipped, and " OR " goes in only before a non-blank entry that
			// follows one already appended, so {"A", "", "B"} gives
			// (admit.admit_application.curric = 'A' OR admit.admit_application.curric = 'B') with
			// no stray OR.
			if (currics != null && currics.length >0){
			    StringBuffer sb = new StringBuffer();
			    sb.append("(");
			    
			    boolean blnCurricsAppended = false;
			    for(int i = 0; i < currics.length; i++) {
			        if (blnCurricsAppended && currics[i] != null && !"".equals(currics[i])) {
                        sb.append(" OR ");
			        }
			        
			        String curric = currics[i];
			        if (curric != null && !"".equals(curric)) {
                        sb.append("admit.admit_application.curric = '" + escapeQuotes(currics[i]) +"'");
					    blnCurricsAppended = true;
			        }
			    }
		
			    sb.append(")");
			    
				// When every entry is blank, the buffer holds only "()" and is dropped.
				if (blnCurricsAppended) {
					// Passes the application table, its idnum join to tstudent and the grouped OR
					// condition, so the whole curriculum choice counts as one parenthesised
					// criterion.
					crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
						sb.toString());
				}
			}

			// Each application field below passes the same table and join string along with its
			// own equality condition.
			if (!"".equals(af.getTerm()) && af.getTerm() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.qrtr_applied_for = '" + escapeQuotes(af.getTerm()) +"'");
			}
			
			if (!"".equals(af.getHomeLocation()) && af.getHomeLocation() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.homeloc = '" + escapeQuotes(af.getHomeLocation()) +"'");
			}
			
			if (!"".equals(af.getChargeSchool()) && af.getChargeSchool() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.chargeschool = '" + escapeQuotes(af.getChargeSchool()) +"'");
			}
			
			if (!"".equals(af.getAdmissionStatus()) && af.getAdmissionStatus() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.admission_status = '" + escapeQuotes(af.getAdmissionStatus()) +"'");
			}
			
			if (!"".equals(af.getDegreeExpectedTerm()) && af.getDegreeExpectedTerm() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.degree_expected_term = '" + escapeQuotes(af.getDegreeExpectedTerm()) +"'");
			}
			
			if (!"".equals(af.getLevel()) && af.getLevel() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.level = '" + escapeQuotes(af.getLevel()) +"'");
			}
			
			if (!"".equals(af.getRequestedAdmissionStatus()) && af.getRequestedAdmissionStatus() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.reqadmstat = '" + escapeQuotes(af.getRequestedAdmissionStatus()) +"'");
			}
			
			if (!"".equals(af.getRequestedUserID()) && af.getRequestedUserID() != null){
			    crit.addCriterion("admit.admit_application", "admit.tstudent.idnum = admit.admit_application.idnum",
			            "admit.admit_application.requserid = '" + escapeQuotes(af.getRequestedUserID()) +"'");
			}
			
			// mailing summary queries
            String receivedMailing = null;
            String notReceivedMailing = null;
			
            String mailingTypeReceived = af.getReceivedMailing();
            String mailingTypeNotReceived = af.getNotReceivedMailing();
            
            // Mailing types "3" and "4" find the student through reginfo.tstudent, matching
            // personid to ssn for persontype 'A' or to idnum for 'S'. Other types compare idnum
            // directly with personid. Only the type check trims the value. For type "3" with 30
            // days, the rows must have been created within CURRENT TIMESTAMP - 30 DAYS.
            if (mailingTypeReceived != null) {
            	if (mailingTypeReceived.trim().equals("3") || mailingTypeReceived.trim().equals("4")){
            		// In this branch the value is already known to be non-null and non-empty, but
            		// in the else branch an empty string reaches this check and leaves
            		// receivedMailing null.
            		if (!"".equals(af.getReceivedMailing()) && af.getReceivedMailing() != null){
		        		receivedMailing = " admit.tstudent.idnum in (SELECT ssn FROM reginfo.tstudent, reports.mailing_summary WHERE type = " +
		        		af.getReceivedMailing() + " AND created > CURRENT TIMESTAMP - " + af.getReceivedMailingDays() + " DAYS AND " + 
		        		"((personid  = ssn AND persontype = 'A') OR (int(personid) = idnum AND persontype = 'S')))";
		                }
            	}else {
            		if (!"".equals(af.getReceivedMailing()) && af.getReceivedMailing() != null){
	        			receivedMailing = " admit.tstudent.idnum in (SELECT personid FROM reports.mailing_summary WHERE type = " +
	        			af.getReceivedMailing() + " AND created > CURRENT TIMESTAMP - " + af.getReceivedMailingDays() + " DAYS)";  
            		}
            	}
            
            }
            
            // Mirrors the received case with NOT IN, so it drops applicants who got that mailing
            // within the window.
            if (mailingTypeNotReceived != null) {
            	if (mailingTypeNotReceived.trim().equals("3") || mailingTypeNotReceived.trim().equals("4")){
            		if (!"".equals(af.getNotReceivedMailing()) && af.getNotReceivedMailing() != null){
	        		notReceivedMailing = " admit.tstudent.idnum NOT IN (SELECT ssn FROM reginfo.tstudent, reports.mailing_summary WHERE type = " +
	        		af.getNotReceivedMailing() + " AND created > CURRENT TIMESTAMP - " + af.getNotReceivedMailingDays() + " DAYS AND " + 
	        		"((personid  = ssn AND persontype = 'A') OR (int(personid) = idnum AND persontype = 'S')))";
	                }
            	}else {
            		if (!"".equals(af.getNotReceivedMailing()) && af.getNotReceivedMailing() != null){
            			notReceivedMailing = " admit.tstudent.idnum NOT IN (SELECT personid FROM reports.mailing_summary WHERE type = " +
            			af.getNotReceivedMailing() + " AND created > CURRENT TIMESTAMP - " + af.getNotReceivedMailingDays() + " DAYS)";
                        }
            	}
            }
            
            // The criterion is added only when both the day count and the trimmed mailing type
            // parse as integers. The days are parsed first and are not trimmed, so a null, blank
            // or " 30" day value skips the mailing filter without any message, even when the type
            // is valid.
            try
            {
            	Integer.parseInt(af.getReceivedMailingDays());            	
            	if (receivedMailing!=null) {
            		Integer.parseInt(af.getReceivedMailing().trim());
					crit.addCriterion(receivedMailing);
            	}
            }
            catch(NumberFormatException nfe)
            {
            }
            
        	// Uses its own try block, so a bad received-mailing input does not stop the
        	// not-received filter, and the reverse holds too.
        	try
            {
            	Integer.parseInt(af.getNotReceivedMailingDays());       	
            	if (notReceivedMailing!=null) {
            		Integer.parseInt(af.getNotReceivedMailing().trim());
					crit.addCriterion(notReceivedMailing);
            	}
            }
            catch(NumberFormatException nfe)
            {
            }
            
                       
            // A table count of 1 means no application criterion joined admit_application. The
            // extra query is taken from the query text as it stands at this point.
            String sqlWithoutApplications = null;
            if (crit.getTableCount() == 1){
                StringBuffer bfrWithoutApplications = new StringBuffer(crit.getQuery());
                // Chooses WHERE or AND by whether any criterion exists yet. With only an ID given,
                // the text gains " AND NOT EXISTS (...)". With nothing given, it gains " WHERE NOT
                // EXISTS (...)".
                bfrWithoutApplications.append(crit.getCriteriaCount() == 0 ? " WHERE" : " AND").append(" NOT EXISTS (SELECT * FROM admit.admit_application admitInner WHERE admitInner.idnum = admit.tstudent.idnum) ");
                sqlWithoutApplications = bfrWithoutApplications.toString();
            }
             // Joins the user access view so that only applicants linked to the signed-in user's
             // id are returned. Both sides go through TRANSLATE. getUserPrincipal() must not be
             // null here, so the request has to be authenticated.
             crit.addTableMatch(
                "access.vuserssn",
                "access.vuserssn.idnum = admit.tstudent.idnum");
                
            crit.addCriterion("access.vuserssn", "access.vuserssn.idnum = admit.tstudent.idnum" ,"TRANSLATE(access.vuserssn.userid) = TRANSLATE('" + escapeQuotes(request.getUserPrincipal()
                    .getName()) + "')");
                    

            // Orders by last name, then first name. Rows from the no-application query are
            // appended after these and are not merged into this order.
            crit.addOrderClause("admit.tstudent.lastname");
            crit.addOrderClause("admit.tstudent.firstname");


			String sql = crit.getQuery();

			System.out.println("(ApplicantSearchAction.java) sql: " + sql);

			applicants = null;
			// When no criterion was recorded, no query runs, applicants stays null and the
			// "search" forward is taken.
			if (crit.getCriteriaCount() > 0) {
				// great, we have something to search on.  Hit up the
				// applicant factory for some matches
				ApplicantFactory factory =
					(ApplicantFactory)
						FactoryManager.getFactory(
							"edu.renvedex.saa.factory.ApplicantFactory");
				BatchActionFactory actionfactory = (BatchActionFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
				ArrayList columns = new ArrayList();

                // create the column objects
                           
                String[] arrColumns = af.getColumns();

                // Each column entry must have the form property:title:sort. An entry with fewer
                // than three colon-separated parts makes nextToken throw, and a title that
                // contains a colon would be split. getColumns() must not return null here.
                for (int i = 0; i < arrColumns.length; i++) {
                    
                    String sColumn = arrColumns[i];
                    StringTokenizer st = new StringTokenizer(sColumn, ":");
                    String sProperty = st.nextToken();
                    String sTitle = st.nextToken();
                    String sSort = st.nextToken();

                    ColumnRequest cr = new ColumnRequest();

                    cr.setProperty(sProperty);
                    cr.setTitle(sTitle);
                    cr.setSort(sSort);

                    columns.add(cr);
                }
                
                
                // Batch actions registered for Applicant are filtered against this request by
                // PortalUtils before the selector shows them.
                List batchactions = actionfactory.getByClass( edu.renvedex.saa.portal.applicant.Applicant.class );
                batchactions = PortalUtils.removeSecuredActions(batchactions, request);
				// The list returned here is the one that grows when applicants without
				// applications are added.
				applicants = factory.getBySQL(sql);
                if (sqlWithoutApplications != null){
                    List applicantsWithoutApplications = factory.getBySQL(sqlWithoutApplications);
                    applicants.addAll(applicantsWithoutApplications);
                }

				request.setAttribute("info.title","applicant.search.results.title");
				request.setAttribute("info.text","applicant.search.results.text");
				
				// store the applicants and open up the SelectorConfig object
				// for inspection and possible alteration.
				SelectorConfig config = new SelectorConfig();
				// hang onto the original set as an active set
				request.getSession().setAttribute("active_applicant_set",applicants);
				// register the selector settings
				config.setElements(applicants);
                // Source, target and guid are session attribute names. The full set is stored
                // under "active_applicant_set" so that SelectSubset.do can pick a subset from it.
                config.setSource("active_applicant_set");
                config.setTarget("active_applicant_subset");
                config.setGuid("active_applicant_subset_guid");
				config.setColumns(columns);
				config.setActions(batchactions);
				config.setFormAction("SelectSubset.do");
				// key is the string to stash these under in session storage
				config.setKey("selectorconfig_applicants");
				// stash them in session in case one of the actions is a
				// navigator
				session.setAttribute("selectorconfig_applicants", config);
				// make this an available request-scope variable for tags
				request.setAttribute("selectorconfig", config);
			}

			// Needs at least one applicant to go to "navigate". An empty result, or no search at
			// all, returns to the search page.
			if (applicants != null && applicants.size() > 0) {
				return mapping.findForward("navigate");
			} else {
				return mapping.findForward("search");
			}
		}
	}

	// doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeQuotes(String value) {
		// Null passes through unchanged. Any other value has each single quote doubled, so O'Brien
		// becomes O''Brien.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

}
