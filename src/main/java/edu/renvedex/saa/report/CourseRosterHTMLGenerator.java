/*
 * Builds the HTML table rows of cascading term, subject, course and instructor drop-downs for a
 * course roster page. getHTMLContent always emits the term list, then uses the selection
 * predicates to decide how many lower lists to add; each of those lists is filled from
 * CourseRosterFactory using the choices above it. Every choice is read through getParamValue,
 * which takes the request parameter first. If that is missing, it falls back to the single value
 * stored in the session's "reportState" attribute, unless statesDiffer finds that the request
 * changed a stored Term, Subject or Course. Each select calls a named JavaScript function with
 * "getCourseRosterHTML.do?<name>=<value>", so the page is rebuilt one choice at a time.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.WebSystem;
import edu.renvedex.saa.factory.CourseRosterFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.ArrayUtils;

/**
 * CourseRosterHTMLGenerator is an html code generator for the 
 * Course Roster Application. It generates html select lists
 * for term, department, course and instructor using
 * data from CourseRosterFactory.
 */
public class CourseRosterHTMLGenerator extends HTMLGenerator {

	public static final String UNSPECIFIED_TERM = "none";

	/**
	 * Retrieves a specific field from a stored report state.
	 * 
	 * @param request The servlet's request object
	 * @param paramName The specific field of interest
	 * @return String The stored value, or null if there is not exactly one
	 */	
	public static String getFromReportState(HttpServletRequest request, String paramName) {
  		// getSession() creates a session when the request has none, so that case gives a null
  		// state and a null result rather than an exception.
  		ReportState reportState = (ReportState) ((request.getSession()).getAttribute("reportState"));
        String result = null;
        if (reportState == null) {
            return result;
        }

        // use the value only if exactly one was stored
  		String[] values = reportState.getCriteria(paramName);
		// Two or more stored values count the same as none, and the result stays null; for
		// example, criteria {"MATH","PHYS"} for Subject gives null.
		int length = values != null ? Array.getLength(values) : 0;
		if (length == 1){
			result = values[0];
		}
        return result;
	}	

	private static void printout(HttpServletRequest request){
			String t = getFromReportState(request, "Term");
			String i = getFromReportState(request, "Instructor");
			String c = getFromReportState(request, "Course");
			String d = getFromReportState(request, "Subject");
			String sp = request.getParameter("Term");
			String si = request.getParameter("Instructor");
			String sc = request.getParameter("Course");
			String sd = request.getParameter("Subject");
	}

	/**
	 * True only when Term, Subject or Course is present both in the request and in the stored
	 * state with different text; a value missing on either side never counts as a difference, and
	 * only those three names are compared.
	 */
	private static boolean statesDiffer(HttpServletRequest request){
		boolean statesDiffer = false;
		String rst = getFromReportState(request, "Term"); 
		String rsi = getFromReportState(request, "Instructor"); 
		String rsc = getFromReportState(request, "Course"); 
		String rsd = getFromReportState(request, "Subject"); 
		
		String st = request.getParameter("Term");
		String si = request.getParameter("Instructor");
		String sc = request.getParameter("Course");
		String sd = request.getParameter("Subject");

		// Term is compared as raw text, so the keyword "CURRENTTERM" and the code it resolves to
		// count as different; request Term=NEXTTERM against stored Term=CURRENTTERM gives true.
		if (st != null && rst != null && !st.equals(rst)){
			statesDiffer = true;
		}else if (!statesDiffer && sd != null && rsd != null && !sd.equals(rsd)){
			statesDiffer = true;
		}else if (!statesDiffer && sc != null && rsc != null && !sc.equals(rsc)){
			statesDiffer = true;
		}
		return statesDiffer;
	}

