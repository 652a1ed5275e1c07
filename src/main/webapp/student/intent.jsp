<%@ page import="edu.renvedex.saa.*,java.util.*,java.sql.Connection" %><%@ include file="student.jspf" %>
<%--
  The student's enrollment plans: for each of the next terms after the student data view's term
  (session active.term; a summer term has two sessions), whether the student intends to enroll,
  graduate or withdraw (TermIntent); a choice is recorded with the time it was made.
--%>
<%
  String term = (String) session.getAttribute("active.term");
  String[] names = {"", "Graduate", "Withdraw", "Enroll", "No plans", "Filing fee"};
  String message = null;
  Connection con = ConnectionFactory.getConnection();
  try {
    if ("POST".equals(request.getMethod()) && request.getParameter("intent") != null) {
      TermIntent chosen = new TermIntent();
      chosen.setTerm(request.getParameter("term"));
      chosen.setSession(Integer.parseInt(request.getParameter("session")));
      chosen.setIntent(Integer.parseInt(request.getParameter("intent")));
      try {
        TermIntent.save(chosen, student.getID(), con);
        message = "Recorded: " + names[chosen.getIntent()] + " in " + chosen.getTerm() + ".";
      } catch (java.sql.SQLException e) {
        message = "Your plan could not be recorded: " + e.getMessage();
      }
    }
    ArrayList intents = TermIntent.load(student.getID(), term, 2, false, con);
%>
<h2>Enrollment plans: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<% if (message != null) { %><p class="message"><%= message %></p><% } %>
<table border="1"><tr><th>Term</th><th>Session</th><th>Plan</th><th>Change it to</th></tr>
<% for (int i = 0; i < intents.size(); i++) { TermIntent ti = (TermIntent) intents.get(i); %>
<tr class="intent"><td><%= ti.getTerm() %></td><td><%= ti.getSession() %></td><td><%= ti.isDefault() ? "Not completed" : names[ti.getIntent()] %></td>
<td><form method="post" action="Intent.do"><input type="hidden" name="term" value="<%= ti.getTerm() %>"><input type="hidden" name="session" value="<%= ti.getSession() %>">
<% for (int k = 1; k < names.length; k++) { %><input type="radio" name="intent" value="<%= k %>"<%= !ti.isDefault() && ti.getIntent() == k ? " checked" : "" %>> <%= names[k] %> <% } %>
<input type="submit" value="Record"></form></td></tr>
<% } %>
</table>
<%
  } finally {
    ConnectionFactory.closeConnection(con);
  }
%>
