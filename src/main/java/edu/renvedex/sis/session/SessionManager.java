/*
 * Records and refreshes login sessions in a session-info table. getSessionID looks up the active
 * user's id number by user name and password. While holding an exclusive table lock, it takes the
 * table's maximum session number plus one, inserts a row and stores that number on the user.
 * updateSession later rewrites that row's timestamp, at most once per interval, which is kept in a
 * static field shared by all requests. The PageContext overloads only unpack the JSP objects and
 * delegate.
 */
package edu.renvedex.sis.session;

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

public class SessionManager {

	/**
	 * Interval in seconds, shared by every caller; 0 means not yet configured, so the next
	 * updateSession call reads it from the servlet context.
	 */
	static int seconds = 0;
	
	public static void setSeconds(int s) {
		seconds = s;
	}
	
	public static int getSeconds() {
		return seconds;
	}

	/**
	 * Expects the logged-in user under the session attribute "activeuser"; the request supplies
	 * the client address for the new row.
	 */
	public static String getSessionID(javax.servlet.jsp.PageContext pc) {
		User activeuser = (User)pc.getSession().getAttribute("activeuser");

		HttpServletRequest request = (HttpServletRequest)pc.getRequest();

		ServletContext application = pc.getServletContext();

		return getSessionID(activeuser, request, application);
	}
	
	public static void updateSession(javax.servlet.jsp.PageContext pc) {
		HttpSession session = pc.getSession();
		ServletContext application = pc.getServletContext();
		updateSession(session, application);
	}

	public static String getSessionID(User activeuser, HttpServletRequest request, ServletContext application) {

		// If no user row matches, idnum stays -1 and ssn stays empty, and those defaults are still
		// written into the session row.
		int idnum = -1;
		String ssn = "";

		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			con.setAutoCommit(false);

			String ip = request.getRemoteAddr();

			long l = System.currentTimeMillis();
			Timestamp ts = new Timestamp(l);

			// The "sessionupdate" attribute gets the same millisecond time that is written into
			// the row.
			request.getSession().setAttribute("sessionupdate", new Long(l));

			String sql = "SELECT idnum, ssn FROM ucsfreg.user WHERE userid = ? and pwd = ?";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, activeuser.getUserName());
			pstmt.setString(2, activeuser.getPassword());
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()) {
				idnum = rs.getInt(1);
				ssn = rs.getString(2);
			}

			int sessionid = 0;
			// The exclusive lock stops two concurrent logins from reading the same maximum and
			// inserting the same session number. It lasts until the commit or rollback, which is
			// why autocommit was switched off first.
			con.createStatement().execute("LOCK TABLE STR9.SESSION_INFO IN EXCLUSIVE MODE");
			ResultSet rsSessionID = con.createStatement().executeQuery("SELECT MAX(SESSIONID) FROM STR9.SESSION_INFO");
			if(rsSessionID.next()) {
				// MAX over an empty table is SQL NULL, which getInt returns as 0, so the first
				// session gets number 1; a current maximum of 41 gives 42.
				sessionid = rsSessionID.getInt(1) + 1;
			} else {
				con.rollback();
			}

			sql = "INSERT INTO str9.session_info (session_time, ip_address, idnum, ssn, sessionid, db2id, db2pass) ";
			sql += "VALUES (?, ?, ?, ?, ?, ?, ?)";
			PreparedStatement psInsertSession = con.prepareStatement(sql);
			psInsertSession.setTimestamp(1, ts);
			psInsertSession.setString(2, ip);
			psInsertSession.setInt(3, idnum);
			psInsertSession.setString(4, ssn);
			psInsertSession.setInt(5, sessionid);
			psInsertSession.setString(6, activeuser.getUserName());
			psInsertSession.setString(7, activeuser.getPassword());

			psInsertSession.executeUpdate();

			con.commit();
			// The number is stored on the user only after the commit succeeds; updateSession later
			// parses it back to find the row.
			activeuser.setSessionID(""+sessionid);
			return "" + sessionid;

		} catch(SQLException sqle) {
			sqle.printStackTrace();
			try {
				con.rollback();
				con.close();
			} catch(SQLException sqle2) {
				sqle2.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Any SQL failure rolls back, which releases the lock, and returns null instead of an
			// ID; the finally block still hands the connection back to the factory.
			return null;

		} finally {
			ConnectionFactory.closeConnection(con);
		}
	}

	public static void updateSession(HttpSession session, ServletContext application) {

		// The interval is loaded lazily from the sessionseconds context parameter, and a missing
		// or non-numeric value falls back to 30. A configured value of 0 makes this lookup repeat
		// on every call.
		if(seconds == 0) {
			try {
				seconds = Integer.parseInt(application.getInitParameter("sessionseconds"));
			} catch(Exception e) {
				seconds = 30;
			}
		}

		User activeuser = (User)session.getAttribute("activeuser");
	
		if(activeuser != null) {
			// Without an "access" attribute, lastaccess is 0, so the first call for a session
			// writes the row.
			long lastaccess = 0;
			Long l = (Long)session.getAttribute("access");
			if(l != null) {
				lastaccess = l.longValue();
			}

			// get the current time
			long thisaccess = System.currentTimeMillis();

			// The row is written only when more than seconds*1000 ms have passed since the last
			// write. With 30 seconds, a request 20 s after the last write is skipped and one 31 s
			// after it updates the row.
			if(thisaccess - lastaccess > seconds * 1000) {
				Connection con = null;
				try {
					con = ConnectionFactory.getConnection();
					PreparedStatement pstmt = con.prepareStatement("UPDATE str9.session_info SET session_time = ? WHERE sessionID = ?");
					pstmt.setTimestamp(1, new Timestamp(thisaccess));
					// Parses the number set by getSessionID; a missing or non-numeric ID makes
					// parseInt throw NumberFormatException out of this method.
					pstmt.setInt(2, Integer.parseInt(activeuser.getSessionID()));
					pstmt.executeUpdate();

					// update the last accessed time in this session object
					session.setAttribute("access", new Long(thisaccess));
					session.setAttribute("sessionupdate", new Long(thisaccess));
				} catch(SQLException sqle) {
					// On failure the "access" time is left unchanged, so the next request tries
					// the update again.
					sqle.printStackTrace();
					System.err.println("(SessionManager.java) There was an error updating the last accessed time for session ID [" + activeuser.getSessionID() +"] - " + sqle.getMessage());
				} finally {
					ConnectionFactory.closeConnection(con);
				}
			}
		}
	}
}
