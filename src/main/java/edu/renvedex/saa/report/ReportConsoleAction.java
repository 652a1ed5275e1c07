package edu.renvedex.saa.report;

import edu.renvedex.saa.web.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * The report console (struts-config-reports.xml, parameter "action"): the report definitions and
 * the user's and the published saved reports with their folders; a report chosen or a saved one
 * opened, its criteria pages, its columns and sort, its results paged through GeneralReport; the
 * report saved, published, deleted; folders created, renamed, deleted. The working report is the
 * session's ReportState "reportState" (which the course roster cascade reads too), the report
 * definitions are cached by the session's ReportHandler "reportHandler".
 */
public class ReportConsoleAction extends DispatchAction {

	/**
	 * Session attribute names; both objects live for the whole session, so one user's working
	 * report carries across requests.
	 */
	public static final String HANDLER_KEY = "reportHandler";
	public static final String STATE_KEY = "reportState";
	/** Rows on a page of results. */
	public static final int PAGE_SIZE = 10;

	/** The criteria pages there are (ReportConstant), in the order they are shown. */
	static final String[] CRITERIA_PAGES = {
		ReportConstant.COURSEROSTERS, ReportConstant.CURRICULUMANDSCHOOLS, ReportConstant.STATUSANDTERM,
		ReportConstant.TERMONLY, ReportConstant.FEES, ReportConstant.GRADECODES, ReportConstant.GRADUATION,
		ReportConstant.HOLDS, ReportConstant.RELEASEFLAGS };

