package edu.renvedex.sis.admit;
import edu.renvedex.saa.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * this logs statuses to the admit database.
 */
public class DBStatusLogger implements Logger {

	Connection logConnection = null;
	DBConfig logConfig = null;
	PreparedStatement psLog = null;
	String sql =  "INSERT INTO admit.admit_messages " +
	"(batch, id, level, message, ref) " +
	"VALUES (?, ?, ?, ?, ?)";


	/**
	 * Messages are held in memory until flush; nothing is written by log itself.
	 */
	ArrayList messages = new ArrayList();
	String batchID = null;
	
	/**
	 * this loads the driver and opens up a new connection. 
	 * @param dbc the configuration of the log database
	 */
	public void setLogDatabase(DBConfig dbc) {
		this.logConfig = dbc;
		try {
			//load the driver
			Class.forName(logConfig.driver).newInstance();
			// Connecting here prepares psLog; if the driver fails to load, psLog stays null and
			// flush reconnects.
			refreshDBConnection();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setBatchID(String s) {
		this.batchID = s;
	}
	
	public void refreshDBConnection() throws SQLException {
		logConnection = DriverManager.getConnection(logConfig.url, logConfig.user, logConfig.password);
		psLog = logConnection.prepareStatement(sql);
	}
	
	/**
	 * this queues a new log message until the next flush
	 * @param idnum the idnum of the student
	 * @param n_level the level of the message
	 * @param s_message the message body
	 */
	public void log(String idnum, int n_level, String s_message) {
		this.log(idnum, n_level, s_message, null);
	}
	
	
	public void log(String idnum, int n_level, String s_message, String ref) {
		messages.add(new LogMessage(idnum, n_level, s_message, ref));
	}
	
	/**
	 * flush the messages to the output immediately
	 *
	 */
	public void flush() {
		//flush the messages
		synchronized (this) {
	        try {
	        	// A closed or missing connection is reopened before writing, so flush survives a
	        	// dropped log connection.
	        	if (psLog == null || psLog.getConnection().isClosed()) refreshDBConnection();
	            
				Iterator it = messages.iterator();
				while (it.hasNext()) {
					LogMessage lm = (LogMessage) it.next();
					psLog.clearParameters();
					psLog.setString(1, batchID);
					psLog.setString(2, lm.getID());
					psLog.setInt(3, lm.getLevel());
					psLog.setString(4, lm.getMessage());
					psLog.setString(5, lm.getReference());
					psLog.executeUpdate();
				}
				// The queue is cleared only after every insert succeeds; on an SQLException all
				// messages stay queued, including ones already written, so the next flush writes
				// those again.
				messages.clear();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}
	
	/**
	 * close any open resouces
	 *
	 */
	public void releaseResources() {
		if (logConnection != null) {
			try {
				logConnection.close();
			} catch (SQLException sqle) {
				System.err.println("(DBStatusLogger.java) " + sqle.getMessage());
			}
		}
	}

	public static void main(String [] args) {
		DBConfig dbc = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:backsis", "DB_USER", "DB_PASSWORD");
		DBStatusLogger dbsl = new DBStatusLogger();
		dbsl.setLogDatabase(dbc);
		// The message is only queued; with no flush call nothing reaches the database.
		dbsl.log("201586268", MessageConstants.FAILURE, "Warning: This is a Test", null);
	}
}
