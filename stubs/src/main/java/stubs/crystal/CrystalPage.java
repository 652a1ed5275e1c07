// Stands in for the Crystal Reports server page that the `crystalpage` context parameter names.
// CrystalReportAction stores the report request in str9.crystal_session_info (keyed by the portal
// session id) and redirects the browser here with ?sessionhandoff=<id>. The real server would
// render the report; this page reads the row from the SIS database (through the DB2 stand-in
// driver) and shows which report was handed off, with its parameters, and nothing is rendered.
package stubs.crystal;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrystalPage extends HttpServlet {

    /** The SIS login the page reads with; init parameters "user" and "password" change it. */
    private String user = "sisadmin";
    private String password = "sisadmin";

    public void init() {
        if (getInitParameter("user") != null) {
            user = getInitParameter("user");
        }
        if (getInitParameter("password") != null) {
            password = getInitParameter("password");
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>Crystal Reports (stand-in)</title></head><body>");
        out.println("<h2>Crystal Reports stand-in</h2>");
        String handoff = request.getParameter("sessionhandoff");
        int sessionId;
        try {
            sessionId = Integer.parseInt(handoff == null ? "" : handoff.trim());
        } catch (NumberFormatException e) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            out.println("<p>No session hand-off was given (sessionhandoff=" + escape(handoff) + ").</p></body></html>");
            return;
        }
        try {
            Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
            Connection con = java.sql.DriverManager.getConnection("jdbc:db2:ucsfsis", user, password);
            try {
                PreparedStatement ps = con.prepareStatement(
                    "SELECT reportid, report_param, session_app_time FROM str9.crystal_session_info"
                    + " WHERE sessionid = ? ORDER BY session_app_time DESC");
                ps.setInt(1, sessionId);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    out.println("<p>No report was handed off for session " + sessionId + ".</p>");
                } else {
                    out.println("<p>Session: <span id=\"session\">" + sessionId + "</span></p>");
                    out.println("<p>Report: <span id=\"report\">" + escape(rs.getString(1)) + "</span></p>");
                    out.println("<p>Handed off at: " + rs.getTimestamp(3) + "</p>");
                    out.println("<p>Parameters: <span id=\"params\">" + escape(rs.getString(2)) + "</span></p>");
                    String params = rs.getString(2);
                    if (params != null && params.length() > 0) {
                        out.println("<ul>");
                        String[] pairs = params.split("&");
                        for (int i = 0; i < pairs.length; i++) {
                            out.println("<li>" + escape(pairs[i]) + "</li>");
                        }
                        out.println("</ul>");
                    }
                }
            } finally {
                con.close();
            }
        } catch (ClassNotFoundException e) {
            throw new IOException("the DB2 stand-in driver is not on the class path", e);
        } catch (SQLException e) {
            throw new IOException("reading the hand-off failed: " + e.getMessage(), e);
        }
        out.println("</body></html>");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
