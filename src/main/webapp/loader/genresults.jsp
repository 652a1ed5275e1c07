<%@ page import="java.util.ArrayList,edu.renvedex.saa.admissions.Record" %><%@ include file="html.jspf" %>
<%-- the applications generated (GenerateApplications): the rows loaded, the rows refused, and the
     spreadsheet of every refused row with its reasons in the first column --%>
<%
  ArrayList successes = (ArrayList) request.getAttribute("serializeSuccesses");
  ArrayList failures = (ArrayList) request.getAttribute("serializeFailures");
  ArrayList msgs = (ArrayList) request.getAttribute("serializeMsgs");
  Integer numFailures = (Integer) request.getAttribute("numFailures");
  Object outputFileUrl = session.getAttribute("outputFileUrl");
%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<p><%= successes.size() %> applications loaded; <%= numFailures %> rows refused by the checks, <%= failures.size() %> by the database.</p>
<table border="1"><tr><th>SSN</th><th>Last name</th><th>First name</th><th>Warnings</th></tr>
<% for (int i = 0; i < successes.size(); i++) { Record r = (Record) successes.get(i); %>
<tr><td><%= html(r.get("ssn")) %></td><td><%= html(r.get("lastname")) %></td><td><%= html(r.get("firstname")) %></td><td><%= html(r.getWarnings()) %></td></tr>
<% } %></table>
<% if (!failures.isEmpty()) { %>
<table border="1"><tr><th>SSN</th><th>Last name</th><th>First name</th><th>Errors</th></tr>
<% for (int i = 0; i < failures.size(); i++) { Record r = (Record) failures.get(i); %>
<tr><td><%= html(r.get("ssn")) %></td><td><%= html(r.get("lastname")) %></td><td><%= html(r.get("firstname")) %></td><td><%= html(r.getErrors()) %></td></tr>
<% } %></table>
<% } %>
<% if (msgs != null && !msgs.isEmpty()) { %>
<p>Continuing students (their addresses were left as they are):</p>
<table border="1"><tr><th>SSN</th><th>Last name</th><th>First name</th><th>Middle name</th></tr>
<% for (int i = 0; i < msgs.size(); i++) { %><%= msgs.get(i) %><% } %></table>
<% } %>
<% if (outputFileUrl != null) { %>
<p><a href="<%= request.getContextPath() %>/<%= html(outputFileUrl) %>">The refused rows</a> (a spreadsheet, the reasons in its first column).</p>
<% } %>
<p><a href="Settings">Upload another spreadsheet</a></p>
</body></html>
