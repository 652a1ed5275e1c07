package edu.renvedex.saa.report;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * getCourseRosterHTML.do (ReportConstant.GETCOURSEROSTERHTML), which the course roster criteria
 * page asks as its term, subject, course and instructor selects change: the selects
 * CourseRosterHTMLGenerator makes for the request's choices (request attribute
 * "courseRosterHTML"), which the page "success" writes out as the answer.
 */
public class CourseRosterHTMLAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The generator receives the whole request and reads the choices itself; any exception it
		// throws propagates, since execute declares Exception.
		request.setAttribute("courseRosterHTML", CourseRosterHTMLGenerator.getHTMLContent(request));
		// Always "success"; this action has no separate error forward.
		return mapping.findForward("success");
	}
}
