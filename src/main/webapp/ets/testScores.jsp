<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,java.text.SimpleDateFormat,edu.renvedex.saa.ets.TestMatch" %>
<%--
  GRE records not yet migrated beside the applicants they may belong to (request "matches": same
  first and last name; "ssnMatches": same SSN). The checked rows (match<n>, ssnMatch<n>, n counting
  from 1 in the session's lists) are migrated to their applicant by MigrateTestScores.do, which fills
  in a missing birth date from the record when updateDob is checked.
--%>
<%!
  void rows(JspWriter out, List list, String prefix) throws java.io.IOException {
    SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
    if (list == null || list.size() == 0) { out.print("<p>None.</p>"); return; }
    out.print("<table class='list'><tr><th></th><th>Applicant</th><th>SSN</th><th>Birth date</th>"
      + "<th>ETS record</th><th>SSN</th><th>Birth date</th><th>Match %</th></tr>");
    for (int i = 0; i < list.size(); i++) {
      TestMatch m = (TestMatch) list.get(i);
      out.print("<tr><td><input type='checkbox' name='" + prefix + (i + 1) + "' value='on'></td><td>"
        + m.getAdmitFirstName() + " " + m.getAdmitLastName() + "</td><td>" + (m.getAdmitSSN() == null ? "" : m.getAdmitSSN())
        + "</td><td>" + (m.getAdmitDateOfBirth() == null ? "" : f.format(m.getAdmitDateOfBirth())) + "</td><td>"
        + m.getEtsFirstName() + " " + m.getEtsLastName() + "</td><td>" + (m.getEtsSSN() == null ? "" : m.getEtsSSN())
        + "</td><td>" + (m.getEtsDateOfBirth() == null ? "" : f.format(m.getEtsDateOfBirth())) + "</td><td>"
        + m.getPercentageMatch() + "</td></tr>");
    }
    out.print("</table>");
  }
%>
<h3>GRE scores to migrate</h3>
<form method="post" action="<%= request.getContextPath() %>/ets/MigrateTestScores.do">
<h4>Same name</h4>
<% rows(out, (List) request.getAttribute("matches"), "match"); %>
<h4>Same SSN</h4>
<% rows(out, (List) request.getAttribute("ssnMatches"), "ssnMatch"); %>
<p><input type="checkbox" name="updateDob" value="on"> Fill in missing birth dates from the records
 <input type="submit" value="Migrate checked scores"></p>
</form>
