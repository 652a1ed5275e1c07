/*
 * Queues the applicants selected in the session for an admission-letter mailing. execute first
 * creates a report request through the Mailing factory to get a report id. queueApplicants then
 * inserts one reports.records row per selected applicant whose application matches the mailing
 * term. queueMailings turns those records into reports.mailings rows and gives each one an
 * address. The two queue steps run only when a report id was obtained, and the records must exist
 * before the mailings are built from them. Each step writes its outcome into the request's
 * action-results list.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Queues the selected applicants for the admission letter mailing.
 *
 */
public class QueueAdmissionLetterAction extends PortalAction {

	/**
	 * Picks the term from the session's MAILINGS_TERM first, then from the "currentparams" map
	 * under MAILINGS_TERM, then ADMIT_TERM; if none is set, the result is null.
	 */
	public String getCurrentMailingTerm(HttpServletRequest request) {
		
		HashMap hmParams = getHash("currentparams");
		String term = (String) request.getSession().getAttribute("MAILINGS_TERM");
		
		if (term == null) {
			term = (String)hmParams.get("MAILINGS_TERM");
		}
		
		if (term == null) {
			term = (String)hmParams.get("ADMIT_TERM");
		}
		
		return term;
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// This list holds Applicant objects; without one no report is created.
		ArrayList applicants = (ArrayList)request.getSession().getAttribute("active_applicant_subset");
		String term = getCurrentMailingTerm(request);

		ArrayList results = getActionResults(request);		
		if (applicants == null) {
			results.add("No applicants are selected, so no report request was created.");
			return mapping.findForward("results");
		}
		// A return of -1 means the request could not be created, and the message is already in
		// results.
		int reportid = insertReportRequest(results,request);
			
		if (reportid != -1) {
			// Records must be inserted before queueMailings runs, because that method builds
			// mailings from the records of this report id.
			queueApplicants(applicants, reportid, term, results);
			queueMailings(reportid,results);
		}
	
		return mapping.findForward("results");
	
	}

