/*
 * Handles staff student searches. A request with action=form loads the user's private sets and the
 * public saved sets, then shows the search page. action=loadPrivateSet reruns a query kept in the
 * session user's set map. Any other request turns the form into SQL through generateCriteria, may
 * merge it with chosen saved sets through SetCombiner, may store it as a named set, and runs it.
 * Every path that runs a query puts the resulting list in the session as activeSet and forwards to
 * results. That list is what ViewActiveStudentSetAction later displays.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.QueryCriteria;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.SavedSetFactory;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.staff.forms.StudentSearchForm;
import edu.renvedex.saa.sets.SetCombiner;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StudentSearchAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm aform,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		StudentSearchForm studentSearchForm = (StudentSearchForm)aform;
		
		// activeUser is read from the session without a null check, and the form path, set loading
		// and saving all dereference it, so these paths depend on a logged-in session.
		User activeUser = (User)request.getSession().getAttribute("activeUser");
		
		String query = null;
		
		/**
		 * If action is simply form, load any saved sets that should be available to user
		 * and pass these along
		 */
		if ("form".equals(request.getParameter("action"))) {
			SavedSetFactory sfi = (SavedSetFactory)
		      FactoryManager.getFactory("edu.renvedex.saa.factory.SavedSetFactory");
			// Private sets are looked up by the user's name, and public sets by the fixed owner
			// name "public".
			ArrayList alPrivateSets = sfi.getSetsByUser(activeUser.getUserName());
			ArrayList alPublicSets = sfi.getSetsByUser("public");
			
			request.setAttribute("privateSets", alPrivateSets);
			request.setAttribute("publicSets", alPublicSets);
			
			return mapping.findForward("search");
		}
		
		StudentFactory studentFactory = (StudentFactory)
		        FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");

		if ("loadPublicSet".equals(request.getParameter("action"))) {
			
		}
		
		/**
		 * If user chose a private query, then check to see if it is owned by current user
		 */
		if ("loadPrivateSet".equals(request.getParameter("action"))) {
			/**
			 *  Make sure this query is one of this user's saved queries
			 */
			String key = request.getParameter("set");
			
			// Get query based on key
			HashMap hmSets = activeUser.getSets();
			// saveSetIfNecessary puts keys into this map as the user name, a dot and the set name,
			// so the "set" parameter must have that form (e.g. "staff1.Seniors") to find a query;
			// an unknown key gives a null query to getBySQL.
			query = (String)hmSets.get(key);
			
			ArrayList al = studentFactory.getBySQL(query);
			request.getSession().setAttribute("activeSet", al);
			return mapping.findForward("results");
		}
		
		// The form criteria are built even when saved sets are chosen, because their query may
		// still be added to the combination below.
		QueryCriteria crit = generateCriteria(request,aform);
		
		SetCombiner setCombiner = new SetCombiner();
		
		String sSavedSets[] = studentSearchForm.getSavedSets();
		String sRemoveSets[] = studentSearchForm.getRemoveSets();
		
		// This becomes true when any set was chosen for adding or removing, and then the
		// combiner's query replaces the plain form query.
		boolean blnUseCombinerQuery = false;
		
		if (sSavedSets != null && sSavedSets.length > 0) {
			ArrayList al = new ArrayList();
			for (int i=0;i<sSavedSets.length;i++)
			  al.add(sSavedSets[i]);
			setCombiner.addSavedSets(al);
			blnUseCombinerQuery = true;
		}
		
		if (sRemoveSets != null && sRemoveSets.length > 0) {
			ArrayList al = new ArrayList();
			for (int i=0;i<sRemoveSets.length;i++)
			  al.add(sRemoveSets[i]);
			setCombiner.removeSavedSets(al);
			blnUseCombinerQuery = true;
		}
		
		String sFinalQuery = crit.getQuery();
		
		if (blnUseCombinerQuery) {
			// generateCriteria always adds the idnum join as its first criterion, so a count above
			// one means the form added filters of its own. Only then is the form query merged with
			// the saved sets.
			if (crit.getCriteriaCount() > 1)
			  setCombiner.addQuery(crit.getQuery());
			
			sFinalQuery = setCombiner.getCombinationQuery();
		}
		
		
		/**
		 * Add this set afterward
		 */
		saveSetIfNecessary(sFinalQuery,activeUser,studentSearchForm.getSetName());



		// saveSetIfNecessary has already stored sFinalQuery by this point, so a saved set holds
		// exactly the SQL run here, whether combined or not.
		ArrayList al = studentFactory.getBySQL(sFinalQuery);
		request.getSession().setAttribute("activeSet", al);
		

		return mapping.findForward("results");
	}
	
	/**
	 * Builds the search query: ten columns from the two joined student and user tables, one
	 * criterion per filled form field, and ordering by last name, then first name. Calls with
	 * three arguments also name an extra table and the condition that joins it to the student by
	 * idnum.
	 */
	public QueryCriteria generateCriteria(HttpServletRequest request,ActionForm aform) {
		StudentSearchForm sform = (StudentSearchForm) aform;

		// nullify turns blank input or "none" into null, so unused text fields add no criterion.
		String userid = nullify(sform.getUserID());
		String ssn = nullify(sform.getSSN());
		String firstName = nullify(sform.getFirstName());
		String lastName = nullify(sform.getLastName());
		String email = nullify(sform.getEmail());
		String outstandingFees = nullify(sform.getFees());
		String curricula[] = sform.getCurricula();
		String schools[] = sform.getSchools();
		String terms[] = sform.getTerms();
		String regstats[] = sform.getRegistrationStatuses();
		String entstats[] = sform.getEntryStatuses();
		String levels[] = sform.getLevels();
		String holdcodes[] = sform.getHoldCodes();
		String releasecodes[] = sform.getReleaseCodes();
		String disabilitycodes[] = sform.getDisabilityCodes();
		String reducedfeecodes[] = sform.getReducedFeeCodes();
        String expectedGraduationTerms[] = sform.getExpectedGraduationTerms();
        boolean blnPrimaryCurric = sform.isPrimaryCurricOnly();
        boolean blnNotGraduated = sform.isNotGraduated();

		QueryCriteria crit = new QueryCriteria();
		
		crit.addColumn("access.vstudent.idnum");
		crit.addColumn("access.vstudent.firstname");
		crit.addColumn("access.vstudent.lastname");
		crit.addColumn("access.vstudent.suffix");
		crit.addColumn("ucsfreg.user.userid");
		crit.addColumn("ucsfreg.user.pwd");
		crit.addColumn("access.vstudent.ssn");
		crit.addColumn("access.vstudent.emailaddr");
		crit.addColumn("CAST(NULL AS VARCHAR(20))");
		crit.addColumn("ucsfreg.user.empno");

		crit.addTableMatch("access.vstudent",null);
		crit.addTableMatch("ucsfreg.user",null);
		
		crit.addCriterion("access.vstudent.idnum = ucsfreg.user.idnum");
		
		// User id, SSN and email match anywhere in the column (wrapped in %). First and last name
		// match only as a prefix: a last name "smi" becomes LIKE 'SMI%'. Input is upper-cased to
		// compare against the TRANSLATE form of the column.
		if (userid != null)
		  crit.addCriterion("TRANSLATE(ucsfreg.user.userid) LIKE '%" + escapeSql(userid.toUpperCase()) + "%'");
		
		if (ssn != null)
		  crit.addCriterion("ucsfreg.user.ssn LIKE '%" + escapeSql(ssn) + "%'");
		
        if (firstName != null)
          crit.addCriterion("TRANSLATE(access.vstudent.firstname) LIKE '" + escapeSql(firstName.toUpperCase()) + "%'");

        if (lastName != null)
          crit.addCriterion("TRANSLATE(access.vstudent.lastname) LIKE '" + escapeSql(lastName.toUpperCase()) + "%'");
        
        if (email != null)
          crit.addCriterion("TRANSLATE(access.vstudent.emailaddr) LIKE '%" + escapeSql(email.toUpperCase()) + "%'");
        
        // Each multi-select filter is skipped when it is null or when the form sent a single empty
        // choice. Otherwise its values become an IN list, such as IN ('A', 'B').
        if (curricula != null && !noneArray(curricula)) {
        	crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.curric IN (" + getValueList(curricula,true) + ")");
        	// The primary-curriculum flag only takes effect together with a curriculum selection.
        	if (blnPrimaryCurric)
              crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.primecurr = 'P'");
        }

        if (expectedGraduationTerms != null && !noneArray(expectedGraduationTerms)) {
            crit.addCriterion("reginfo.tstdegree","reginfo.tstdegree.idnum = access.vstudent.idnum","reginfo.tstdegree.degexptm IN (" + getValueList(expectedGraduationTerms,true) + ")");
            // The not-graduated flag only applies when expected graduation terms were chosen, and
            // it narrows them to rows with no graduation term.
            if (blnNotGraduated)
                crit.addCriterion("reginfo.tstdegree","reginfo.tstdegree.idnum = access.vstudent.idnum","reginfo.tstdegree.gradtm IS null");
        }
        
        if (schools != null && !noneArray(schools))
  	        crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.school IN (" + getValueList(schools,true) + ")");	
        
        if (terms != null && !noneArray(terms))
        	crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.term IN (" + getValueList(terms,true) + ")");
        
        if (regstats != null && !noneArray(regstats))
        	crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.regstat IN (" + getValueList(regstats,true) + ")");
        
        if (entstats != null && !noneArray(entstats))
        	crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.entstat IN (" + getValueList(entstats,true) + ")");
        
        if (reducedfeecodes != null && !noneArray(reducedfeecodes))
          crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","RTRIM(reginfo.tsttercur.reducedfee) IN (" + getValueList(reducedfeecodes,true) + ")");
        
        if (levels != null && !noneArray(levels))
        	crit.addCriterion("reginfo.tsttercur","reginfo.tsttercur.idnum = access.vstudent.idnum","reginfo.tsttercur.level IN (" + getValueList(levels,true) + ")");

        // ArrayUtils.contains returns false for a null array, so this check needs no null guard.
        boolean blnCheckForAllHolds = ArrayUtils.contains(holdcodes, "any");
        
        if (holdcodes != null && !noneArray(holdcodes) && !blnCheckForAllHolds) {
        	// The three-argument getValueList trims each code, and the column is RTRIMmed, so
        	// padded codes still match. Only holds with no release date count.
        	crit.addCriterion("reginfo.ttranhold","reginfo.ttranhold.idnum = access.vstudent.idnum","RTRIM(reginfo.ttranhold.holdcode) IN (" + getValueList(holdcodes,true,true) + ") and reginfo.ttranhold.released_date is null");
        }
        
        else if (blnCheckForAllHolds) {
        	// Choosing "any" overrides any listed codes and matches every student who has at least
        	// one unreleased hold.
        	crit.addCriterion("reginfo.ttranhold","reginfo.ttranhold.idnum = access.vstudent.idnum","reginfo.ttranhold.released_date is null");
        }
        
        if (disabilitycodes != null && !noneArray(disabilitycodes)) {
        	crit.addCriterion("reginfo.tstdisab","reginfo.tstdisab.idnum = access.vstudent.idnum","reginfo.tstdisab.code IN (" + getValueList(disabilitycodes,true) + ")");
        }
        
        if (releasecodes != null && !noneArray(releasecodes))
        	crit.addCriterion("reginfo.tstflag","reginfo.tstflag.idnum = access.vstudent.idnum","reginfo.tstflag.code IN (" + getValueList(releasecodes,true) + ")");
        
        
        // The selected terms are reused to limit the fee summary. "outstanding" requires an amount
        // above 0 and "paid" an amount of exactly 0. Any other value adds only the term limit.
        if (outstandingFees != null) {
        	if (terms != null && !noneArray(terms))
        	  crit.addCriterion("reginfo.vfeesummary","reginfo.vfeesummary.idnum = access.vstudent.idnum","reginfo.vfeesummary.term IN (" + getValueList(terms,true) + ")");
        	if (outstandingFees.equals("outstanding"))
        	  crit.addCriterion("reginfo.vfeesummary","reginfo.vfeesummary.idnum = access.vstudent.idnum","reginfo.vfeesummary.amount > 0");
        	
        	if (outstandingFees.equals("paid"))
              crit.addCriterion("reginfo.vfeesummary","reginfo.vfeesummary.idnum = access.vstudent.idnum","reginfo.vfeesummary.amount = 0");

        }
        
        /**
         * Defaults
         */
        crit.addOrderClause("access.vstudent.lastname");
        crit.addOrderClause("access.vstudent.firstname");
        
		return crit;
	}
	
	/**
	 * Takes the set name from the request parameter rather than the form, and stores
	 * crit.getQuery(), which is only the form query. Unlike saveSetIfNecessary, it does not add
	 * the set to the user's session map.
	 */
	public void saveSet(HttpServletRequest request,QueryCriteria crit,User activeUser) {
		
		String sSetName = request.getParameter("setName");
		if (sSetName != null && !"".equals(sSetName)) {

		  try
		  {
			Connection con = ConnectionFactory.getConnection();
		    // Should have error handling here ...
			if (con != null) {
			  PreparedStatement psSet = con.prepareStatement("INSERT INTO portal.sets (name, owner, sql) VALUES (?, ?, ?)");
			  psSet.setString(1, sSetName);
			  psSet.setString(2, activeUser.getUserName());
			  psSet.setString(3, crit.getQuery());
		      psSet.executeUpdate();
		      con.close();
			}
		  }
		  catch (SQLException sqle) { sqle.printStackTrace(); }
	
		}
		
	}
	
	/**
	 * Inserts the query as a named set owned by the current user, then records it in the user's
	 * session map. A null or empty name stores nothing. SQL errors are printed and swallowed, so
	 * the search still runs.
	 */
	public void saveSetIfNecessary(String queryToSave,User activeUser,String setName) {
		
		if (setName != null && !"".equals(setName)) {

		  try
		  {
			Connection con = ConnectionFactory.getConnection();
		    // Should have error handling here ...
			if (con != null) {
			  // The nested finally blocks close the statement first and then the connection, even
			  // if the insert fails.
			  try {
			  PreparedStatement psSet = con.prepareStatement("INSERT INTO portal.sets (name, owner, sql) VALUES (?, ?, ?)");
			  try {
			  psSet.setString(1, setName);
			  psSet.setString(2, activeUser.getUserName());
			  psSet.setString(3, queryToSave);
		      psSet.executeUpdate();
			  } finally { psSet.close(); }
		      
		      // Add it to list of active sets under user session
		      HashMap hmSets = activeUser.getSets();
		      // This line is reached only after the insert succeeds. The user-name-dot-name key is
		      // the form the loadPrivateSet path looks up.
		      hmSets.put(activeUser.getUserName() + "." + setName,queryToSave);
			  } finally { con.close(); }
		      
			}
		  }
		  catch (SQLException sqle) { sqle.printStackTrace(); }
	
		}
		
	}
	
	/**
	 * Example: "  none " trims to "none" and gives null. A real value is returned untrimmed, so "
	 * abc" stays " abc".
	 */
	public String nullify(String arg) {
		if (arg == null || arg.trim().equals("") || arg.trim().equals("none"))
		  return null;
		else
		  return arg;
	}
	
	/**
	 * True only for an array of exactly one element that is the empty string. {""} gives true,
	 * while {"", "A"} and {null} give false.
	 */
	public boolean noneArray(String values[]) {
		return (values.length == 1 && values[0] != null && values[0].equalsIgnoreCase("")); 
	}
	
    /**
     * Like the two-argument version, but it can trim each value before escaping: {" H1 ", "H2"}
     * with quotes and trimming gives 'H1', 'H2'.
     */
    public String getValueList(String[] values,boolean blnWithQuotes, boolean blnTrim) {
    	StringBuffer sb =new StringBuffer();
    	for (int i=0;i<values.length;i++) {
    		if (i > 0)
    			sb.append(", ");
    		if (blnWithQuotes)
    		  sb.append("'");
    		if (blnTrim)
    		  sb.append(escapeSql(values[i].trim()));
    		else
      		  sb.append(escapeSql(values[i]));   			
			if (blnWithQuotes)
			  sb.append("'");    		
    	}
   	return sb.toString();
    }
	
    /**
     * Joins the values with ", ", optionally wrapping each in single quotes: {"A", "B"} with
     * quotes gives 'A', 'B'. Every value is passed through escapeSql.
     */
    public String getValueList(String[] values,boolean blnWithQuotes) {
    	StringBuffer sb =new StringBuffer();
    	for (int i=0;i<values.length;i++) {
    		if (i > 0)
    			sb.append(", ");
    		if (blnWithQuotes)
    		  sb.append("'");
    		sb.append(escapeSql(values[i]));
    		if (blnWithQuotes)
    		  sb.append("'");
    	}
   	return sb.toString();
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private String escapeSql(String value) {
    	return value == null ? null : value.replace("'", "''");
    }
}
