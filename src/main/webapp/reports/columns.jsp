<%@ page import="java.util.*,edu.renvedex.saa.report.*" %>
<%-- The columns of the chosen report (ReportConsoleAction: "allColumns", display names): those shown and
     their order, those hidden from regular users (super users), and up to two sort columns --%>
<%! static String h(Object s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(s)); } %>
<%
  ReportState state = (ReportState) session.getAttribute("reportState");
  Collection columns = (Collection) request.getAttribute("allColumns");
  String[] sorted = new String[3];
  String[] direction = {"", "ASC", "ASC"};
  for (Iterator it = columns.iterator(); it.hasNext();) {
    String c = (String) it.next();
    int n = state.sortColumnOrdering(c);
    if (state.sortColumn(c) && n >= 1 && n <= 2) { sorted[n] = c; direction[n] = state.sortColumnDirection(c); }
  }
%>
<h2><%= h(request.getAttribute("title")) %></h2>
<form method="post" action="Report.do"><input type="hidden" name="action" value="display"/>
<table border="1">
  <tr><th>Show</th><th>Column</th><th>Order</th><% if (state.isSuperUser()) { %><th>Hidden from regular users</th><% } %></tr>
<% for (Iterator it = columns.iterator(); it.hasNext();) { String c = (String) it.next(); int order = state.displayColumnOrdering(c); %>
  <tr><td><input type="checkbox" name="show" value="<%= h(c) %>"<%= state.displayColumn(c) ? " checked" : "" %>/></td><td><%= h(c) %></td>
      <td><input name="order.<%= h(c) %>" size="2" value="<%= order > 0 ? String.valueOf(order) : "" %>"/></td>
      <% if (state.isSuperUser()) { %><td><input type="checkbox" name="hide" value="<%= h(c) %>"<%= state.hideColumn(c) ? " checked" : "" %>/></td><% } %></tr>
<% } %>
</table>
<% for (int i = 1; i <= 2; i++) { %>
<p>Sort <%= i == 1 ? "by" : "then by" %> <select name="sort<%= i %>"><option value="">(none)</option>
<%   for (Iterator it = columns.iterator(); it.hasNext();) { String c = (String) it.next(); %><option value="<%= h(c) %>"<%= c.equals(sorted[i]) ? " selected" : "" %>><%= h(c) %></option><% } %>
  </select>
  <select name="dir<%= i %>"><option value="ASC">ascending</option><option value="DESC"<%= "DESC".equals(direction[i]) ? " selected" : "" %>>descending</option></select></p>
<% } %>
<p><input type="submit" value="Run the report"/></p>
</form>