	/** 
	 * 
	 * Generates html selectlist for a webpage based on existing criteria of  
	 * term, department, course and instructor. 
	 * 
	 * 
	 *  @param request Input request
     *  @return 
     *             String The generated html
     * 
	 */
	public static String getHTMLContent(HttpServletRequest request){ 
		printout(request);
		// The header opens the table and every branch below only appends rows, so the footer
		// appended at the end must always follow.
		StringBuffer html = new StringBuffer(getTableHeader());
		html.append(getTermSelectList(request));
		
		// Each branch matches a distinct pattern of which values resolve to non-null.
		// Term=CURRENTTERM alone takes this first branch and adds the subject list. When no term
		// resolves, no branch matches and only the term select is returned.
		if (CourseRosterHTMLGenerator.termSelectedOnly(request)){  
			
			// The "Select Term" option sends " ", which is non-null, so this branch is taken with
			// term " "; the check then leaves out the subject list until a real term is chosen.
			if (!isTermNonSelect(request)){
				String term = getTerm(request);
				ArrayList listDeptsForTerm = CourseRosterHTMLGenerator.getDepartmentsByTerm(term);
				html.append(getDeptSelectList(listDeptsForTerm));
			}

        } else if (CourseRosterHTMLGenerator.termAndDepartmentSelectedOnly(request)){
			// Reached with Course unresolved and Instructor not consulted; the subject list is
			// rebuilt with the current subject marked selected before the course list is
			// considered.
			String term = getTerm(request);
			String department = getParamValue(request, "Subject");

			ArrayList listDeptsForTerm = CourseRosterHTMLGenerator.getDepartmentsByTerm(term);
			html.append(getDeptSelectList(listDeptsForTerm,department));

			// Subject " " comes from the "Select Subject" option; the course list is withheld, and
			// getSelectBody marks that default option selected in the subject list above.
			if (!isDepartmentNonSelect(request)){
				ArrayList listCoursesForDept  = CourseRosterHTMLGenerator.getCoursesByDepartmentandTerm(department, term);
				html.append(getCourseSelectList(listCoursesForDept));
			}
		}else if (CourseRosterHTMLGenerator.termAndDepartmentAndCourseSelectedOnly(request)){
			// rebuild all types of lists with selected item
			String term = getTerm(request);
			String department = getParamValue(request, "Subject");

			ArrayList listDeptsForTerm = CourseRosterHTMLGenerator.getDepartmentsByTerm(term);
			html.append(getDeptSelectList(listDeptsForTerm,department));

			String course = getParamValue(request, "Course");
			ArrayList listCoursesForDept  = CourseRosterHTMLGenerator.getCoursesByDepartmentandTerm(department, term);
			html.append(getCourseSelectList(listCoursesForDept, course));

			// Course " " withholds the instructor list in the same way subject " " withholds the
			// course list.
			if (!isCourseNonSelect(request)){
				// getInstructorSelectList returns "" when there is one instructor or none, so in
				// those cases no instructor row appears.
				ArrayList listInstructors = CourseRosterHTMLGenerator.getInstructorsByCoursesByDepartmentandTerm(course, department, term);
				html.append(getInstructorSelectList(listInstructors));
			}
			
		}else if (CourseRosterHTMLGenerator.allSelected(request)){   // TERM, DEPT, COURSE INSTRUCTOR
			// With all four values resolved, every lower list is rebuilt from the factory with its
			// current choice marked. Earlier choices therefore stay visible, and the instructor
			// list still appears only when it has more than one entry.
			String term = getTerm(request);
			String department = getParamValue(request, "Subject");
			String course = getParamValue(request, "Course");
			String intructor = getParamValue(request, "Instructor");

			ArrayList listDeptsForTerm = CourseRosterHTMLGenerator.getDepartmentsByTerm(term);
			html.append(getDeptSelectList(listDeptsForTerm,department));

			ArrayList listCoursesForDept  = CourseRosterHTMLGenerator.getCoursesByDepartmentandTerm(department,term);
			html.append(getCourseSelectList(listCoursesForDept, course));

			ArrayList listInstructorsForCourse = CourseRosterHTMLGenerator.getInstructorsByCoursesByDepartmentandTerm(course, department, term);
			html.append(getInstructorSelectList(listInstructorsForCourse, intructor));
		}

        
        html.append(getTableFooter());
        return html.toString();
	}

	private static String getTableHeader(){
		return "<table width=\"100%\">";
	}

	private static String getTableFooter(){
		return "</table>";
	}

