package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The discrepancy summary table: students whose fee book does not balance.
 */
public class DiscrepancyReport {

	private static final String REFRESH_SQL = "refresh table financials.discrepancy";

	private static final Log LOG = LogFactory.getLog(DiscrepancyReport.class);

	/**
	 * Refreshes the discrepancy summary table.
	 *
	 * @throws FinancialReportException if the refresh fails
	 */
	public static void refresh() throws FinancialReportException {
		LOG.debug("REFRESHING DiscrepancyReport summary table.");
		Connection con = null;
		Statement s = null;
		try {
			// The statement and connection are closed in finally whether the refresh succeeds or
			// fails.
			con = ConnectionFactory.getConnection();
			s = con.createStatement();
			s.execute(REFRESH_SQL);
		} catch (SQLException sqle) {
			// The SQLException is kept as the cause, so callers can still read its SQL state and
			// error code.
			throw new FinancialReportException(sqle.getMessage(), sqle);
		} finally {
			// A failure while closing is only logged, so it never replaces the refresh's own
			// exception or turns a success into a failure.
			try {
				if (s != null) {
					s.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				LOG.error(e);
			}
		}
	}
}
