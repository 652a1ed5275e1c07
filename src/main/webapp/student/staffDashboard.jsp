<%@ page import="edu.renvedex.saa.*,java.util.*" %>
<%--
  For the registrar's staff, the dashboard of the student chosen in the staff portal (session
  activeStudent) in today's term and the next one (StaffDashboard), as the student sees it.
--%>
<%
  Student student = (Student) session.getAttribute("activeStudent");
  if (student == null) { %><p>Choose a student first.</p><% return; }
  if (TermCalendar.getTermMetaDataForDate(new Date()) == null) { %><p>No term is in session today.</p><% return; }
  Dashboard dashboard = new StaffDashboard(student);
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
<h3><%= dt.getMappedValue("termnames", te.getTermId(), application) %> (<%= te.getTermId() %>), <%= dt.getMappedValue("curricnames", te.getCurriculum(), application) %></h3>
<table border="1">
  <tr><th>Registration status</th><td><%= dt.getRegistrationCode() %></td></tr>
  <tr><th>Intent to register</th><td><%= dt.getIntentToRegisterStatus() %></td></tr>
  <tr><th>Fees</th><td><%= dt.getFeesDue() == null ? "" : dt.getFeesDue() %></td></tr>
  <tr><th>Study list</th><td><%= dt.getStudyListFilingStatus(te) %></td></tr>
</table>
<%
    }
  }
%>
<h3>Holds</h3>
<% ArrayList holds = student.getActiveHolds();
   for (int i = 0; holds != null && i < holds.size(); i++) { Hold h = (Hold) holds.get(i); %><p><%= h.getName() %>: <%= h.getDescription() %></p><% } %>
