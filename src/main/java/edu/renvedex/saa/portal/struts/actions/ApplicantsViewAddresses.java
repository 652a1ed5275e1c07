/*
 * Looks up mailing addresses for the applicants in the session's 'active_applicant_subset' list
 * and stores the rows in the 'mailing_addresses' request attribute for the address list view. The
 * applicant identifiers are joined into a quoted, comma-separated IN list. Each best-address row
 * is left-joined to its address details, and only rows that have an admissions application are
 * kept.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action retrieves mailing information for the currently loaded applicants.
 */
public class ApplicantsViewAddresses extends PortalAction
{
	/**
	 * For two applicants this produces 'A1', 'B2'. The flag puts the separator before every
	 * element but the first, and an empty list yields an empty string.
	 */
	public String getIDList(ArrayList applicants) {
		StringBuffer sb = new StringBuffer();
		Iterator i = applicants.iterator();
		boolean blnFirst = true;
		while (i.hasNext()) {
			if (!blnFirst) sb.append(", ");
			Applicant applicant = (Applicant)i.next();
			sb.append("'");
			sb.append(applicant.getIdnum());
			sb.append("'");
			blnFirst = false;
		}

		return sb.toString();
	}

	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// grab current applicant subset from session

		ArrayList applicantSubset = (ArrayList)request.getSession().getAttribute("active_applicant_subset");

		// create sql to run

		String idList = getIDList(applicantSubset);
		// An empty subset gives IN (NULL), which matches no rows, instead of an empty IN () list.
		if (idList.length() == 0) idList = "NULL";

		String sql = new StringBuffer().
			append("select a.*, b.* from admit.vbestaddr a ").
			append("left join ucsfsis.addresses b on a.addressid = b.addressid ").
			append("inner join admit.admit_application c on a.idnum = c.idnum ").
			append("AND a.idnum IN (").
			append(idList).
			append(")").toString();

		// get connection

		Connection con = ConnectionFactory.getConnection();

		try {
			// run the lookup

			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			// store results

			RowSetDynaClass rowset = new RowSetDynaClass(rs, false);
			// RowSetDynaClass copies the rows into memory, so the view can still read them after
			// the connection is closed below.
			request.setAttribute("mailing_addresses", rowset);
		} finally {
			con.close();
		}

		return actionMapping.findForward("view_address_list");
	}
}
