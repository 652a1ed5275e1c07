/*
 * Runs a background health-check loop for the portal: each pass sends a keep-alive email and opens
 * connections to two payment URLs, then records each outcome as a Y or N flag in a database
 * parameter table. A single instance controls one worker thread through start() and stop(), which
 * share the static isStarted flag and thread field under the instance lock. Each check method
 * writes its own flag through checkUpdateDatabaseFlag, which updates only when the stored value
 * differs. When a payment check fails, a separate thread retries that check every 2 minutes, up to
 * 14 times, apart from the main loop.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.generic.services.EmailService;

import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public final class PortalAutomatedTasks 
{
	/**
	 * Each status message goes both to this log4j logger and to standard output through
	 * log(String).
	 */
	protected static Logger log = Logger.getLogger(PortalAutomatedTasks.class.getName());
 
	/**
	 * Created eagerly when the class loads, so the private constructor and init() run once, before
	 * any getInstance() call returns.
	 */
	private static final PortalAutomatedTasks INSTANCE = new PortalAutomatedTasks();
	
	/**
	 * Replaced with a new Thread on each start(), because a Thread object cannot be restarted
	 * after stop().
	 */
	private static Thread AUTO_TASK_THREAD = new Thread(new PortalAutomatedTasksRunnable());

	/**
	 * Delay between retries in the recheck runnables: 2 * 60 * 1000 = 120000 ms, which the log
	 * shows as 2 minutes.
	 */
	private static final int RECHECKTIMEOUT = (2 * 60 * 1000); // milliseconds
	/**
	 * Delay between passes of the main loop: 30 * 60 * 1000 = 1800000 ms, which the log shows as
	 * 30 minutes.
	 */
	private static final int TIMEOUT = (30 * 60 * 1000); // milliseconds
	/**
	 * Upper bound on main-loop passes per run; at one pass every 30 minutes, 1440 passes span 720
	 * hours, or 30 days, if the thread is never interrupted.
	 */
	private static final int LOOPCOUNT = 1440;
	
	/**
	 * PARM_KEY values of the rows whose PARM_VALUE holds the latest Y/N result for each check.
	 */
	public static final String CYBERPAY_CREDIT_STATUS_PARM_KEY = "CYBERPAY_CREDIT_URL_STATUS";  
	public static final String CYBERPAY_ACH_STATUS_PARM_KEY = "CYBERPAY_ACH_URL_STATUS";
	public static final String EMAILER_STATUS_PARM_KEY = "EMAILER_STATUS";  
	
	/**
	 * Read and written only inside the synchronized start() and stop(); true from the launch of a
	 * worker thread until stop() interrupts it.
	 */
	private static boolean isStarted = false;
	/**
	 * Pass counter held in a static field, so every worker thread shares it; the runnable resets
	 * it to 0 when its loop ends.
	 */
	private static int executeCount = 0;
	
	/**
	 * It is private to prevent instantiation.
	 */
	private PortalAutomatedTasks()
	{
		this.init();
	}
	
	/**
	 * Return the unique instance of the class.
	 * 
	 * @return single instance
	 */
	public static PortalAutomatedTasks getInstance()
	{
		log.info("Trying to retrieve instance...");
		PortalAutomatedTasks.log("Trying to retrieve instance...");
		
		return INSTANCE;
	}
	
	private Object readResolve()
	{
		return PortalAutomatedTasks.getInstance();
	}
	
	/**
	 * Loads a class by name with the current thread's context class loader, and falls back to the
	 * loader of this class when no context loader is set.
	 */
	private static Class getClass(String classname) throws ClassNotFoundException 
	{
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      if(classLoader == null)
      	classLoader = PortalAutomatedTasks.class.getClassLoader();
      
      return classLoader.loadClass(classname);
	}
	
	/**
	 * Initialize instance.
	 */
	public void init() 
	{
		log.info("Initialized...");
		PortalAutomatedTasks.log("Initialized...");
	}
	
	/*
	 * Start the tasks if not started. 
	 */
	public synchronized void start()
	{
		if (!isStarted)
		{
			log.info("Starting automated tasks...");
			PortalAutomatedTasks.log("Starting automated tasks...");

			// isStarted is set only after the thread is launched, and both steps run under the
			// instance lock, so two concurrent start() calls cannot launch two threads.
			AUTO_TASK_THREAD = new Thread(new PortalAutomatedTasksRunnable());
			AUTO_TASK_THREAD.start();

			isStarted = true;
		} else {
			log.info("Automated tasks already started.");
			PortalAutomatedTasks.log("Automated tasks already started.");
		}
	}
	
	/*
	 * Stop the tasks if started. 
	 */
	public synchronized void stop()
	{
		if (isStarted)
		{
			log.info("Stopping automated tasks...");
			PortalAutomatedTasks.log("Stopping automated tasks...");

			// The interrupt ends the loop at its next sleep; a later start() creates a new thread.
			AUTO_TASK_THREAD.interrupt();

			// Cleared right after the interrupt, without waiting for the thread to end, so a
			// following start() can launch a new thread while the old one is still finishing its
			// current pass.
			isStarted = false;
		} else {
			log.info("Automated tasks already stopped.");
			PortalAutomatedTasks.log("Automated tasks already stopped.");
		}

	}
	
	/**
	 * Builds new SimpleDateFormat objects on each call, so no formatter is shared between threads;
	 * the time uses a 12-hour clock with an AM/PM marker.
	 */
	public static void printCurrentTimestamp()
	{
		Date date = new Date();
		SimpleDateFormat sdfDate1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfTime1 = new SimpleDateFormat("hh:mm:ss aaa");
		log.info("The current time is: " + sdfDate1.format(date) + " " + sdfTime1.format(date));
		PortalAutomatedTasks.log("The current time is: " + sdfDate1.format(date) + " " + sdfTime1.format(date));
	}
	
	/**
	 * Sends one message through EmailService and counts it as a success only when the failures
	 * list that sendMessage leaves in emailOut is empty. sendMessage must put an ArrayList under
	 * the key failures, because the cast and size() call depend on it. The result is returned and
	 * also stored as the EMAILER_STATUS flag.
	 */
	public static boolean sendKeepAliveEmail()
	{
		boolean isExchangeEmailerOk = true;
		
		EmailService emailService = new EmailService("mail.portal.example", "465", "USERNAME", "PASSWORD");
		// Subject and body both carry the JDBC URL from getDatabaseUrl, which is an empty string
		// if that lookup fails.
		String subjectLine = "Automated Keep Alive Email - " + PortalAutomatedTasks.getDatabaseUrl();
		String from = "sender@portal.example";
		String to = "monitor@portal.example";
		StringBuffer emailBody = new StringBuffer();
		Date date = new Date();
		SimpleDateFormat sdfDate1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfTime1 = new SimpleDateFormat("hh:mm:ss aaa");
		emailBody.append("Email sent from: " + PortalAutomatedTasks.getDatabaseUrl() + "\n\n");
		emailBody.append("The time is: ");
		emailBody.append(sdfDate1.format(date));
		emailBody.append(" ");
		emailBody.append(sdfTime1.format(date));
		
		// The same Date object feeds both subject and body, so both show the same time.
		subjectLine += " - " + sdfDate1.format(date) + " " + sdfTime1.format(date); 

		HashMap emailOut = new HashMap();
		emailService.sendMessage(from, to, null, null, subjectLine, emailBody.toString(), emailOut);

        if (((ArrayList)emailOut.get("failures")).size() != 0)
        {
            log.error("Portal email functionality - FALIED.");
            PortalAutomatedTasks.log("Portal email functionality - FAILED.");
            isExchangeEmailerOk = false;
            PortalAutomatedTasks.checkUpdateDatabaseFlag(EMAILER_STATUS_PARM_KEY, "N");
        } else {
            log.info("Portal email functionality - OK.");
            PortalAutomatedTasks.log("Portal email functionality - OK."); 
            isExchangeEmailerOk = true; 
            PortalAutomatedTasks.checkUpdateDatabaseFlag(EMAILER_STATUS_PARM_KEY, "Y");
        }
        return isExchangeEmailerOk;
	}
	
	/**
	 * Treats the credit payment endpoint as reachable when a connection can be opened for output.
	 * No request body is written and no response is read. Any exception during setup or connect
	 * gives false and stores an N flag.
	 */
	public static boolean checkCyberpayCreditUrl()
	{
		boolean isCyberpayCreditOk = false;
		DataOutputStream printout = null;
		
        try {
    	    URL url = new URL("https://payments.example/PCIPaymentR2/Parameter.aspx");
    	    URLConnection urlConn = url.openConnection();
    	    urlConn.setDoInput (true);
    	    urlConn.setDoOutput (true);
    	    urlConn.setUseCaches (false);
    	    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	    
    	    // Opening the output stream forces the connection to be made.
    	    printout = new DataOutputStream (urlConn.getOutputStream ());
            log.info("Cyberpay Credit URL connection - OK.");
            PortalAutomatedTasks.log("Cyberpay Credit URL connection - OK.");
            isCyberpayCreditOk = true;
            PortalAutomatedTasks.checkUpdateDatabaseFlag(CYBERPAY_CREDIT_STATUS_PARM_KEY, "Y");
        }
        catch (Exception e) {
            log.error("Cyberpay Credit URL connection - FAILED.");
            PortalAutomatedTasks.log("Cyberpay Credit URL connection - FAILED.");
            isCyberpayCreditOk = false;
            PortalAutomatedTasks.checkUpdateDatabaseFlag(CYBERPAY_CREDIT_STATUS_PARM_KEY, "N");
        } finally {
    		// printout stays null when getOutputStream threw, so only a stream that was opened
    		// gets closed; a close error is logged but does not change the returned result.
    		if (printout != null)
    		{
    			try {
    				printout.close();
    			} catch (Exception e) {
    				log.error("Error while closing Cyberpay credit connection...");
    				e.printStackTrace();
    			}
    		}
        } 
        return isCyberpayCreditOk;
	}
	
	/**
	 * Runs the same probe as checkCyberpayCreditUrl against the ACH endpoint and writes its result
	 * under CYBERPAY_ACH_STATUS_PARM_KEY.
	 */
	public static boolean checkCyberpayAchUrl()
	{
		boolean isCyberpayAchOk = false;
		DataOutputStream printout = null;
		
        try {
    	    URL url = new URL("https://payments.example/ACHPayment/Parameter.aspx");
    	    URLConnection urlConn = url.openConnection();
    	    urlConn.setDoInput (true);
    	    urlConn.setDoOutput (true);
    	    urlConn.setUseCaches (false);
    	    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	    
    	    // Opening the output stream forces the connection to be made.
    	    printout = new DataOutputStream (urlConn.getOutputStream ());
            log.info("Cyberpay ACH URL connection - OK.");
            PortalAutomatedTasks.log("Cyberpay ACH URL connection - OK.");
            isCyberpayAchOk = true; 
            PortalAutomatedTasks.checkUpdateDatabaseFlag(CYBERPAY_ACH_STATUS_PARM_KEY, "Y");
        }
        catch (Exception e) {
            log.error("Cyberpay ACH URL connection - FAILED.");
            PortalAutomatedTasks.log("Cyberpay ACH URL connection - FAILED.");
            isCyberpayAchOk = false;
            PortalAutomatedTasks.checkUpdateDatabaseFlag(CYBERPAY_ACH_STATUS_PARM_KEY, "N");
        } finally {
    		if (printout != null)
    		{
    			try {
    				printout.close();
    			} catch (Exception e) {
    				log.error("Error while closing Cyberpay ACH connection...");
    				e.printStackTrace();
    			}
    		}
        } 
        return isCyberpayAchOk;
	}
	
	/**
	 * Reads the current PARM_VALUE for parmKey and runs an UPDATE only when it differs, so
	 * repeated identical results cause no writes. The key's row must already exist: no INSERT is
	 * tried, and if the key has no row, reading the empty result throws SQLException, which the
	 * catch block logs. The connection is returned through ConnectionFactory.closeConnection in
	 * every case.
	 */
	public static void checkUpdateDatabaseFlag(String parmKey, String parmValue)
	{
        Connection con = null;
        try {

        	String query = "select PARM_VALUE from ucsfreg.tparmgeneral where PARM_KEY = ?";
           
            con = ConnectionFactory.getConnection();
            PreparedStatement statement = con.prepareStatement(query);
            statement.setString(1, parmKey);
            ResultSet rs = statement.executeQuery();
            rs.next();

            String currentValue = rs.getString(1);
            // A NULL PARM_VALUE makes currentValue null and is treated as differing.
            if (currentValue == null || !currentValue.equals(parmValue))
            {   
    			// Example: stored N and new value Y leads to one UPDATE; stored Y and new value Y
    			// leads to none.
    			log.info("Updating ucsfreg.tparmgeneral with: PARM_KEY = " + parmKey + " | " + "PARM_VALUE = " + parmValue);
    			PortalAutomatedTasks.log("Updating ucsfreg.tparmgeneral with: PARM_KEY = " + parmKey + " | " + "PARM_VALUE = " + parmValue);
        		String updateSql = 
        			"update ucsfreg.tparmgeneral set PARM_VALUE = ? where PARM_KEY = ?";
        		
    	    	PreparedStatement ps = con.prepareStatement(updateSql);
    	    	ps.setString(1, parmValue);
    	    	ps.setString(2, parmKey);
    	    	ps.executeUpdate();
            }
            rs.close();
        } catch (SQLException sqle) {
        	log.error("Error retrieving/updating database value in ucsfreg.tparmgeneral. PARM_KEY = " + parmKey + " | " + "PARM_VALUE = " + parmValue);
        	sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
	}
	
	/**
	 * Returns the PARM_VALUE stored for parmKey, or null when the value is NULL, the key has no
	 * row, or any SQL error occurs.
	 */
	public static String getDatabaseFlag(String parmKey)
	{
		String retValue = null;
        Connection con = null;
        try {
            
            String query = "select PARM_VALUE from ucsfreg.tparmgeneral where PARM_KEY = ?";

            con = ConnectionFactory.getConnection();
            PreparedStatement statement = con.prepareStatement(query);
            statement.setString(1, parmKey);
            ResultSet rs = statement.executeQuery();
            rs.next();

            retValue = rs.getString(1);

            rs.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }  
		return retValue;
	}
	
	/**
	 * Returns the JDBC URL of a connection handed out by ConnectionFactory, or an empty string if
	 * getting the connection or its metadata fails.
	 */
	public static String getDatabaseUrl()
	{
		String url = ""; 
		Connection con = null;
		try {

	   		con = ConnectionFactory.getConnection();
	   		DatabaseMetaData dbmd = con.getMetaData();
	   		url = dbmd.getURL();
	   		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    	} finally {
        
    		ConnectionFactory.closeConnection(con);
    	}
        return url;
	}
	
	/**
	 * Writes to standard output with a fixed class-name prefix.
	 */
	public static void log(String message) 
	{
		System.out.println("[PortalAutomatedTasks.java] " + message);
	}
	
	/**
	 * Worker body launched by start(): each pass runs the email check and both payment checks,
	 * then sleeps for TIMEOUT.
	 */
	public static class PortalAutomatedTasksRunnable implements Runnable
	{

		@Override
		public void run() {

			log.info("Automated portal tasks will run every " + Integer.toString(TIMEOUT / (1000 * 60)) + " minutes.");
			PortalAutomatedTasks.log("Automated portal tasks will run every " + Integer.toString(TIMEOUT / (1000 * 60)) + " minutes.");
			
	        // The loop ends after LOOPCOUNT passes or when an interrupt breaks the sleep; either
	        // way executeCount goes back to 0, so a later thread counts from the start.
	        while (executeCount < LOOPCOUNT)
			{
                PortalAutomatedTasks.getDatabaseFlag(EMAILER_STATUS_PARM_KEY);
	            PortalAutomatedTasks.printCurrentTimestamp();
            	PortalAutomatedTasks.sendKeepAliveEmail();
            	// Retry threads are not held in any field, so stop() interrupts only the main
            	// loop, and each retry thread runs until it finishes.
            	if (!PortalAutomatedTasks.checkCyberpayCreditUrl())
            	{
            		Thread creditRecheckThread = new Thread(new CheckCyberpayCreditRunnable());
            		creditRecheckThread.start();
            	}
            	if (!PortalAutomatedTasks.checkCyberpayAchUrl())
            	{
            		Thread achRecheckThread = new Thread(new CheckCyberpayACHRunnable());
            		achRecheckThread.start();
            	}
                executeCount++;
    			
    			try {
    				// An interrupt, sent by stop(), ends the loop.
    				Thread.sleep(TIMEOUT);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    				break;
    			}
			}
	        executeCount = 0;
		}
	}
	
	/**
	 * Retries the credit check every RECHECKTIMEOUT until it succeeds or numberOfChecks attempts
	 * are used. count starts at 1, so with 14 checks the loop runs at most 14 times, about 28
	 * minutes, which is within one 30-minute main-loop pass.
	 */
	public static class CheckCyberpayCreditRunnable implements Runnable
	{
		boolean canConnect = false;
		int count = 1;
		int numberOfChecks = 14;
		@Override
		public void run() {

			log.info("Cyberpay Credit check failed - will recheck every " + Integer.toString(RECHECKTIMEOUT / (1000 * 60)) + " minutes.");
			PortalAutomatedTasks.log("Cyberpay Credit check failed - will recheck every " + Integer.toString(RECHECKTIMEOUT / (1000 * 60)) + " minutes.");
			
	        while (count <= numberOfChecks && !canConnect)
			{
    			// An interrupt is only printed; the loop goes on to the next attempt without
    			// waiting out the full delay.
    			try {
    				Thread.sleep(RECHECKTIMEOUT);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
	            PortalAutomatedTasks.printCurrentTimestamp();
	            // Each attempt also rewrites the credit status flag through
	            // checkCyberpayCreditUrl, so the stored flag turns to Y on the first success.
	            canConnect = PortalAutomatedTasks.checkCyberpayCreditUrl();
	            count++;
			}
		}
	}
	
	/**
	 * Uses the same retry schedule as CheckCyberpayCreditRunnable for the ACH endpoint and its
	 * status flag.
	 */
	public static class CheckCyberpayACHRunnable implements Runnable
	{

		boolean canConnect = false;
		int count = 1;
		int numberOfChecks = 14;
		@Override
		public void run() {

			log.info("Cyberpay ACH check failed - will recheck every " + Integer.toString(RECHECKTIMEOUT / (1000 * 60)) + " minutes.");
			PortalAutomatedTasks.log("Cyberpay ACH check failed - will recheck every " + Integer.toString(RECHECKTIMEOUT / (1000 * 60)) + " minutes.");
			
	        while (count <= numberOfChecks && !canConnect)
			{
    			try {
    				Thread.sleep(RECHECKTIMEOUT);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
	            PortalAutomatedTasks.printCurrentTimestamp();
	            canConnect = PortalAutomatedTasks.checkCyberpayAchUrl();
	            count++;
			}
		}
	}


}
