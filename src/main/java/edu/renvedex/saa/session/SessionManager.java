/*
 * Records a web login as a row in STR9.SESSION_INFO, then keeps that row's session_time current
 * while the user keeps requesting pages. getSessionID runs once per login: it looks up the user's
 * idnum and ssn, takes the next session number under a table lock, inserts the row and stores the
 * number on the User. updateSession is called per request; it reads that number back from the User
 * in the HTTP session and rewrites the timestamp only after the static seconds interval has passed
 * since the write recorded in the "access" session attribute. The PageContext overloads unpack a
 * JSP page context and delegate.
 */
package edu.renvedex.saa.session;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Creates web session records and updates the last accessed time for a web session
 * by writing a timestamp into the session_info table in 'STR9'.
 * Only performs the update at intervals of "seconds".
 */



public class SessionManager {
  /**
   * Throttle interval in seconds, shared by every session because it is static; 0 means not yet
   * configured, and updateSession then loads it from the sessionseconds init parameter.
   */
  private static int seconds = 0;
  private static boolean blnInitialized=false;

  /**
   * A nonzero value set here takes precedence, since updateSession reads the init parameter only
   * while seconds is 0.
   */
  public static void setSeconds(int seconds) {
    SessionManager.seconds = seconds;
  }

  public static int getSeconds() {
    return seconds;
  }

  public static String getSessionID(PageContext pc) {
    // The User must be stored under "activeUser" and be non-null, because the delegate reads its
    // user name and password directly.
    User activeuser = (User) pc.getSession().getAttribute("activeUser");
    HttpServletRequest request = (HttpServletRequest) pc.getRequest();
    ServletContext application = pc.getServletContext();
    return getSessionID(activeuser, request, application);
  }

  public static void updateSession(PageContext pc) {
    HttpSession session = pc.getSession();
    ServletContext application = pc.getServletContext();
    updateSession(session, application);
  }
  
  public static String getSessionID(User activeuser, HttpServletRequest request, ServletContext application) {
    int idnum = -1;
    String ssn = "";
    String sql = "";
    String ip = "";
    long nowMillis = -1;
    Connection con = null;
    PreparedStatement pstmt = null;
    
    try {
      con = ConnectionFactory.getConnection();
    	// Auto-commit is off so the table lock below is held until commit or rollback, covering
    	// both the MAX read and the insert.
    	con.setAutoCommit(false);
      ip = request.getRemoteAddr();
      nowMillis = System.currentTimeMillis();
      Timestamp ts = new Timestamp(nowMillis);
      // Stamped before any database work, so the attribute is set even when the insert later
      // fails.
      request.getSession().setAttribute("sessionupdate", new Long(nowMillis));

      sql = "SELECT idnum, ssn FROM ucsfreg.user WHERE userid = ? and pwd = ?";
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, activeuser.getUserName());
      pstmt.setString(2, activeuser.getPassword());
      ResultSet rs = pstmt.executeQuery();
      // When no user row matches the name and password, idnum stays -1 and ssn stays empty, and
      // the session row is still inserted with those values.
      if (rs.next()) {
        idnum = rs.getInt(1);
        ssn = rs.getString(2);
      }
  		
      int sessionid = 0;

  		// Get last session ID and increment by 1.
      con.createStatement().execute("LOCK TABLE STR9.SESSION_INFO IN EXCLUSIVE MODE");
      // The exclusive lock stops another login from reading the same MAX until this transaction
      // commits, so two logins cannot get the same number. On an empty table MAX is NULL, getInt
      // returns 0, and the first session number is 1.
      ResultSet rsSessionID = con.createStatement().executeQuery("SELECT MAX(SESSIONID) FROM STR9.SESSION_INFO");
      if(rsSessionID.next()){
      
        sessionid = rsSessionID.getInt(1) + 1;
      }
      else{
      			con.rollback();
      }

      PreparedStatement psInsertSession = con
          .prepareStatement("INSERT INTO str9.session_info (session_time, ip_address, idnum, ssn, sessionid, db2id, db2pass) VALUES (?, ?, ?, ?, ?, ?, ?)");
      psInsertSession.setTimestamp(1, ts);
      psInsertSession.setString(2, ip);
      psInsertSession.setInt(3, idnum);
      psInsertSession.setString(4, ssn);
      psInsertSession.setInt(5, sessionid);
      psInsertSession.setString(6, activeuser.getUserName());
   		psInsertSession.setString(7, activeuser.getPassword());
   		  		
      psInsertSession.executeUpdate();

      con.commit();

      // Kept on the User so updateSession can find this row later.
      activeuser.setSessionID("" + sessionid);
      
      return "" + sessionid;
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
      try{
      			con.rollback();
      			con.close();
      }
      catch(SQLException sqle2){
      			sqle2.printStackTrace();
      }
      catch(Exception e){
      	e.printStackTrace();
      }
    }
    finally{
			ConnectionFactory.closeConnection(con);
    }
    
    // Reached only after a SQLException, so callers get null instead of an ID.
    return null;
  }

  public static void updateSession(HttpSession session, ServletContext application) {
    // Lazy load on first use; a missing or non-numeric parameter makes parseInt throw, and the
    // interval falls back to 30 seconds.
    if (seconds == 0) {
      try {
        seconds = Integer.parseInt(application.getInitParameter("sessionseconds"));
      }
      catch (Exception e) {
        seconds = 30;
      }
    }
    User activeuser = (User) session.getAttribute("activeUser");
    if (activeuser != null) {
      long lastaccess = 0;
      Long accessTime = (Long) session.getAttribute("access");
      // Without an "access" attribute lastaccess stays 0, so the first call after login writes.
      // Example with seconds = 30: after a write at time t, a call at t+20 s is skipped and one at
      // t+31 s writes.
      if (accessTime != null) {
        lastaccess = accessTime.longValue();
      }
      long thisaccess = System.currentTimeMillis();
      if (thisaccess - lastaccess > (seconds * 1000)) {
        Connection con = null;
        try {
          con = ConnectionFactory.getConnection();
          // Prepare a statement to update the database.
          PreparedStatement pstmt = con
              .prepareStatement("UPDATE str9.session_info SET session_time = ? WHERE sessionID = ?");
          pstmt.setTimestamp(1, new Timestamp(thisaccess));
          pstmt.setInt(2, Integer.parseInt(activeuser.getSessionID()));
          pstmt.executeUpdate();
          // Stored only after the update succeeds, so a failed write is retried on the next
          // request instead of waiting out another interval.
          session.setAttribute("access", new Long(thisaccess));
          session.setAttribute("sessionupdate", new Long(thisaccess));
        }
        catch (SQLException sqle) {
          System.err.println("(SessionManager.java) There was an error updating the last accessed time for session ID ["
                      + activeuser.getSessionID() + "] - " + sqle.getMessage());
        }
        finally{
        	try{
        		con.close();
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
      }
    }
  }
}
