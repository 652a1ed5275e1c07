/*
 * Assigns test records that had no automatic match to applicants whose identifier a user typed in.
 * execute picks the TOEFL or GRE path from the 'type' parameter. Both paths read the 'matches'
 * session list and take each non-blank 'ssnForN' parameter as the identifier for the Nth match.
 * They look that identifier up through the applicant factory and migrate only when exactly one
 * applicant is found. All updates for one request share a single transaction, and outcomes are
 * reported in the 'messages' request attribute.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.ets.TestMatch;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action incorporates connections between admissions test
 * records and admissions applications.
 */
public class ApplicantsMigrateUnmatchedTestRecords extends PortalAction
{
	/**
	 * Handles the TOEFL path; it differs from migrateGreScores only in building its migration SQL
	 * with getMigrationQueryToefl.
	 */
	public ActionForward migrateToeflScores(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		SimpleDateFormat sdfSISIn = new SimpleDateFormat("yyyyMMdd");
		boolean updateDateOfBirth = (request.getParameter("updateDob") != null);

		ArrayList messages = (ArrayList)request.getAttribute("messages");
		if (messages == null) messages = new ArrayList();
		request.setAttribute("messages", messages);

		// examine request parameters to grab user ssn entry

		Enumeration e = request.getParameterNames();
		ArrayList matches = (ArrayList)request.getSession().getAttribute("matches");
		ArrayList matchesToMigrate = new ArrayList();

		while (e.hasMoreElements()) {
				String parameterName = (String)e.nextElement();
				if (parameterName.startsWith("ssnFor")) {
					String parameterValue = request.getParameter(parameterName);
					// The suffix after 'ssnFor' is a one-based position in the session list, so
					// 'ssnFor2' refers to matches.get(1). A non-numeric suffix throws
					// NumberFormatException, which is not caught here and leaves the method
					// through its throws clause.
					int matchIndex = Integer.parseInt(parameterName.substring("ssnFor".length()));
					TestMatch testMatch = (TestMatch)matches.get(matchIndex - 1);
					// Blank entries are skipped, so only rows where the user typed something are
					// migrated. The typed value is set on the TestMatch object held in the
					// session, so it stays there after this request.
					if (parameterValue != null && !parameterValue.trim().equals("")) {
						testMatch.setAdmitSSN(parameterValue);
						matchesToMigrate.add(testMatch);
					}
				}
		}

		Connection con = null;
		try {
			// get connection

			con = ConnectionFactory.getConnection();
			// Auto-commit is off, so every migration and birth-date update below forms one
			// transaction that is committed at the end or rolled back as a whole on an
			// SQLException.
			con.setAutoCommit(false);

			// migrate each match whose ssn identifies exactly one applicant

			Statement stmt = con.createStatement();

			Iterator i = matchesToMigrate.iterator();
			while (i.hasNext()) {
				TestMatch match = (TestMatch)i.next();
				ApplicantFactory factory = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
				ArrayList applicants = factory.getByStudent(match.getAdmitSSN());

				// When no applicant or several applicants are found for the typed value, the match
				// is left untouched and no message is added. When exactly one is found, the
				// match's identifier is replaced by that applicant's idnum, so the migration query
				// and the birth-date update use the stored applicant key rather than the typed
				// text.
				if (applicants.size() == 1) {
					Applicant applicant = (Applicant)applicants.get(0);
					match.setAdmitSSN(applicant.getIdnum());

					int resultCount = stmt.executeUpdate(match.getMigrationQueryToefl());
					messages.add(""+resultCount+" test records were assigned to applicant "+applicant.getFirstName().toUpperCase()+" "+applicant.getLastName().toUpperCase()+".");

					if (updateDateOfBirth) {
						// The birth date is copied only when the test record has one and the
						// applicant's is null or blank. It is written as yyyyMMdd text, for
						// example '19900305'.
						if (match.getEtsDateOfBirth() != null && (applicant.getBirthDate() == null || applicant.getBirthDate().trim().equals(""))) {
							PreparedStatement pstmt = con.prepareStatement(
								"UPDATE admit.tstudent set birthdt = ? WHERE idnum = ?");
							pstmt.setString(1, sdfSISIn.format(match.getEtsDateOfBirth()));
							pstmt.setString(2, match.getAdmitSSN());
							resultCount = pstmt.executeUpdate();
							messages.add("The birth date was updated for "+applicant.getFirstName().toUpperCase()+" "+applicant.getLastName().toUpperCase()+".");
						}
					}
				}
			}

			stmt.close();
			con.commit();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			if (con != null) {
				try { con.rollback(); } catch (SQLException rbe) { rbe.printStackTrace(); }
			}
			// The rollback undoes every statement in the transaction, so this message tells the
			// user that the counts listed above for this request were not kept.
			messages.add("An error occurred during the migration; none of the changes listed above were saved.");
		}
		finally {
			if (con != null) ConnectionFactory.closeConnection(con);
		}

		return actionMapping.findForward("results");
	}