	/**
	 * Inserts a new report request into the database.
	 * 
	 * @param results
	 * @param request
	 * @return the id of the new report, or -1 if it could not be created
	 */
	private int insertReportRequest(ArrayList results, HttpServletRequest request) {
		
		int retval = -1;
		
		try {
		
		// The sequence value becomes the report id shared by the Mailing row, the records and the
		// mailings. A failure here is reported by the outer catch, and a failed save by the inner
		// one; both leave retval at -1.
		int reportid = FactoryManager.getNextSequenceNumber("str9.reports_seq");
		MailingFactory factory = (MailingFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
		Mailing mailing = new Mailing();
		mailing.setReportId(reportid);
		mailing.setType(1);
		mailing.setCreatedBy(request.getUserPrincipal().getName());
		
		try {
			factory.save(mailing,FactoryManager.INSERT);
			results.add("Report request #" + reportid + " was created.");
			retval = reportid;
		} catch (SQLException sqle) {
			results.add("The report request could not be created.  The error was: " + sqle.getMessage());
		}
		
		} catch (SQLException sqle) {
			results.add("The report could not be created at this time due to a problem accessing the database.  Please try again later.  The error was: " + sqle.getMessage());
		}
				
		return retval;
		
	}
		
	/**
	 * Inserts mailing records into the database for the records of the given report id.
	 * 
	 * @param reportid
	 * @param results
	 */
	public void queueMailings(int reportid, ArrayList results) {
		
		// Creates one mailing row for every record of this report, with no address yet.
		String sql = "INSERT INTO reports.mailings(recordid) SELECT recordid FROM reports.records WHERE reportid = " + reportid;
				
		// Gives each mailing the applicant's newest active permanent address (the highest
		// address id), and then fills any still-empty rows with the local address. Both updates
		// are executed after the insert.
		StringBuffer sbPer = new StringBuffer();
		sbPer.append("UPDATE reports.mailings m set addressid =\n");
		sbPer.append("(SELECT max(c.addressid) FROM \n");
		sbPer.append("reports.records a \n");
		sbPer.append("INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n");
		sbPer.append("INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n");
		sbPer.append("c.type='PER' \n");
		sbPer.append("and c.line1 is not null \n");
		sbPer.append("and c.status = 'A' \n");
		// max(c.addressid) picks one row per mailing. For example, active permanent addresses 10
		// and 14 give 14. With no match the subquery yields NULL, and the row stays open for the
		// local-address pass.
		sbPer.append("and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ")\n");
		sbPer.append("WHERE \n");
		sbPer.append("m.addressid is NULL AND m.recordid IN (SELECT recordid FROM reports.records WHERE reportid = " + reportid + ")");
		
		StringBuffer sbLoc = new StringBuffer();
		sbLoc.append("UPDATE reports.mailings m set addressid =\n");
		sbLoc.append("(SELECT max(c.addressid) FROM \n");
		sbLoc.append("reports.records a \n");
		sbLoc.append("INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n");
		sbLoc.append("INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n");
		sbLoc.append("c.type='LOC' \n");
		sbLoc.append("and c.line1 is not null \n");
		sbLoc.append("and c.status = 'A' \n");
		sbLoc.append("and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ")\n");
		sbLoc.append("WHERE \n");
		// The "m.addressid is NULL" filter keeps this pass from overwriting the permanent
		// addresses set by sbPer; running it first would reverse that precedence.
		sbLoc.append("m.addressid is NULL AND m.recordid IN (SELECT recordid FROM reports.records WHERE reportid = " + reportid + ")");
		
		Connection con = ConnectionFactory.getConnection();
		
		try {
		// The three statements must run in this order: insert, then permanent address, then local
		// address fallback.
		con.createStatement().execute(sql);
		con.createStatement().execute(sbPer.toString());
		con.createStatement().execute(sbLoc.toString());
		results.add("The mailing was successfully created.");
		} catch (SQLException sqle) {
			results.add("The mailing could not be successfully created.  The error was: " + sqle.getMessage());
		} finally {
			try { if (con != null && !(con.isClosed())) { con.close(); }} catch (SQLException sqle) { }
		}
	
	}
	public void queueApplicants(Collection recipients, int reportid, String term, ArrayList results) {
		Connection con = ConnectionFactory.getConnection();
		try {	
			con.setAutoCommit(false);
			StringBuffer sb = new StringBuffer("INSERT INTO reports.records(reportid, personid, persontype, term, curric, arg1) ");
			sb.append("select ");
			sb.append(reportid);
			// Only applicants with an admit application for the given term get a record; degobj is
			// copied into arg1. A null term matches no rows under SQL comparison rules.
			sb.append(", idnum, 'A', qrtr_applied_for, curric, degobj FROM admit.admit_application WHERE qrtr_applied_for = ?");
			sb.append(" AND idnum in (");
			
			// collect the applicant ids to bind as parameters
			ArrayList ids = new ArrayList();
			Iterator it = recipients.iterator();
			int i = 0;
			while (it.hasNext()) {
				Applicant applicant = (Applicant)it.next();
				if (i > 0) {
					sb.append(", ");
				}
				// One placeholder per applicant. For example, three applicants give "idnum in (?,
				// ?, ?)", bound below as parameters 2 to 4 after the term in parameter 1.
				sb.append("?");
				ids.add(applicant.getIdnum());
				i++;
			}
			sb.append(")");
			PreparedStatement pstmt = con.prepareStatement(sb.toString());
			pstmt.setString(1, term);
			for (int j = 0; j < ids.size(); j++) {
				pstmt.setString(j + 2, (String) ids.get(j));
			}
			pstmt.execute();
			results.add("The selected applicants (term '" + term + "') were queued for the admission letter mailing.");
			// The commit follows the insert, so the records become visible to queueMailings, which
			// uses a separate connection, only after this point.
			con.commit();
		} catch (SQLException sqle) {
			results.add("The applicants could not be queued.  The error was: " + sqle.getMessage());
		} finally {
			try { if (con != null && !(con.isClosed())) { con.close(); }} catch (SQLException sqle) { }
		}
		
		
		
	}

}
