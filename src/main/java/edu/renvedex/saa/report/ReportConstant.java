/*
 * Shared string constants for the report criteria screens: term keys and their display labels, the
 * placeholder value for an empty drop-down, the fixed parameter names, cell ids derived from those
 * names, script function names, one request path, and the names of the criteria pages.
 */
package edu.renvedex.saa.report;

public class ReportConstant {
	

	
	public static final String CURRENTTERM = "CURRENTTERM";
	public static final String NEXTTERM = "NEXTTERM";
	public static final String PREVIOUSTERM = "PREVIOUSTERM";
	
	public static final String CURRENTTERMDISPLAY = "Current Term";
	public static final String NEXTTERMDISPLAY = "Next Term";
	public static final String PREVIOUSTERMDISPLAY = "Previous Term";
	
	/**
	 * The empty drop-down value and all four SELECT placeholders hold the same single space, so
	 * comparing against them cannot tell which drop-down was left empty.
	 */
	public static final String DROPDOWN_BOX_EMPTY_SELECTION = " ";

	public static final String SELECTTERM = " ";
	public static final String SELECTDEPT = " ";
	public static final String SELECTCOURSE = " ";
	public static final String SELECTINSTRUCTOR = " ";
	
	public static final String SELECTTERMDISPLAY = "Select Term";
	public static final String SELECTDEPTDISPLAY = "Select Subject";
	public static final String SELECTCOURSEDISPLAY = "Select Course";
	public static final String SELECTINSTRUCTORDISPLAY = "Select Instructor";
	
	//Names of the fixed select parameters
	public static final String TERMPARAM = "Term";
	public static final String DEPARTMENTPARAM = "Subject";
	public static final String COURSEPARAM = "Course";
	public static final String INSTRUCTORPARAM = "Instructor";
	
	public static final String TDTAGIDSUFFIX = "_td";
	/**
	 * Each id is the parameter name plus the suffix, so these come out as "Term_td", "Subject_td"
	 * and "Course_td"; the instructor parameter has no such id.
	 */
	public static final String TERM_TDTAGID = TERMPARAM + TDTAGIDSUFFIX;
	public static final String DEPARTMENT_TDTAGID = DEPARTMENTPARAM + TDTAGIDSUFFIX;
	public static final String COURSE_TDTAGID = COURSEPARAM + TDTAGIDSUFFIX;
	
	/**
	 * These strings are used as function names, so each must match its target's exact spelling and
	 * case.
	 */
	public static final String TERMFUNCTIONNAME = "updateTermSelection";
	public static final String DEPARTMENTFUNCTIONNAME="updateDeptSelection";
	public static final String COURSEFUNCTIONNAME="updateCourseSelection";
	public static final String INSTRUCTORFUNCTIONNAME="updateInstructorSelection";


	/**
	 * Request path that returns course roster HTML.
	 */
	public static final String GETCOURSEROSTERHTML = "getCourseRosterHTML.do";
	
	
	//Names of the criteria pages
	public static final String COURSEROSTERS = "courserosters"; 
	/**
	 * Page names are matched with equals through ReportCriteriaPageShown.showCriteriaPage, so
	 * their mixed case must match exactly. GRADECODES holds "gradescodes", so refer to it through
	 * the constant.
	 */
	public static final String CURRICULUMANDSCHOOLS = "curriculumAndSchool";
	public static final String FEES = "fees";
	public static final String GRADECODES = "gradescodes";
	public static final String GRADUATION = "graduation";
	public static final String HOLDS = "holds";
	public static final String RELEASEFLAGS = "releaseflags";
	public static final String STATUSANDTERM = "statusAndTerm";
	public static final String TERMONLY = "termOnly";

		
	
	/**
	 * The stored value "none" stands for an unspecified selection, and the label "Unspecified" is
	 * what is shown for it.
	 */
	public static final String UNSPECIFIED_SELECT_VALUE = "none";
	public static final String UNSPECIFIED_SELECT_DISPLAY = "Unspecified";
	
}