	/**
	 * Handles the GRE path and any type other than TOEFL, building its migration SQL with
	 * getMigrationQuery; otherwise it matches migrateToeflScores step for step.
	 */
	public ActionForward migrateGreScores(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		SimpleDateFormat sdfSISIn = new SimpleDateFormat("yyyyMMdd");
		boolean updateDateOfBirth = (request.getParameter("updateDob") != null);

		ArrayList messages = (ArrayList)request.getAttribute("messages");
		if (messages == null) messages = new ArrayList();
		request.setAttribute("messages", messages);

		// examine request parameters to grab user ssn entry

		Enumeration e = request.getParameterNames();
		ArrayList matches = (ArrayList)request.getSession().getAttribute("matches");
		ArrayList matchesToMigrate = new ArrayList();

		while (e.hasMoreElements()) {
				String parameterName = (String)e.nextElement();
				if (parameterName.startsWith("ssnFor")) {
					String parameterValue = request.getParameter(parameterName);
					int matchIndex = Integer.parseInt(parameterName.substring("ssnFor".length()));
					TestMatch testMatch = (TestMatch)matches.get(matchIndex - 1);
					if (parameterValue != null && !parameterValue.trim().equals("")) {
						testMatch.setAdmitSSN(parameterValue);
						matchesToMigrate.add(testMatch);						
					}
				}
		}

		Connection con = null;
		try {
			// get connection

			con = ConnectionFactory.getConnection();
			con.setAutoCommit(false);

			// migrate each match whose ssn identifies exactly one applicant

			Statement stmt = con.createStatement();

			Iterator i = matchesToMigrate.iterator();
			while (i.hasNext()) {
				TestMatch match = (TestMatch)i.next();
				ApplicantFactory factory = (ApplicantFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
				ArrayList applicants = factory.getByStudent(match.getAdmitSSN());

				if (applicants.size() == 1) {
					Applicant applicant = (Applicant)applicants.get(0);
					match.setAdmitSSN(applicant.getIdnum());

					int resultCount = stmt.executeUpdate(match.getMigrationQuery());
					messages.add(""+resultCount+" test records were assigned to applicant "+applicant.getFirstName().toUpperCase()+" "+applicant.getLastName().toUpperCase()+".");

					if (updateDateOfBirth) {
						if (match.getEtsDateOfBirth() != null && (applicant.getBirthDate() == null || applicant.getBirthDate().trim().equals(""))) {
							PreparedStatement pstmt = con.prepareStatement(
								"UPDATE admit.tstudent set birthdt = ? WHERE idnum = ?");
							pstmt.setString(1, sdfSISIn.format(match.getEtsDateOfBirth()));
							pstmt.setString(2, match.getAdmitSSN());
							resultCount = pstmt.executeUpdate();
							messages.add("The birth date was updated for "+applicant.getFirstName().toUpperCase()+" "+applicant.getLastName().toUpperCase()+".");
						}
					}
				}
			}

			stmt.close();
			con.commit();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			if (con != null) {
				try { con.rollback(); } catch (SQLException rbe) { rbe.printStackTrace(); }
			}
			messages.add("An error occurred during the migration; none of the changes listed above were saved.");
		}
		finally {
			if (con != null) ConnectionFactory.closeConnection(con);
		}

		return actionMapping.findForward("results");
	}

	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// determine which test was being matched

		String type = request.getParameter("type");

		// A missing or unrecognized type falls through to the GRE path. The comparison ignores
		// case, so 'toefl' also selects TOEFL.
		if (type != null && type.equalsIgnoreCase("TOEFL")) return migrateToeflScores(actionMapping, form, request, response);
		else return migrateGreScores(actionMapping, form, request, response);
	}
}
