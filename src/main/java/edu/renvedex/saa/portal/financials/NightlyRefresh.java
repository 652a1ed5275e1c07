package edu.renvedex.saa.portal.financials;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Refreshes the fee-book and discrepancy report tables.
 *
 *
 */
class NightlyRefresh extends TimerTask {

	private static final Log LOG = LogFactory
			.getLog(NightlyRefresh.class);

	/**
	 * Refreshes the contents of the fee-book and discrepancy report tables with live data.
	 */
	public void run() {
		LOG.debug("Refreshing summary table data");

		try {
			// Fee book refreshes before discrepancies; a failure in the first skips the second.
			FeeBookReport.refresh();
			DiscrepancyReport.refresh();
			LOG.debug("Refresh job complete");
		} catch (FinancialReportException fre) {
			// Failures are logged at debug level only and the timer keeps its schedule for the
			// next night.
			LOG.debug("Refresh failed", fre);
		}
	}
}
