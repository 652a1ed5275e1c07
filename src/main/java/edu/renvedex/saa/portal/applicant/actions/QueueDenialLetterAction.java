/*
 * Queues a mailing for the applicants selected in the session. It creates a report request row,
 * then copies each matching admission application for the current term into reports.records under
 * the new report id. It then adds one reports.mailings row per record and gives each an address.
 * execute runs these steps in that order, and the later steps run only when the request row got an
 * id, since both select rows by that id. Each step adds its success or SQL error message to the
 * shared results list instead of throwing, and every path ends at the results forward.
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

public class QueueDenialLetterAction extends PortalAction
{
	/**
	 * Takes the first term found: the session attribute MAILINGS_TERM, then the MAILINGS_TERM
	 * entry and then the ADMIT_TERM entry of the currentparams hash; returns null when none is
	 * set.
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

		ArrayList results = getActionResults(req);
		// Without a selection nothing is written to the database; only the message is shown.
		if (null == applicantSubset)
		{
			results.add("No applicants are selected, so no report request was created.");
			return mapping.findForward("results");
		}
		int reportid = insertReportRequest(results, req);
		// -1 means the request row was not saved, and the reason is already in results.
		if (-1 != reportid)
		{
			// Records must exist before queueMailings runs, because it copies them by report id.
			// If queueing fails, queueMailings still runs and finds no records.
			queueApplicants(applicantSubset, reportid, term, results);
			queueMailings(reportid, results);
		}

		return mapping.findForward("results");
	}


	/**
	 * Uses the next reports sequence value as the report id and saves a Mailing of type 2 created
	 * by the current login name. The outer catch covers sequence and factory lookup errors, and
	 * the inner catch covers the insert; either leaves -1. If no user is authenticated,
	 * getUserPrincipal returns null and getName throws, which is not caught here.
	 */
	private int insertReportRequest(ArrayList results, HttpServletRequest req)
	{
		int retval = -1;
		try
		{
			int reportid = FactoryManager.getNextSequenceNumber("str9.reports_seq");
			MailingFactory factory = (MailingFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
			Mailing mailing = new Mailing();
			mailing.setReportId(reportid);
			mailing.setType(2);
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

	/**
	 * Adds one reports.mailings row for every reports.records row of this report, then gives each
	 * the applicant's permanent address, else the local one. If no records exist for the
	 * reportid, no rows are inserted, and the success message is still added.
	 */
	public void queueMailings(int reportid, ArrayList results)
	{
		String sql = new StringBuffer().append("INSERT INTO reports.mailings(recordid) SELECT recordid FROM reports.records WHERE reportid = ").append(reportid).toString();
        // Sets addressid to a PER address with a non-null first line and null invalidated. max
        // takes the highest addressid when several match, and a record with none gets NULL.
        StringBuffer sb = new StringBuffer("UPDATE reports.mailings m set addressid =\n");
        sb.append("(SELECT max(c.addressid) FROM \n");
        sb.append("reports.records a \n");
        sb.append("INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n");
        sb.append("INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n");
        sb.append("c.type='PER' \n");
        sb.append("and c.line1 is not null \n");
        sb.append("and invalidated is null and a.recordid = m.recordid and a.reportid = ");
        sb.append(reportid);
        sb.append(")\n");
        sb.append("WHERE \n");
        sb.append("m.addressid is NULL AND m.recordid IN (SELECT recordid FROM reports.records WHERE reportid = ");
        sb.append(reportid);
        sb.append(")");
        String updatePermSQL = sb.toString();
        
        // Same query for LOC addresses. Its WHERE only touches rows still NULL, so running it
        // second keeps any permanent address found first; swapping the two statements would prefer
        // the local one.
        sb = new StringBuffer("UPDATE reports.mailings m set addressid =\n");
        sb.append("(SELECT max(c.addressid) FROM \n");
        sb.append("reports.records a \n");
        sb.append("INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n");
        sb.append("INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n");
        sb.append("c.type='LOC' \n");
        sb.append("and c.line1 is not null \n");
        sb.append("and invalidated is null and a.recordid = m.recordid and a.reportid = ");
        sb.append(reportid);
        sb.append(")\n");
        sb.append("WHERE \n");
        sb.append("m.addressid is NULL AND m.recordid IN (SELECT recordid FROM reports.records WHERE reportid = ");
        sb.append(reportid);
        sb.append(")");
        String updateLocalSQL = sb.toString();

		Connection con = ConnectionFactory.getConnection();
		try
		{
			Statement stmt = con.createStatement();
			// The statements run in this order; an error stops the rest, and only the error
			// message is added.
			stmt.execute(sql);
			stmt.execute(updatePermSQL);
			stmt.execute(updateLocalSQL);
			results.add("The mailing was successfully created.");
		} catch (SQLException sqle)
		{
			results.add(new StringBuffer().append(
					"The mailing could not be successfully created.  The error was: ").append(
					sqle.getMessage()).toString());
		} finally
		{
			try 
			{
				if (null!=con && !con.isClosed()) con.close();
			} catch (SQLException sqle) {}
		}
	}
	

	public void queueApplicants(Collection recipients, int reportid, String term, ArrayList results)
	{
		Connection con = ConnectionFactory.getConnection();
		try
		{
			// With autocommit off, the insert takes effect only at the commit below.
			con.setAutoCommit(false);
			StringBuffer sb = new StringBuffer("INSERT INTO reports.records(reportid, personid, persontype, term, curric, arg1) ");
			sb.append("select ");
			sb.append(reportid);
			// Only applications whose qrtr_applied_for equals the current term are copied, so an
			// applicant without one for that term gets no record. A null term is rendered as the
			// text null by escapeSql.
			sb.append(", idnum, 'A', qrtr_applied_for, curric, degobj FROM admit.admit_application WHERE qrtr_applied_for = '");
			sb.append(escapeSql(term));
			sb.append("' AND idnum in (");
			Iterator it = recipients.iterator();
			// i only decides whether a comma precedes the next id: ids 101 and 102 give '101',
			// '102'. An empty collection leaves the list as in ().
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
