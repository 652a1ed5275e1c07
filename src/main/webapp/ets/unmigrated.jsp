<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,java.text.SimpleDateFormat,edu.renvedex.saa.ets.TestMatch,edu.renvedex.saa.portal.applicant.Applicant" %>
<%--
  GRE records (or TOEFL ones, request "type") that match no applicant (request "matches", the
  session's list). "search" looks for applicants that may be the person of one record
  (matchIndex: request "matchToSearch" and the applicants found by last name, sound of the last name,
  SSN, birth date and first name). An SSN entered for a record (ssnFor<n>, n counting from 1) migrates
  it to that applicant in MigrateUnmatchedTestRecords.do, which fills in a missing birth date from the
  record when updateDob is checked.
--%>
<%!
  void applicants(JspWriter out, String title, List list) throws java.io.IOException {
    if (list == null || list.size() == 0) return;
    out.print("<h4>" + title + "</h4><table class='list'><tr><th>Name</th><th>SSN</th><th>Birth date</th></tr>");
    for (int i = 0; i < list.size(); i++) {
      Applicant a = (Applicant) list.get(i);
      out.print("<tr><td>" + a.getFirstName() + " " + a.getLastName() + "</td><td>" + a.getIdnum() + "</td><td>"
        + (a.getBirthDate() == null ? "" : a.getBirthDate()) + "</td></tr>");
    }
    out.print("</table>");
  }
%>
<%
  SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
  String type = (String) request.getAttribute("type");
  String typeParam = type == null ? "" : "&type=" + type;
  List matches = (List) request.getAttribute("matches");
  TestMatch search = (TestMatch) request.getAttribute("matchToSearch");
%>
<h3>Unmatched <%= type == null ? "GRE" : type %> scores</h3>
<% if (search != null) { %>
<p>Applicants who may be <%= search.getEtsFirstName() %> <%= search.getEtsLastName() %>:</p>
<%
  applicants(out, "Same last name", (List) request.getAttribute("lastNameMatches"));
  applicants(out, "Last name sounds the same", (List) request.getAttribute("soundexMatches"));
  applicants(out, "Same SSN", (List) request.getAttribute("ssnMatches"));
  applicants(out, "Same birth date and first name", (List) request.getAttribute("dobMatches"));
} %>
<form method="post" action="<%= request.getContextPath() %>/ets/MigrateUnmatchedTestRecords.do">
<% if (type != null) { %><input type="hidden" name="type" value="<%= type %>"><% } %>
<% if (matches == null || matches.size() == 0) { %><p>None.</p><% } else { %>
<table class="list"><tr><th>Name</th><th>SSN</th><th>Birth date</th><th></th><th>Applicant's SSN</th></tr>
<% for (int i = 0; i < matches.size(); i++) { TestMatch m = (TestMatch) matches.get(i); %>
<tr><td><%= m.getEtsFirstName() %> <%= m.getEtsLastName() %></td><td><%= m.getEtsSSN() == null ? "" : m.getEtsSSN() %></td>
<td><%= m.getEtsDateOfBirth() == null ? "" : f.format(m.getEtsDateOfBirth()) %></td>
<td><a href="<%= request.getContextPath() %>/ets/ViewUnmigratedTestScores.do?matchIndex=<%= i + 1 %><%= typeParam %>">search</a></td>
<td><input type="text" name="ssnFor<%= i + 1 %>" size="11"></td></tr>
<% } %>
</table>
<% } %>
<p><input type="checkbox" name="updateDob" value="on"> Fill in missing birth dates from the records
 <input type="submit" value="Migrate to the applicants entered"></p>
</form>
