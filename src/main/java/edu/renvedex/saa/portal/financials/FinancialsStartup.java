/*
 * When the web application starts, schedules NightlyRefresh to run each day from 23:59, and
 * cancels the timer on shutdown.
 */
package edu.renvedex.saa.portal.financials;

import java.util.Calendar;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FinancialsStartup implements ServletContextListener {

	private static final Log LOG = LogFactory
			.getLog(FinancialsStartup.class);

	// Set of interval-related constants.
	private static final long INTERVAL = 24 * 60 * 60 * 1000;

	/**
	 * Set only once, at class load, to 23:59:00 on that day. If the context starts later than
	 * that, the start time is already past and Timer runs the first refresh immediately.
	 */
	private static final Calendar CAL = Calendar.getInstance();

	static {
		CAL.set(Calendar.HOUR_OF_DAY, 23);
		CAL.set(Calendar.MINUTE, 59);
		CAL.set(Calendar.SECOND, 00);
		CAL.set(Calendar.MILLISECOND, 00);
	}

	// Instance variables.
	//
	private Timer timer = new Timer();

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		LOG.debug("Scheduling first refresh after startup for " + CAL.getTime());
		// Fixed-delay repetition: each run starts 24 hours after the previous one actually ran.
		timer.schedule(new NightlyRefresh(), CAL.getTime(), INTERVAL);
	}

	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		LOG.debug("Canceling refresh");
		// Cancelling stops all future runs, and the timer cannot be used again.
		timer.cancel();
	}
}
