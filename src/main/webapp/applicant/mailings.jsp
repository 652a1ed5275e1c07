<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.mail.Mailing,edu.renvedex.saa.portal.generic.*" %>
<%--
  Mailing.do?actionType=list: the pending mailings (request "selectorconfig", kept in the session
  as selectorconfig_mailings). A mailing opens through EditListItem.do; ticked ones (selection<N>)
  go with a batch action of portal.batchactions (merge, delete) to SelectSubset.do, which puts them
  in the session as active_mailing_subset.
--%>
<%! static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); } %>
<%
  SelectorConfig sel = (SelectorConfig) request.getAttribute("selectorconfig");
  List mailings = sel.getElements();
  List actions = sel.getActions() == null ? new ArrayList() : sel.getActions();
  String ctx = request.getContextPath() + "/applicant/";
%>
<h3>Mailings</h3>
<form method="post" action="<%= ctx %><%= sel.getFormAction() %>">
  <input type="hidden" name="source" value="<%= sel.getSource() %>">
  <input type="hidden" name="target" value="<%= sel.getTarget() %>">
<table class="list"><tr><th></th><th>ID</th><th>Created</th><th>Mailed</th><th>Creator</th><th>Mailing type</th><th></th></tr>
<% for (int i = 0; i < mailings.size(); i++) { Mailing m = (Mailing) mailings.get(i); %>
  <tr><td><input type="checkbox" name="selection<%= i + 1 %>"></td><td><%= m.getReportId() %></td><td><%= v(m.getCreated()) %></td>
  <td><%= v(m.getPrinted()) %></td><td><%= v(m.getCreatedBy()) %></td><td><%= v(m.getDescription()) %></td>
  <td><a href="<%= ctx %>EditListItem.do?coll=<%= sel.getKey() %>&amp;item=<%= i + 1 %>">open</a></td></tr>
<% } %>
</table>
<% for (Iterator a = actions.iterator(); a.hasNext(); ) { BatchAction ba = (BatchAction) a.next(); if (ba.isEnabled()) { %>
  <button type="submit" name="action" value="<%= v(ba.getAction()) %>" title="<%= v(ba.getDescription()) %>"><%= v(ba.getName()) %></button>
<% } } %>
</form>
