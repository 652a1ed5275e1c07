<%@ page import="java.sql.*,java.util.HashMap,edu.renvedex.saa.ConnectionFactory,edu.renvedex.saa.session.SessionManager,edu.renvedex.sis.session.CrystalRequest" %><%--
  The hand-off of a report link of sis.tags.CrystalTag (crystalsession.jsp?id=...) to the Crystal
  Reports page (context parameter crystalpage): a session row for the user (SessionManager, in
  str9.session_info), the report request the link stored in the session ("reportrequests") kept
  under that session id in str9.crystal_session_info, and the browser sent on with the id.
--%><%
  HashMap requests = (HashMap) session.getAttribute("reportrequests");
  CrystalRequest report = requests == null ? null : (CrystalRequest) requests.get(request.getParameter("id"));
  String sessionId = report == null || session.getAttribute("activeUser") == null ? null : SessionManager.getSessionID(pageContext);
  if (sessionId == null) {
%><p>This report link has expired; go back, reload the page and follow the link again.</p><%
  } else {
    Connection con = ConnectionFactory.getConnection();
    try {
      PreparedStatement ps = con.prepareStatement("INSERT INTO str9.crystal_session_info (id, sessionid, session_app_time, reportid, report_param) VALUES (?, ?, ?, ?, ?)");
      ps.setInt(1, Integer.parseInt(sessionId));
      ps.setInt(2, Integer.parseInt(sessionId));
      ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
      ps.setString(4, report.getReportID());
      ps.setString(5, report.getParamString());
      ps.executeUpdate();
    } finally {
      con.close();
    }
    response.sendRedirect(application.getInitParameter("crystalpage") + "?sessionhandoff=" + sessionId);
  }
%>
