<%@ page import="edu.renvedex.saa.*,java.util.*" %><%@ include file="student.jspf" %>
<%--
  The student's dashboard: the term of the student data view (session active.term, the portal's
  STUDENT_SDV_TERM; today's term without it) and the next one, each with its registration status,
  intent to register, fees and study list; the student's holds.
--%>
<%
  String currentTerm = (String) session.getAttribute("active.term");
  Dashboard dashboard = currentTerm == null ? new Dashboard(student) : new Dashboard(student, currentTerm);
  DashboardTerm[] terms = {dashboard.getCurrentDashboard(), dashboard.getNextDashboard()};
%>
<h2>Dashboard: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<%
  for (int i = 0; i < terms.length; i++) {
    DashboardTerm dt = terms[i];
    if (dt == null) continue;
    ArrayList enrollments = dt.getEnrollments();
    for (int j = 0; j < enrollments.size(); j++) {
      TermEnrollment te = (TermEnrollment) enrollments.get(j);
%>
<h3 class="term"><%= dt.getMappedValue("termnames", te.getTermId(), application) %> (<%= te.getTermId() %>), <%= dt.getMappedValue("curricnames", te.getCurriculum(), application) %></h3>
<table border="1">
  <tr><th>Registration status</th><td class="regstat"><%= dt.getRegistrationCode() %></td></tr>
  <tr><th>Intent to register</th><td><%= dt.getIntentToRegisterStatus() %></td></tr>
  <tr><th>Fees</th><td><%= dt.getFeesDue() == null ? "" : dt.getFeesDue() %></td></tr>
  <tr><th>Study list</th><td><%= dt.getStudyListFilingStatus(te) %></td></tr>
</table>
<%
    }
    ArrayList messages = dt.getMessages(request);
    for (int j = 0; j < messages.size(); j++) { %><p><%= messages.get(j) %></p><% }
  }
  if (terms[0] == null) { %><p>You are not enrolled in a current or coming term.</p><% }
%>
<h3>Holds</h3>
<%
  ArrayList holds = student.getActiveHolds();
  if (holds == null || holds.isEmpty()) { %><p>You have no holds.</p><% } else { %>
<table border="1"><tr><th>Hold</th><th>Description</th></tr>
<% for (int i = 0; i < holds.size(); i++) { Hold h = (Hold) holds.get(i); %>
<tr><td><%= h.getName() %></td><td><%= h.getDescription() %></td></tr>
<% } %>
</table>
<% } %>
