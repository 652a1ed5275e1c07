/*
 * Runs single-column SQL queries and collects the first column as Strings or Integers. The list of
 * terms in use is cached in a static field. On a database error the error is logged and whatever
 * rows were read are returned, never an exception.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FinancialUtility {

	public static final int STRING_TYPE = 0;

	public static final int INT_TYPE = 1;

	protected static Logger log = Logger.getLogger(TransactionFeesUtility.class
			.getName());

	/**
	 * This cache is shared by every caller. It stays null until a query returns at least one term
	 * and then is never refreshed.
	 */
	public static ArrayList listTermsUsed = null;

	/**
	 * Selects terms starting less than one year before or after today, highest term code first.
	 */
	public final static String sqlTermsUsed = "select * from reginfo.tcalendar "
		+ "WHERE termstrt > CURRENT DATE - 1 YEARS AND"
		+ " termstrt < CURRENT DATE + 1 YEARS order by termcode desc";

	/**
	 * Convenience method to get the terms currently in use. Queries the
	 * reginfo.tcalendar table, but caches the results locally.
	 */
	public static ArrayList getAllTermsUsed() {
		// A failed query returns an empty list, which is not cached, so the next call retries.
		if (listTermsUsed == null) {
			ArrayList terms = executeSql(sqlTermsUsed, STRING_TYPE);
			if (terms.isEmpty()) {
				return terms;
			}
			listTermsUsed = terms;
		}
		return listTermsUsed;
	}

	protected static ArrayList executeSql(String sql, int type) {
		ArrayList al = new ArrayList();

		Connection con = null;

		try {
			con = ConnectionFactory.getConnection();

			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next()) {
				// A type other than the two constants adds nothing, so the result is empty.
				if (type == STRING_TYPE) {
					al.add(rs.getString(1));
				} else if (type == INT_TYPE) {
					al.add(new Integer(rs.getInt(1)));
				}
			}
			con.close();
		} catch (SQLException sqle) {
			log.error("Exception: " + sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			try {
				// The success path has already closed the connection, so this close runs only
				// after an exception.
				if (con != null && (!con.isClosed())) {
					con.close();
				}
			} catch (SQLException sqle) {
				log.error("Exception: " + sqle.getMessage());
				sqle.printStackTrace();
			}
		}

		return al;
	}
}
