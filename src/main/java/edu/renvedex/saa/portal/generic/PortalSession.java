package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Holds the portal session information and saves it to the session_info table.
 */

public class PortalSession
{

/**
 * Minimum whole seconds between session_info writes, shared by all users; defaults to 0.
 */
private static int updateSeconds;

public static int getUpdateSeconds()
{
  return updateSeconds;
}

public static void setUpdateSeconds(int newVal)
{
  updateSeconds = newVal;
}

public static void updateSession(PortalUser activeUser) {
    PortalSession portalSession = activeUser.getPortalSession();
    long now = System.currentTimeMillis();
    Timestamp ts = new Timestamp(now);
    long last = portalSession.getLastUpdated();
	
    // Integer division truncates: with updateSeconds 60, an elapsed 61 500 ms gives 61 > 60 and
    // writes, while 60 900 ms gives 60 and does not. With 0, a write needs at least one full
    // second.
    if (((now-last)/1000l)>updateSeconds) {
        // The timestamp is set before the write, so a failed update is not retried until the next
        // interval.
        portalSession.setLastUpdated(now);
        Connection con = ConnectionFactory.getConnection();
        try {
            PreparedStatement ps = con.prepareStatement("UPDATE str9.session_info SET session_time = ? WHERE sessionID = ?");
            ps.setTimestamp(1, ts);
            ps.setInt(2, portalSession.getSessionId());
            ps.executeUpdate();
        }
        catch (SQLException sqle) {			
            System.err.println("(PortalSession.java) [session update failed]: "+sqle.getMessage());
        }
        finally {
            try {con.close();}
            catch (SQLException sqle) {}
        }
    }
}

/**
 * The lock covers callers of this class in one JVM, so they never read the same MAX and insert the
 * same id.
 */
public static synchronized void getNewSession(PortalUser activeUser, String ipAddress) {
    // Gets a new session number, creates a new session info object, and inserts the relevant session info into the
    // session_info table.  Puts the session object into the current user's session section.
    ResultSet rs = null;
    Connection con = ConnectionFactory.getConnection();
    // create the session object by attaching the login name and password to the person there.
    int sessionId = 0;
    try {
        rs = con.createStatement().executeQuery("SELECT MAX(SESSIONID) FROM STR9.SESSION_INFO");
        if (rs.next()) {
		
            //Get date variables.
            long now = System.currentTimeMillis();
            Timestamp ts = new Timestamp(now);

            //Calculate new Session Id
            sessionId = rs.getInt(1) + 1;

            PreparedStatement psInsertSession = con.prepareStatement("INSERT INTO str9.session_info (session_time, ip_address, idnum, ssn, sessionid, db2id, db2pass) VALUES (?, ?, ?, ?, ?, ?, ?)");
            psInsertSession.setTimestamp(1,ts);			//  <--get time.
            psInsertSession.setString(2, ipAddress);	//<-- get IP Address as String.
            psInsertSession.setInt(3, 0);	//<-- idnum, always 0.
            psInsertSession.setString(4,"");	//<-- SSN, always empty.
            psInsertSession.setInt(5, sessionId);	//<-- session id #.
            psInsertSession.setString(6, activeUser.getUserName());	//<-- get DB2 ID username.
            psInsertSession.setString(7, activeUser.getPassword());	//<-- get DB2 ID pass word.

            //Execute Statements
            psInsertSession.executeUpdate();	//<-- execute prepared statement.
            PortalSession psNew = new PortalSession();
            psNew.setLastUpdated(now);
            psNew.setUser(activeUser);
            psNew.setSessionId(sessionId);
            // Only reached after a successful insert; on failure the user keeps no PortalSession,
            // so the filter calls this again on the next request.
            activeUser.setPortalSession(psNew);
        }
    } catch (SQLException sqle) {
        sqle.printStackTrace();
    } finally {
        try {
            if ((con != null) && (con.isClosed() != true)) con.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }//end of try/catch/finally.
		
}


private long lastUpdated=0;
private edu.renvedex.saa.web.User user;
private int sessionId;
public long getLastUpdated() { return lastUpdated; }
public void setLastUpdated(long lastUpdated) { this.lastUpdated=lastUpdated; }
public edu.renvedex.saa.web.User getUser() { return user; }
public void setUser(edu.renvedex.saa.web.User user) { this.user = user; }
public int getSessionId() { return sessionId; };
public void setSessionId(int sessionId) { this.sessionId = sessionId; }

}
