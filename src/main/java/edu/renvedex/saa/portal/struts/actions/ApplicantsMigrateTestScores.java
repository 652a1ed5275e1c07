/*
 * Applies the test-score matches that a user ticked on a results page. Three session lists of
 * TestMatch objects ('matches', 'ssnMatches', 'soundexMatches') are paired with request parameters
 * whose names carry a prefix and a one-based index. Each selected match runs its own migration SQL
 * and can optionally copy the test's date of birth into a student record that has none. Each list
 * is migrated in its own transaction on its own connection, and all results go to the shared
 * 'messages' request attribute.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.ets.TestMatch;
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
public class ApplicantsMigrateTestScores extends PortalAction
{
	public static void migrateMatches(HttpServletRequest request, HttpServletResponse response, String listName, String fieldPrefix, boolean updateDateOfBirth) {
		SimpleDateFormat sdfSISIn = new SimpleDateFormat("yyyyMMdd");
		ArrayList matches = (ArrayList)request.getSession().getAttribute(listName);
		ArrayList matchesToMigrate = new ArrayList();

		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
				String parameterName = (String)e.nextElement();
				if (parameterName.startsWith(fieldPrefix)) {
					// Only the parameter name matters: 'match3' selects matches.get(2).
					// 'ssnMatch2' does not start with 'match', so each pass picks up only its own
					// prefix.
					Integer index = new Integer(parameterName.substring(fieldPrefix.length()));
					matchesToMigrate.add(matches.get(index.intValue() - 1));
				}
		}

		ArrayList messages = (ArrayList)request.getAttribute("messages");
		if (messages == null) messages = new ArrayList();
		request.setAttribute("messages", messages);
		
		Connection con = null;
		try {
			// get connection

			con = ConnectionFactory.getConnection();
			// With auto-commit off, this list's migration and birth-date updates are committed
			// together below, or rolled back together on an SQLException.
			con.setAutoCommit(false);

			// migrate each selected match

			Statement stmt = con.createStatement();

			Iterator i = matchesToMigrate.iterator();
			while (i.hasNext()) {
				TestMatch match = (TestMatch)i.next();

				int resultCount = stmt.executeUpdate(match.getMigrationQuery());
				messages.add(""+resultCount+" test records were assigned to applicant "+match.getAdmitFirstName()+" "+match.getAdmitLastName()+".");

				if (updateDateOfBirth) {
					if (match.getAdmitDateOfBirth() == null && match.getEtsDateOfBirth()!= null) {
						PreparedStatement pstmt = con.prepareStatement(
							"UPDATE admit.tstudent set birthdt = ? WHERE idnum = ?");
						// The date is written as yyyyMMdd text, so 5 March 1990 becomes
						// '19900305'.
						pstmt.setString(1, sdfSISIn.format(match.getEtsDateOfBirth()));
						pstmt.setString(2, match.getAdmitSSN());
						resultCount = pstmt.executeUpdate();
						messages.add("The birth date was updated for "+match.getAdmitFirstName()+" "+match.getAdmitLastName()+".");
					}
				}
			}

			stmt.close();
			con.commit();
			ConnectionFactory.closeConnection(con);
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			messages.add("The migration could not be completed: "+sqle.getMessage());
			if (con != null) {
				try {
					try {
						con.rollback();
					}
					finally {
						ConnectionFactory.closeConnection(con);
					}
				}
				catch (SQLException ignore) {
				}
			}
		}
	}

	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		boolean updateDateOfBirth = (request.getParameter("updateDob") != null);

		// perform migration for previously identified matches

		migrateMatches(request, response, "matches", "match", updateDateOfBirth);
		// All three passes share one messages list because migrateMatches stores it back on the
		// request, so their messages accumulate in this order.
		migrateMatches(request, response, "ssnMatches", "ssnMatch", updateDateOfBirth);
		migrateMatches(request, response, "soundexMatches", "soundexMatch", updateDateOfBirth);

		return actionMapping.findForward("results");
	}
}
