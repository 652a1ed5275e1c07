/*
 * Queues the applicants held in the session for a welcome letter mailing. execute first saves a
 * report request under a new sequence id. Only if that save succeeds does it insert
 * reports.records rows for the applicants who have a campus email, then copy those record ids into
 * reports.mailings. Each step reports success or failure by appending a message to the shared
 * results list instead of throwing, and the results forward shows those messages. Each helper
 * opens and closes its own connection.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.exchange.EmailAccountLoader;
import edu.renvedex.saa.exchange.EmailAccountRetriever;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QueueWelcomeLetterAction extends PortalAction {

	/**
	 * Looks for the term in order: the session attribute MAILINGS_TERM, then MAILINGS_TERM in the
	 * currentparams hash, then ADMIT_TERM in that hash. Returns null if none of these is set.
	 */
	public String getCurrentMailingTerm(HttpServletRequest request) {

		HashMap hmParams = getHash("currentparams");
		String term = (String)request.getSession().getAttribute("MAILINGS_TERM");
		
		if (term == null) {
			term = (String)hmParams.get("MAILINGS_TERM");
		}
		if (term == null) {
			term = (String)hmParams.get("ADMIT_TERM");
		}

		return term;
	}
	
	public ActionForward execute
		(ActionMapping actionMapping, 
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws Exception
	{

        // Retrieve current applicant subset and add them to the welcome letter queue
		ArrayList applicantSubset = (ArrayList) httpServletRequest.getSession().getAttribute("active_applicant_subset");
		String term = getCurrentMailingTerm(httpServletRequest);
		ArrayList results = getActionResults(httpServletRequest);
		// With no subset in the session nothing is written to the database, and the message
		// explains why.
		if (applicantSubset == null) {
			results.add("No applicants are selected, so no report request was created.");
			return actionMapping.findForward("results");
		}
		// A value of -1 means the request row was not saved, so neither queueing step runs. The
		// matching error message is already in results.
		int reportid = insertReportRequest(results, httpServletRequest);
		if (reportid != -1) {
			// Passing true selects the student-join query in queueApplicants.
			queueApplicants(applicantSubset, reportid, term, results, true);
			// This must run after queueApplicants, because it copies the reports.records rows that
			// step inserted for this reportid.
			queueMailings(reportid, results);
		}
		
		return actionMapping.findForward("results");
		
	}
	

	/**
	 * There are two catch levels. The outer one covers the sequence lookup and the inner one
	 * covers the save, and in either case retval stays -1. The id is returned only after a
	 * successful save. For example, sequence value 512 adds "Report request #512 was created." and
	 * returns 512.
	 */
	private int insertReportRequest(ArrayList results, HttpServletRequest request) {

		int reportid = -1;
		int retval = -1;
		
		try {
			reportid = FactoryManager.getNextSequenceNumber("str9.reports_seq");
			MailingFactory mailingFactory = (MailingFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
			Mailing r = new Mailing();
			r.setReportId(reportid);
			r.setType(3);
			// The request must be authenticated, because the creator is taken from the principal's
			// name.
			r.setCreatedBy(request.getUserPrincipal().getName());
			try {
				mailingFactory.save(r, FactoryManager.INSERT);
				results.add("Report request #" + reportid + " was created.");
				retval = reportid;
			}
			catch (SQLException sqle) {
				results.add("The report request could not be created.  The error was: " + sqle.getMessage());
			}
		}
		catch (SQLException sqle) {
			results.add("The report could not be created at this time due to a problem accessing the database.  Please try again later.  The error was: " + sqle.getMessage());					
		}

		return retval;
	}
	
	
	// Populate the reports.mailings table with a reference  to a reports.records row
	public void queueMailings(int reportid, ArrayList results) {
		
		Connection con = ConnectionFactory.getConnection();
		StringBuffer sb = new StringBuffer();
		
		// reportid is an int, so appending it puts only digits into the SQL. Every records row of
		// this report is copied.
		sb.append("INSERT INTO reports.mailings(recordid) ");
		sb.append("SELECT recordid ");
		sb.append("FROM reports.records ");
		sb.append("WHERE reportid = ").append(reportid);

		try {
			Statement s = con.createStatement();
			s.execute(sb.toString());
			s.close();
			results.add("The mailing was successfully created.");
		}
		catch (SQLException sqle) {
			results.add("The mailing could not be successfully created.  The error was: " + sqle.getMessage());
		}
		finally {
			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
			}
			catch (SQLException sqle) {
				// ignore
			}
		}

	}


	/**
	 * Looks up Student rows by the applicants' idnums, fetches their email accounts and stores the
	 * email mappings. It then splits the applicants into those with an email and those without,
	 * and inserts records only for the first group. The second group is listed by name in results.
	 */
	public void queueApplicants(Collection recipients, int reportid, String term, ArrayList results, boolean queueAsStudents) {
		
		Connection con = ConnectionFactory.getConnection();

	    List ssns = new ArrayList();
		Iterator it = recipients.iterator();
		while (it.hasNext()) {
			Applicant app = (Applicant) it.next();
			ssns.add(app.getIdnum());
		}

		StudentFactory sf = (StudentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
		Collection students = sf.getBySsn(ssns);
		
		// May be null when the email lookup fails; an empty map is used then.
		Map emailMap = getEmailAccountsCombined(students);
		if (emailMap == null) {
			emailMap = new HashMap();
		}
		
		Map studentMap = new HashMap();
		Iterator itStudent = students.iterator();
		while (itStudent.hasNext()) {
			Student stud = (Student) itStudent.next();
			// The map is keyed by SSN, and later lookups use each applicant's idnum as the key.
			studentMap.put(stud.getSSN(), stud);
		}
		
		// A failure while storing the email mappings is swallowed, so queueing still goes ahead.
		try {
			EmailAccountLoader eal = new EmailAccountLoader();
			eal.insertMappings(new ArrayList(students), emailMap, con);
		}
		catch (SQLException sqle) {
			// ignore
		}

		List applicantsWithEmail = new ArrayList();
		List applicantsWithoutEmail = new ArrayList();
		
		it = recipients.iterator();
		while (it.hasNext()) {
			// split the queues here into two: those with email addr
			// and those without.
			Applicant app = (Applicant) it.next();
			// An applicant with no matching student, or whose student's UcId has no email entry,
			// is put on the without-email list.
			Student stud = (Student)studentMap.get(app.getIdnum());
			if (stud != null) {
				String emailAddr = (String)emailMap.get(stud.getUcId());
				if (emailAddr != null) {
					applicantsWithEmail.add(app);
				}
				else {
					applicantsWithoutEmail.add(app);
				}
			}
			else {
				applicantsWithoutEmail.add(app);
			}
		}
		
		try {
			// Autocommit is off, so the insert is committed only by con.commit() after the
			// messages are built. On an SQLException the connection is closed without that commit.
			con.setAutoCommit(false);
			StringBuffer sb = new StringBuffer("INSERT INTO reports.records(reportid, personid, persontype, term, curric, arg1) ");
			sb.append("select ");
			sb.append(reportid);
			// When false, rows of person type 'A' are built from admit_application using the
			// applicant idnum. When true, tstudent is joined on ssn and rows of type 'S' use the
			// student idnum cast to CHAR(10).
			if (!queueAsStudents) {
				sb.append(", idnum, 'A', qrtr_applied_for, curric, degobj FROM admit.admit_application WHERE qrtr_applied_for = ?");
				sb.append(" AND idnum in (");
			}
			else {
				sb.append(", CAST(a.idnum AS CHAR(10)), 'S', b.qrtr_applied_for, b.curric, b.degobj FROM reginfo.tstudent a INNER JOIN admit.admit_application b ON a.ssn = b.idnum WHERE b.qrtr_applied_for = ?");
				sb.append(" AND b.idnum in (");
			}
			it = applicantsWithEmail.iterator();
			int i = 0;
			Applicant app;
			// Adds one placeholder per applicant with an email. For example, three applicants give
			// "in (?, ?, ?)".
			while (it.hasNext()) {
				app = (Applicant)it.next();
				if (i > 0) {
					sb.append(", ");
				}
				sb.append("?");
				i++;
			}
			sb.append(")");
			PreparedStatement ps = con.prepareStatement(sb.toString());
			// Parameter 1 is the term, so the idnums start at index 2. They follow the same
			// iteration order used to build the placeholders.
			int paramIndex = 1;
			ps.setString(paramIndex++, term);
			it = applicantsWithEmail.iterator();
			while (it.hasNext()) {
				app = (Applicant)it.next();
				ps.setString(paramIndex++, String.valueOf(app.getIdnum()));
			}
			ps.execute();
			ps.close();
			results.add("The selected applicants (term '" + term + "') were queued for the welcome letter mailing.");

			if (applicantsWithoutEmail.size() > 0) {
				StringBuffer sbNoEmail = new StringBuffer();
				// Each excluded applicant appears as "First Last (idnum)", with entries separated
				// by commas.
				for (int j = 0; j < applicantsWithoutEmail.size(); j++) {
					if (j > 0) {
						sbNoEmail.append(", ");
					}
					app = (Applicant)applicantsWithoutEmail.get(j);
					sbNoEmail.append(app.getFirstName()).append(" ").append(app.getLastName()).append(" (").append(app.getIdnum()).append(")");
				}
				results.add("Not all applicants had campus email addresses.  The following applicants were excluded from the queue action due to a missing campus email address: " + sbNoEmail.toString());
			}

			con.commit();
		}
		catch (SQLException sqle) {
			results.add("The applicants could not be queued.  The error was: " + sqle.getMessage());
		}
		finally {
			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
			}
			catch (SQLException sqle) {
				// ignore
			}
		}

	}

	
	
	/**
	 * getEmailAccountsCombined will return a map of email 
	 * accounts for a collection of students.
	 * 
	 *  @param  col  Collection of Student Objects
	 *  @return      Map of Remedy Email Accounts, or null on error
	 */
	public Map getEmailAccountsCombined (Collection col) {
		
		Connection oracleConnection = null;
		Map map = null;
		
		try {
			
			// connection to remedy use connection factory.
			oracleConnection = ConnectionFactory.getRemedyConnection();			
			
			// send back results
			map = EmailAccountRetriever.retrieveEmailAccountsCombined (col, oracleConnection);
			
		}
		catch (Exception e) {
			// Any exception, including a failure to connect, is only printed. map then stays null
			// and the caller falls back to an empty map.
			System.err.println("(QueueWelcomeLetterAction.java) " + e.getMessage());
		}
		finally {
			// close the connection
			ConnectionFactory.closeConnection(oracleConnection);
		}		
		
		return map;
		
	}	
	
}
