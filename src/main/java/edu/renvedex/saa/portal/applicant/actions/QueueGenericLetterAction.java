/*
 * Queues a letter mailing for the applicants selected in the session, with the letter type taken
 * from the reportType request parameter. execute parses the type and stores it on the request, and
 * insertReportRequest then saves a Mailing row of that type. queueApplicants copies the selected
 * people into reports.records under the new report id, as applicants or, for type 4, as students.
 * queueMailings then adds one reports.mailings row per record. The last two steps run only when
 * the request row got an id, and each outcome is added to the results list instead of thrown.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QueueGenericLetterAction extends PortalAction
{
	/**
	 * Takes the first term found: the session attribute MAILINGS_TERM, then the MAILINGS_TERM and
	 * then the ADMIT_TERM entry of currentparams; null when none is set.
	 */
	public String getCurrentMailingTerm(HttpServletRequest req)
	{
		HashMap hmParams = getHash("currentparams");
        String term = (String)req.getSession().getAttribute("MAILINGS_TERM");
        if (null==term) term = (String)hmParams.get("MAILINGS_TERM");
        if (null==term) term = (String)hmParams.get("ADMIT_TERM");
        return term;
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception
	{
		ArrayList applicantSubset = (ArrayList)req.getSession().getAttribute("active_applicant_subset");
		String term = this.getCurrentMailingTerm(req);
		String reportType = req.getParameter("reportType");
		Integer iReportType = null;
		// A non-numeric value throws NumberFormatException out of execute; a missing one leaves
		// the type null.
		if (null != reportType) iReportType = new Integer(reportType);
		// Must happen before insertReportRequest, which reads the type from this request
		// attribute.
		req.setAttribute("reportType", iReportType);
		
		ArrayList results = getActionResults(req);
		if (null == applicantSubset)
		{
			results.add("No applicants are selected, so no report request was created.");
			return mapping.findForward("results");
		}
		int reportid = insertReportRequest(results, req);
		if (-1 != reportid)
		{
			// report type 4 queues the selected people as students
			boolean queueAsStudents = null != iReportType && iReportType.intValue()==4;
			queueApplicants(applicantSubset, reportid, term, results, queueAsStudents);
			queueMailings(reportid, results);
		}

		return mapping.findForward("results");
	}


	private int insertReportRequest(ArrayList results, HttpServletRequest req)
	{
		int retval = -1;
		try
		{
			Integer reportType = (Integer)req.getAttribute("reportType");
			int reportid = FactoryManager.getNextSequenceNumber("str9.reports_seq");
			MailingFactory factory = (MailingFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
			Mailing mailing = new Mailing();
			mailing.setReportId(reportid);
			// Passed as parsed, so it is null when the request had no reportType.
			mailing.setType(reportType);
			mailing.setCreatedBy(req.getUserPrincipal().getName());
			try
			{
				factory.save(mailing, FactoryManager.INSERT);
				results.add(new StringBuffer().append("Report request #").append(reportid).append(" was created.").toString());
				retval = reportid;
			} catch (SQLException sqle)
			{
				results.add(new StringBuffer()
						.append("The report request could not be created.  The error was: ")
						.append(sqle.getMessage()).toString());
			}
		} catch (SQLException sqle)
		{
			results.add(new StringBuffer()
					.append(
							"The report could not be created at this time due to a problem accessing the database.  Please try again later.  The error was: ")
					.append(sqle.getMessage()).toString());
		}
		return retval;
	}

	public void queueMailings(int reportid, ArrayList results)
	{
		// Only recordid is filled; no address lookup runs for these mailing rows.
		String sql = new StringBuffer().append("INSERT INTO reports.mailings(recordid) SELECT recordid FROM reports.records WHERE reportid = ").append(reportid).toString();
		Connection con = ConnectionFactory.getConnection();
		try
		{
			Statement stmt = con.createStatement();
			stmt.execute(sql);
			results.add("The mailing was successfully created.");
		} catch (SQLException sqle)
		{
			results.add(new StringBuffer().append(
					"The mailing could not be successfully created.  The error was: ").append(
					sqle.getMessage()).toString());
		} finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}
	

	public void queueApplicants(Collection recipients, int reportid, String term, ArrayList results, boolean queueAsStudents)
	{
		Connection con = ConnectionFactory.getConnection();
		try
		{
			// With autocommit off, the insert takes effect only at the commit below.
			con.setAutoCommit(false);
			StringBuffer sb = new StringBuffer("INSERT INTO reports.records(reportid, personid, persontype, term, curric, arg1) ");
			sb.append("select ");
			sb.append(reportid);
			if (!queueAsStudents)
			{
				sb.append(", idnum, 'A', qrtr_applied_for, curric, degobj FROM admit.admit_application WHERE qrtr_applied_for = '");
				sb.append(escapeSql(term));
				sb.append("' AND idnum in (");
			} else
			{
				// In student mode the person id is the student's own idnum cast to CHAR(10), with
				// type S and the current term as a literal. Because of the inner join on a.ssn =
				// b.idnum, a selected applicant with no tstudent row gets no record.
				sb.append(new StringBuffer().append(", CAST(a.idnum AS CHAR(10)), 'S', '").append(escapeSql(term)).append("', b.curric, b.degobj FROM reginfo.tstudent a INNER JOIN admit.admit_application b ON a.ssn = b.idnum WHERE b.qrtr_applied_for = '").toString());
				sb.append(escapeSql(term));
				// The selected ids are matched against the application's idnum, not the student
				// idnum.
				sb.append("' AND b.idnum in (");
			}
			Iterator it = recipients.iterator();
			// i only decides whether a comma precedes the next id, so ids 101 and 102 give '101',
			// '102' in either mode.
			int i = 0;
			while (it.hasNext())
			{
				Applicant applicant = (Applicant)it.next();
				if (i>0) sb.append(", ");
				sb.append("'");
				sb.append(escapeSql(applicant.getIdnum()));
				sb.append("'");
				i++;
			}
			sb.append(")");
			Statement stmt = con.createStatement();
			stmt.execute(sb.toString());
			results.add(new StringBuffer().append("The selected applicants (term '").append(term).append("') were queued for the admission letter mailing.").toString());
			con.commit();			
		} catch (SQLException sqle)
		{
			results.add(new StringBuffer().append(
					"The applicants could not be queued.  The error was: ").append(
					sqle.getMessage()).toString());
		} finally
		{
			try 
			{
				if (null!=con && !con.isClosed()) con.close();
			} catch (SQLException sqle) {}
		}
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
}