	/** The console: report definitions, saved reports and folders. */
	public ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The default when no "action" parameter is posted; save, publish, delete and the folder
		// actions also return here so the lists show their change.
		ReportHandler handler = handler(request);
		String userName = user(request).getUserName();
		request.setAttribute("reports", handler.getAllAbstractReports());
		request.setAttribute("myReports", handler.getMyReports(userName));
		request.setAttribute("myFolders", handler.getMyFolders(userName));
		request.setAttribute("publicReports", handler.getAllPublicReports());
		request.setAttribute("publicFolders", handler.getAllPublicFolders());
		return mapping.findForward("console");
	}

	/** A report definition chosen (reportId): a new working report, its criteria pages. */
	public ActionForward choose(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = state(request);
		// reportId must be numeric; parseInt throws on null or other text. Earlier criteria stay
		// in the state until the criteria post clears them.
		state.setReportId(Integer.parseInt(request.getParameter("reportId")));
		state.setReportType(ReportState.REPORT_TEMPLATE);
		return criteriaPages(mapping, request, state);
	}

	/** A saved report opened (reportId, savedId): its criteria, columns and sort, its criteria pages. */
	public ActionForward open(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = load(request);
		// isPublicReport tells a published saved report from one of the user's own.
		state.setReportType(state.getSavedReport().isPublicReport() ? ReportState.REPORT_SAVED_PUBLISHED
				: ReportState.REPORT_SAVED_TEMPLATE);
		return criteriaPages(mapping, request, state);
	}

	/**
	 * The criteria pages posted: every field but "action" is a criterion, a select left at its
	 * blank choice sets none. Then the columns page, or the criteria pages again while a required
	 * criterion is missing.
	 */
	public ActionForward criteria(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = state(request);
		// Cleared first so a criterion left blank on this post does not keep its earlier value.
		state.clearAllCriteria();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// Every other parameter is taken as a criterion, so any new field added to the pages
			// becomes a criterion too.
			if (!name.equals("action")) {
				List values = new ArrayList();
				String[] posted = request.getParameterValues(name);
				for (int i = 0; i < posted.length; i++) {
					// Values are trimmed and blanks dropped: "  ab " is stored as "ab", and a
					// field posting only blanks sets no criterion.
					if (posted[i].trim().length() > 0) {
						values.add(posted[i].trim());
					}
				}
				if (values.size() > 0) {
					state.setCriteria(name, (String[]) values.toArray(new String[values.size()]));
				}
			}
		}
		// When a required criterion is missing, the criteria already read stay in the state and
		// the pages are shown again.
		if (!handler(request).hasAllRequiredReportParams(state)) {
			request.setAttribute("message", "Choose every required criterion.");
			return criteriaPages(mapping, request, state);
		}
		return columnsPage(mapping, request, state);
	}

	/** The columns page again (from the results). */
	public ActionForward columns(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return columnsPage(mapping, request, state(request));
	}

	/**
	 * The columns page posted: the columns shown ("show") in the order given ("order.column"),
	 * the columns hidden from regular users ("hide", super users only), up to two sort columns
	 * ("sort1", "sort2") with their directions ("dir1", "dir2"). Then the first page of results.
	 */
	public ActionForward display(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = state(request);
		// Cleared so columns left unticked on this post disappear.
		state.clearAllColumnDisplays();
		String[] shown = request.getParameterValues("show");
		for (int i = 0; shown != null && i < shown.length; i++) {
			String order = request.getParameter("order." + shown[i]);
			// With no order posted, the column takes its place among the ticked columns, counted
			// from 1; the third ticked column gets "3".
			if (order == null || order.trim().length() == 0) {
				order = String.valueOf(i + 1);
			}
			state.setDisplayColumn(shown[i], "true", order.trim(), shown[i]);
		}
		// Hidden columns are reset only for super users; for everyone else the state's earlier
		// hidden columns stay as they were.
		if (state.isSuperUser()) {
			state.clearAllColumnShown();
			String[] hidden = request.getParameterValues("hide");
			for (int i = 0; hidden != null && i < hidden.length; i++) {
				state.setHiddenColumn(hidden[i], "true");
			}
		}
		state.clearAllColumnSort();
		// At most two sort levels: sort1 is given order "1" and sort2 order "2".
		for (int i = 1; i <= 2; i++) {
			String column = request.getParameter("sort" + i);
			if (column != null && column.trim().length() > 0) {
				// Any dir other than exactly DESCENDING, including none, sorts ascending.
				String direction = ReportProperty.DESCENDING.equals(request.getParameter("dir" + i))
						? ReportProperty.DESCENDING : ReportProperty.ASCENDING;
				state.setSortColumn(column, "true", String.valueOf(i), direction);
			}
		}
		// This post carries no "page", so run starts at page 1.
		return run(mapping, form, request, response);
	}

	/**
	 * A page of results ("page", and the column "sort" and "dir" displaytag asks for): the session's
	 * GeneralReport, with the columns shown as title and row property, and the user's folders to save
	 * it in.
	 */
	public ActionForward run(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportHandler handler = handler(request);
		ReportState state = state(request);
		int page = 1;
		try {
			// parseInt(null) also throws NumberFormatException, so a missing page gives page 1;
			// zero or negative numbers are passed on as they are.
			page = Integer.parseInt(request.getParameter("page"));
		} catch (NumberFormatException e) {
			// the first page
		}
		String sort = request.getParameter("sort");
		// Only "desc", in any case, sorts descending; anything else, or no dir, sorts ascending.
		boolean descending = "desc".equalsIgnoreCase(request.getParameter("dir"));
		// A new GeneralReport replaces the session's one on every page request; an empty sort is
		// passed as null, the same as no sort at all.
		request.getSession().setAttribute(GeneralReport.REPORT_KEY,
				new GeneralReport(PAGE_SIZE, page, sort == null || sort.length() == 0 ? null : sort, descending, handler, state));
		request.setAttribute("columns", shownColumns(handler, state));
		request.setAttribute("title", handler.getReportTitle(state.getReportId()));
		request.setAttribute("myFolders", handler.getMyFolders(user(request).getUserName()));
		return mapping.findForward("results");
	}

	/**
	 * The working report saved ("name", "description", "folderId"): as the user's new report, or
	 * over the saved report it was opened from when that is the user's own.
	 */
	public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = state(request);
		String userName = user(request).getUserName();
		state.setReportName(request.getParameter("name"));
		String description = request.getParameter("description");
		// A missing description is stored as empty text; name and notes are stored as given, null
		// included.
		state.setReportDescription(description == null ? "" : description);
		state.setReportNotes(request.getParameter("notes"));
		String folderId = request.getParameter("folderId");
		// A missing or empty folderId saves the report outside any folder; any other text must be
		// a number, or parseInt throws.
		state.setReportFolderId(folderId == null || folderId.length() == 0 ? SavedReport.NO_FOLDER_ID : Integer.parseInt(folderId));
		SavedReport saved = state.getSavedReport();
		boolean done;
		// Overwrites only when the report is already stored (savedId > 0) and the owner matches
		// this user, ignoring case; otherwise the report is saved as a copy.
		if (saved.getSavedId() > 0 && userName.equalsIgnoreCase(saved.getOwnerId())) {
			done = handler(request).saveReport(state);
		} else {
			// Reset so the copy does not carry the id of a public report or of another user's.
			saved.setSavedId(SavedReport.REPORT_NOT_SAVED_TO_DB_ID);
			done = handler(request).saveAsNewReport(state, userName, userName);
		}
		request.setAttribute("message", done ? "Report saved." : "The report was not saved.");
		return unspecified(mapping, form, request, response);
	}

	/** The working report, saved, published for everyone. */
	public ActionForward publish(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = state(request);
		// A report never saved (savedId 0 or less) is not published; the && skips the handler call
		// in that case.
		boolean done = state.getSavedReport().getSavedId() > 0
				&& handler(request).publishReport(state, user(request).getUserName());
		request.setAttribute("message", done ? "Report published." : "Save the report before publishing it.");
		return unspecified(mapping, form, request, response);
	}

	/** A saved report (reportId, savedId) deleted. */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportState state = load(request);
		boolean done = handler(request).deleteReport(state);
		// Dropped from the working state whatever the delete returned.
		state.removedSavedReport();
		request.setAttribute("message", done ? "Report deleted." : "The report was not deleted.");
		return unspecified(mapping, form, request, response);
	}

	/** A folder of the user's made ("folderName"). */
	public ActionForward createFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Folders made here are always of the kind FOLDER_FOR_MY_REPORT, owned by the current
		// user.
		handler(request).createFolder(request.getParameter("folderName"), ReportFolder.FOLDER_FOR_MY_REPORT,
				user(request).getUserName());
		return unspecified(mapping, form, request, response);
	}

	/** A folder ("folderId") renamed ("folderName"). */
	public ActionForward renameFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		handler(request).renameFolder(Integer.parseInt(request.getParameter("folderId")), request.getParameter("folderName"));
		return unspecified(mapping, form, request, response);
	}

	/** A folder ("folderId") deleted, its reports moved out of it ("reports" = "move") or deleted. */
	public ActionForward deleteFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		handler(request).deleteFolder(Integer.parseInt(request.getParameter("folderId")),
				"move".equals(request.getParameter("reports")));
		return unspecified(mapping, form, request, response);
	}

	// ---------------------------------------------------------------- pages

	private ActionForward criteriaPages(ActionMapping mapping, HttpServletRequest request, ReportState state) {
		ReportHandler handler = handler(request);
		List pages = new ArrayList();
		// Keeps the order of CRITERIA_PAGES; the handler decides, page by page, whether this
		// report uses that page.
		for (int i = 0; i < CRITERIA_PAGES.length; i++) {
			if (handler.showPage(CRITERIA_PAGES[i], state)) {
				pages.add(CRITERIA_PAGES[i]);
			}
		}
		request.setAttribute("pages", pages);
		request.setAttribute("title", handler.getReportTitle(state.getReportId()));
		request.setAttribute("description", handler.getReportDescription(state.getReportId()));
		return mapping.findForward("criteria");
	}

	private ActionForward columnsPage(ActionMapping mapping, HttpServletRequest request, ReportState state) {
		request.setAttribute("allColumns", handler(request).getColumnNames(state));
		request.setAttribute("title", handler(request).getReportTitle(state.getReportId()));
		return mapping.findForward("columns");
	}

	/** The columns shown, in their order: {title, row property (the view's column, lower case)}. */
	static List shownColumns(ReportHandler handler, ReportState state) {
		// Copied so that sorting does not reorder the handler's own list.
		List names = new ArrayList(handler.getDisplayColumns(state));
		final ReportState s = state;
		// Ascending by ordering. The sort is stable, so columns with equal orders keep the
		// handler's order; subtraction compares correctly while order numbers stay small.
		Collections.sort(names, new Comparator() {
			public int compare(Object a, Object b) {
				return s.displayColumnOrdering((String) a) - s.displayColumnOrdering((String) b);
			}
		});
		List columns = new ArrayList();
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = (String) it.next();
			String column = handler.getDbColNameForDisplayCol(state.getReportId(), name);
			// Lower-cased to match the row properties, e.g. "LAST_NAME" becomes "last_name".
			columns.add(new String[] {state.displayColumnAlias(name), column.toLowerCase()});
		}
		return columns;
	}

	// ---------------------------------------------------------------- session

	/** The working report, with the saved report (reportId, savedId) loaded into it. */
	private ReportState load(HttpServletRequest request) {
		ReportState state = state(request);
		state.setReportId(Integer.parseInt(request.getParameter("reportId")));
		// savedId must be numeric; the saved report's criteria, columns and sort are loaded into
		// the session's state.
		handler(request).loadSavedReportInfoToReportState(Integer.parseInt(request.getParameter("savedId")), state);
		return state;
	}

	private static User user(HttpServletRequest request) {
		// Expects a logged-in user under "activeUser"; without one, callers that ask getUserName
		// throw NullPointerException.
		return (User) request.getSession().getAttribute("activeUser");
	}

	/**
	 * Created on first use and kept in the session, so the definitions it caches are built once
	 * per session.
	 */
	private static ReportHandler handler(HttpServletRequest request) {
		HttpSession session = request.getSession();
		ReportHandler handler = (ReportHandler) session.getAttribute(HANDLER_KEY);
		if (handler == null) {
			handler = new ReportHandler();
			session.setAttribute(HANDLER_KEY, handler);
		}
		return handler;
	}

	private static ReportState state(HttpServletRequest request) {
		HttpSession session = request.getSession();
		ReportState state = (ReportState) session.getAttribute(STATE_KEY);
		// Built once per session; the super-user flag is set at that point and never rechecked.
		if (state == null) {
			state = new ReportState();
			User user = user(request);
			state.setUser(user);
			state.setSuperUser(ReportHandler.isSuperUser(user.getUserName()));
			session.setAttribute(STATE_KEY, state);
		}
		return state;
	}
}