	/**
	 * The term row is built directly rather than through getSelectList because its options are
	 * fixed keywords plus configured entries, not a factory list, and it is emitted even when
	 * nothing is chosen.
	 */
	private static String getTermSelectList(HttpServletRequest request){
		ReportTerms reportTerms = ReportTerms.getInstance();

	    // The three resolved codes are shown in parentheses beside their keyword options, but the
	    // option values stay as the keywords, so getTerm resolves them again on the next request.
	    String currentTerm = reportTerms.getTerm("CURRENTTERM");
		String nextTerm = reportTerms.getTerm("NEXTTERM");
		String previousTerm = reportTerms.getTerm("PREVIOUSTERM");

		String uriStem = "getCourseRosterHTML.do";
		
		String selectName = "Term";

		// the choice as made, so that a term keyword (CURRENTTERM ...) shows its own option selected
		String termValue = getParamValue(request, "Term");
		// The default option's value " " is the value that isTermNonSelect recognizes as "no term
		// chosen".
		String defaultSelectValue = " ";
		String defaultSelectDisplay = "Select Term";
		// A one-element array for ArrayUtils.contains; it holds null when nothing is chosen, so no
		// option is marked and the browser shows the "Select Term" default first.
		String[] terms  = new String [1];
		if (termValue != null) {
			terms [0] = termValue;
		}

		String functionName = "updateTermSelection";

 		StringBuffer termSelectList  = new StringBuffer();

		termSelectList.append(getRowColumnHeader(selectName));
		
		termSelectList.append("<select name='");
		termSelectList.append(selectName);
		// The generated handler calls updateTermSelection('getCourseRosterHTML.do?Term=' +
		// this.value), the same pattern getSelectBody writes for the other lists.
		termSelectList.append("'  style='font-size: 10px; font-family: Verdana, Arial, Helvetica, sans-serif;' onChange=\"");
		termSelectList.append(functionName);
		termSelectList.append("('");
		termSelectList.append(uriStem);
		termSelectList.append("?");
		termSelectList.append(selectName);
		termSelectList.append("=' + this.value);\">");
	
		//default option
		termSelectList.append("<option value=\"");
		termSelectList.append(defaultSelectValue);
		termSelectList.append("\"");

		termSelectList.append(">");
		termSelectList.append(defaultSelectDisplay);
		termSelectList.append("</option>");


		// standard term options
		if (! ArrayUtils.contains(terms, "PREVIOUSTERM")){
					termSelectList.append("<option value=\"");
					termSelectList.append("PREVIOUSTERM");
					termSelectList.append("\"");
					termSelectList.append(">");
					termSelectList.append("Previous Term");
					termSelectList.append(" (");
					termSelectList.append(previousTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		}else{
					termSelectList.append("<option value=\"");
					termSelectList.append("PREVIOUSTERM");
					termSelectList.append("\"");
					termSelectList.append(" selected");
					termSelectList.append(">");
					termSelectList.append("Previous Term");
					termSelectList.append(" (");
					termSelectList.append(previousTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		} 
	
		if (! ArrayUtils.contains(terms, "CURRENTTERM")){
					termSelectList.append("<option value=\"");
					termSelectList.append("CURRENTTERM");
					termSelectList.append("\"");
					termSelectList.append(">");
					termSelectList.append("Current Term");
					termSelectList.append(" (");
					termSelectList.append(currentTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		}else{
					termSelectList.append("<option value=\"");
					termSelectList.append("CURRENTTERM");
					termSelectList.append("\"");
					termSelectList.append(" selected");
					termSelectList.append(">");
					termSelectList.append("Current Term");
					termSelectList.append(" (");
					termSelectList.append(currentTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		} 

		if (! ArrayUtils.contains(terms, "NEXTTERM")){
					termSelectList.append("<option value=\"");
					termSelectList.append("NEXTTERM");
					termSelectList.append("\"");
					termSelectList.append(">");
					termSelectList.append("Next Term");
					termSelectList.append(" (");
					termSelectList.append(nextTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		}else{
					termSelectList.append("<option value=\"");
					termSelectList.append("NEXTTERM");
					termSelectList.append("\"");
					termSelectList.append(" selected");
					termSelectList.append(">");
					termSelectList.append("Next Term");
					termSelectList.append(" (");
					termSelectList.append(nextTerm);
					termSelectList.append(")");
					termSelectList.append("</option>");
		} 

		// Extra options come from the "maxterms" list of the application-wide WebSystem, where
		// each KeyValuePair gives the option value (key) and its text (value). When the attribute
		// is absent, these options are skipped.
		ServletContext application = request.getSession().getServletContext();
		WebSystem appSystem = (WebSystem) application.getAttribute("appSystem");

		if (appSystem != null) {
			ArrayList alList = appSystem.getList("maxterms");
			Iterator it = alList.iterator();
			while (it.hasNext()){
				edu.renvedex.saa.KeyValuePair kvp = (edu.renvedex.saa.KeyValuePair) it.next();
				String sKey = (String) kvp.getKey();
				String sVal = (String) kvp.getValue();

				termSelectList.append("<option value=\"");
				termSelectList.append(sKey);
				termSelectList.append("\"");
				if (ArrayUtils.contains(terms, sKey)){
					termSelectList.append(" selected");
				} 
				termSelectList.append(">");
				termSelectList.append(sVal);
				termSelectList.append("</option>");


			}
		}	
  		termSelectList.append("</select>");
  		termSelectList.append(getRowColumnFooter());

		return termSelectList.toString();
	}

	/**
	 * The one-argument overloads pass a null selection, so getSelectBody marks no option as
	 * selected.
	 */
	private static String getInstructorSelectList(ArrayList list){
		return 	getInstructorSelectList(list,null);
	}

	private static String getInstructorSelectList(ArrayList list, String selectedItem){
		String selectHtml = "";;

		// The list needs at least two instructors; with one or none the row is left out entirely,
		// and unlike courses and subjects no message row takes its place.
		if (list != null && list.size()>1){
			String selectName = "Instructor";
			String defaultSelectValue = " ";
			String defaultSelectDisplay = "Select " + selectName;

			String functionName = "updateInstructorSelection";
			selectHtml = getSelectList(selectName, defaultSelectValue, defaultSelectDisplay, functionName, list, selectedItem);
		}
		return selectHtml;
	}

	private static String getCourseSelectList(ArrayList list){
		return 	getCourseSelectList(list, null);
	}

	private static String getCourseSelectList(ArrayList list, String selectedItem){
		String selectName = "Course";
		String defaultSelectValue = " ";
		String defaultSelectDisplay = "Select " + selectName;

		String functionName = "updateCourseSelection";
		String  selectHtml = getSelectList(selectName, defaultSelectValue,  defaultSelectDisplay, functionName,   list, selectedItem);
		// getSelectList returns "" for a null or empty list, and a message row is then shown
		// instead of a select.
		if (selectHtml == null || selectHtml.length() == 0){
			selectHtml = "<tr><td style='vertical-align:middle; font-weight: bold; font-size: 10px; font-family: Verdana, Arial, Helvetica, sans-serif;'>No courses for " + 
					"selected\tterm and department</td></tr>";
		}	

		return selectHtml;
	}

	private static String getDeptSelectList(ArrayList list){
		return 	getDeptSelectList(list, null);
	}

	private static String getDeptSelectList(ArrayList list, String selectedItem){
		String selectName = "Subject";
		String defaultSelectValue = " ";
		String defaultSelectDisplay = "Select " + selectName;

		String functionName = "updateDeptSelection";
		String selectHtml = getSelectList(selectName, defaultSelectValue, defaultSelectDisplay, functionName, list, selectedItem);
		if (selectHtml == null || selectHtml.length() == 0){
			selectHtml = "<tr><td style='vertical-align:middle; font-weight: bold; font-size: 10px; font-family: Verdana, Arial, Helvetica, sans-serif;'>No departments for selected" + "\t" + "term</td></tr>";
		}	

		return selectHtml;
	}

	/**
	 * Wraps getSelectBody in the labelled row. It emits nothing at all for a null or empty list,
	 * which is the signal the course and subject wrappers test for.
	 */
	private static String getSelectList(String selectName, String defaultSelectValue, String defaultSelectDisplay, String functionName, 
        ArrayList list, String selectedItem){
 		StringBuffer selectList  = new StringBuffer();
		
		// check for nonnull to avoid more even more down stream exception handling.  
		if (list != null && list.size() > 0){
			selectList.append(getRowColumnHeader(selectName));
			selectList.append(getSelectBody(selectName, defaultSelectValue, defaultSelectDisplay, functionName, list, selectedItem));
  			selectList.append(getRowColumnFooter());
		}
		return selectList.toString();
	}

	/**
	 * Opens a row and a cell with id "<label>_td" and writes the label. The cell is left open so
	 * the select can follow, and getRowColumnFooter must close it.
	 */
	private static String getRowColumnHeader(String label){
		StringBuffer rowColumnHeader = new StringBuffer("<tr><td id='");
		rowColumnHeader.append(label);
		rowColumnHeader.append("_td");
		rowColumnHeader.append("' style='color: #151B8D; vertical-align:middle; font-weight: bold; font-size: 10px; " +
			"font-family: Verdana, Arial, Helvetica, sans-serif;'>");
		rowColumnHeader.append(label);
		rowColumnHeader.append(":&nbsp;&nbsp;");
 		return rowColumnHeader.toString();
	}

	/**
	 * Writes the select with a leading default option whose value is defaultSelectValue, then one
	 * option per list entry, using each entry as both value and text; every entry must be a String
	 * or the cast fails.
	 */
	private static String getSelectBody(String selectName, String defaultSelectValue, String defaultSelectDisplay, String functionName, 
		ArrayList list, String selectedItem){
 		StringBuffer selectBody  = new StringBuffer();

    	if (list != null && list.size() > 0) {
			String uriStem = "getCourseRosterHTML.do";
      		selectBody.append("<select name='");
	  		selectBody.append(selectName);
      		selectBody.append("'  style='font-size: 10px; font-family: Verdana, Arial, Helvetica, sans-serif;' onChange=\"");
			selectBody.append(functionName);
			selectBody.append("('");
	  		selectBody.append(uriStem);
	  		selectBody.append("?");
          	selectBody.append(selectName);
          	selectBody.append("=' + this.value);\">");
	
			Iterator it;
			String name;

			boolean notFound = true;
			selectBody.append("<option value=\"");
			selectBody.append(defaultSelectValue);
			selectBody.append("\"");

			// When the chosen value equals the default (" "), the default option is marked and
			// notFound is cleared, so the plain loop below runs and no list entry is marked.
			if (selectedItem != null && defaultSelectValue.equals(selectedItem)){
				selectBody.append(" selected");
				notFound = false;
			} 
			selectBody.append(">");
			selectBody.append(defaultSelectDisplay);
			selectBody.append("</option>");
		
			// A null selectedItem also takes the plain loop. Otherwise the loop marks the first
			// entry equal to selectedItem, and notFound stops any later duplicate from being
			// marked. For example, list {"A","B","B"} with "B" selects only the second option. If
			// nothing matches, no option is marked.
			if (selectedItem == null || !notFound){
				for (it=list.iterator(); it.hasNext();) {	
 					name = (String) it.next();  

					selectBody.append("<option value=\"");
 					selectBody.append(name);
 					selectBody.append("\">");
 					selectBody.append(name);
 					selectBody.append("</option>");
      			}
			}else {
				// in case of designated item, traverse the list until item is found
				for (it=list.iterator(); it.hasNext();) {	
 					name = (String) it.next();  

					selectBody.append("<option value=\"");
 					selectBody.append(name);
					selectBody.append("\"");
					if (notFound && name.equals(selectedItem)){
							selectBody.append(" selected");
							notFound = false;
					}
					selectBody.append(">");
 					selectBody.append(name);
 					selectBody.append("</option>");
      			}
			}
      		selectBody.append("</select>");
		}
		return selectBody.toString();
	}				

	private static String getRowColumnFooter(){
 		return "</td></tr>";
	}

	private static boolean noneSelected(HttpServletRequest request){
		String instructor = getParamValue(request, "Instructor");
		String course = getParamValue(request, "Course");
		String department = getParamValue(request, "Subject");
		String term = getTerm(request);
		return (term==null && department == null && course == null && instructor == null);
	}

	private static boolean allSelected(HttpServletRequest request){
		String instructor = getParamValue(request, "Instructor");
		String course = getParamValue(request, "Course");
		String department = getParamValue(request, "Subject");
		String term = getTerm(request);
		return (term != null && department != null && course != null && instructor != null);
	}

	/**
	 * Instructor must be unresolved here; when all four values are set, allSelected matches
	 * instead.
	 */
	private static boolean termAndDepartmentAndCourseSelectedOnly(HttpServletRequest request){
		String course = getParamValue(request, "Course");
		String department = getParamValue(request, "Subject");
		String instructor = getParamValue(request, "Instructor");
		String term = getTerm(request);
		return (term != null && department != null && course != null && instructor == null);
	}

	/**
	 * Instructor is not checked, because an unresolved Course already excludes the two deeper
	 * branches.
	 */
	private static boolean termAndDepartmentSelectedOnly(HttpServletRequest request){
		String course = getParamValue(request, "Course");
		String department = getParamValue(request, "Subject");
		String term = getTerm(request);
		return (term != null && department != null && course == null);
	}

	/**
	 * Only Term and Subject are checked, so a leftover Course with no Subject still lands here.
	 */
	private static boolean termSelectedOnly(HttpServletRequest request){
		String department = getParamValue(request, "Subject");
		String term = getTerm(request);
		return (term != null && department == null);
	}

	private static boolean isCourseNonSelect(HttpServletRequest request){
		boolean courseNonSelect = false;
		String course = getParamValue(request, "Course");
		if (course != null && course.equals(" ")){
			courseNonSelect = true;
		}
		return courseNonSelect;
	}

	private static boolean isDepartmentNonSelect(HttpServletRequest request){
		boolean departmentNonSelect = false;
		String department = getParamValue(request, "Subject");
		if (department != null && department.equals(" ")){
			departmentNonSelect = true;
		}
		return departmentNonSelect;
	}

	private static boolean isTermNonSelect(HttpServletRequest request){
		boolean termNonSelect = false;
		String term = getTerm(request);
		if (term != null && term.equals(" ")){
			termNonSelect = true;
		}
		return termNonSelect;
	}


    private static String getParamValue(HttpServletRequest request, String paramName){
		String paramValue = null;
		paramValue = request.getParameter(paramName);

		// An empty or missing parameter falls back to the session only while statesDiffer is
		// false. For example, request Term=NEXTTERM with no Subject, and stored Term=CURRENTTERM,
		// Subject=MATH: the states differ, so Subject is null and the lower choices drop. With the
		// same term, Subject resolves to MATH. When the states differ, an empty parameter is
		// returned as "".
		if ((paramValue == null || paramValue.length() ==0) && !statesDiffer(request)){

            // Get the session criteria from the session
    		HttpSession session = request.getSession(true);
		    if (session != null){
    			ReportState reportState = (ReportState) session.getAttribute("reportState");
    			if (reportState != null) {
					// Add the criteria from the session
	                String[] paramValues = reportState.getCriteria(paramName);
	    			int length = paramValues != null ? Array.getLength(paramValues) : 0;
    				// As in getFromReportState, only a single stored value is used, and a stored
    				// empty string becomes null so it reads as unselected.
    				if (length == 1){
						paramValue = paramValues[0];

						// don't return empty strings
						if (paramValue!= null && paramValue.length() == 0){
							paramValue = null;
						}
					}
				}
			}
		}
		return paramValue;
	}


	/**
	 * The three keywords are swapped for the codes ReportTerms returns; any other value, including
	 * " " and stored codes, passes through unchanged.
	 */
	private static String getTerm (HttpServletRequest request){
		String term = getParamValue(request, "Term");

		if (term != null &&
				("CURRENTTERM".equals(term) || "NEXTTERM".equals(term) || "PREVIOUSTERM".equals(term))) {
			term = ReportTerms.getInstance().getTerm(term);
		}

		return term;
	}

	/**
	 * Each of these lookups fetches the factory by class name on every call; the arguments are
	 * passed in the factory's order of course, department, term.
	 */
	private static ArrayList getInstructorsByCoursesByDepartmentandTerm(String course, String department, String term){
		// look up the factory object
		CourseRosterFactory factory = (CourseRosterFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CourseRosterFactory");
		return factory.getInstructorsByCourseandDepartmentandTerm(course, department, term);
	}

	private static ArrayList getCoursesByDepartmentandTerm(String department, String term){
		// look up the factory object
		CourseRosterFactory factory = (CourseRosterFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CourseRosterFactory");
		return factory.getCoursesByDepartmentandTerm(department,term);
	}

	private static ArrayList getDepartmentsByTerm(String term){
		// look up the factory object
		CourseRosterFactory factory = (CourseRosterFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CourseRosterFactory");
		return factory.getDepartmentsByTerm(term);
	}

}
