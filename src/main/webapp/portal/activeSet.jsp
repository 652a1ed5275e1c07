<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.Student" %>
<%--
  The active student set (session "activeSet", filled by the student search): pick students for a
  mail (SelectStudentSet.do), or export the whole set to Excel (ActiveSetExcel.xls).
--%>
<% List set = (List) session.getAttribute("activeSet"); %>
<h3>Active set: <%= set == null ? 0 : set.size() %> students</h3>
<% if (set != null && set.size() > 0) { %>
<p><a href="ActiveSetExcel.xls">Export the active set to Excel</a></p>
<form method="post" action="SelectStudentSet.do">
  <input type="hidden" name="source" value="activeSet">
  <table class="list">
    <tr><th></th><th>Last name</th><th>First name</th><th>E-mail</th></tr>
<% for (int i = 0; i < set.size(); i++) { Student s = (Student) set.get(i); %>
    <tr><td><input type="checkbox" name="students" value="<%= i %>"></td>
      <td><%= s.getLastName() %></td><td><%= s.getFirstName() %></td><td><%= s.getEmail() == null ? "" : s.getEmail() %></td></tr>
<% } %>
  </table>
  <button type="submit" name="action" value="email">Send an e-mail to the selected students</button>
  <button type="submit" name="action" value="success">Select</button>
</form>
<% } %>
