/*
 * Buffers log messages in memory and writes them to the admit_messages table when flush is called.
 * setLogDatabase must be called before flush, because flush synchronizes on the connection and
 * uses the prepared insert; log only appends a LogMessage to the list.
 */
package edu.renvedex.saa.portal.applicant;

import edu.renvedex.sis.admit.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class PortalStatusLogger implements Logger {

	Connection con = null;
	PreparedStatement psLog = null;
	String sql = "INSERT INTO admit.admit_messages (batch, id, level, message, ref) VALUES (?, ?, ?, ?, ?)";
	ArrayList messages = new ArrayList();
	
	public PortalStatusLogger () {
		
	}
	
	/**
	 * This must be invoked before the messages are flushed.
	 * @throws SQLException 
	 */
	public void setLogDatabase(Connection con) throws SQLException {
		this.con = con;
		this.psLog = con.prepareStatement(sql);
	}
	
	/**
	 * Read at flush time, not at log time, so every pending message gets the batch id that is
	 * current when flush runs.
	 */
	String batchID = null;
	public void setBatchID(String s) {
		batchID = s;
	}
	
	public void log(String id, int level, String message) {
		this.log(id, level, message, null);
	}
	
	public void log(String id, int level, String message, String ref) {
		this.messages.add(new LogMessage(id,level,message,ref));
	}

	public void flush() {
		synchronized(this.con) {
			try {
				if ((this.psLog != null)  && (!this.con.isClosed())) {
					Iterator it = messages.iterator();
					while (it.hasNext()) {
						LogMessage lm = (LogMessage)it.next();
						psLog.clearParameters();
						psLog.setString(1, batchID);
						psLog.setString(2, lm.getID());
						psLog.setInt(3, lm.getLevel());
						psLog.setString(4, lm.getMessage());
						psLog.setString(5, lm.getReference());
						psLog.executeUpdate();
					}
					// Reached only if every insert succeeded; after an SQLException the trace is
					// printed and the list keeps all its messages.
					messages.clear();
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}
	
	public void releaseResources() {
	}

}
