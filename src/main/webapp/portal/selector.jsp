<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.portal.generic.*,org.apache.commons.beanutils.PropertyUtils" %>
<%--
  A list drawn from the SelectorConfig of request (or session) attribute "selectorconfig": its
  columns over its elements. A list-only selector links each row to EditListItem.do; otherwise rows
  are ticked (selection<N>, N from 1) and posted with one of the selector's batch actions to its
  form action (SelectSubset.do), which puts the picked rows in the session under the target name.
--%>
<%
  SelectorConfig selector = (SelectorConfig) request.getAttribute("selectorconfig");
  if (selector == null) selector = (SelectorConfig) session.getAttribute("selectorconfig");
  if (selector == null) { %><p>Nothing to show.</p><% return; }
  String coll = selector.getKey() != null && session.getAttribute(selector.getKey()) != null ? selector.getKey() : "selectorconfig";
  if (selector.getKey() == null) session.setAttribute("selectorconfig", selector);
  if (selector.getSource() != null) session.setAttribute(selector.getSource(), selector.getElements());
  List columns = selector.getColumns() == null ? new ArrayList() : selector.getColumns();
  List elements = selector.getElements() == null ? new ArrayList() : selector.getElements();
%>
<h3><%= selector.getTitle() == null ? "Select" : selector.getTitle() %></h3>
<% if (selector.getText() != null) { %><p><%= selector.getText() %></p><% } %>
<% if (!selector.isListOnly()) { %>
<form method="post" action="<%= selector.getFormAction() %>">
  <input type="hidden" name="source" value="<%= selector.getSource() %>">
  <input type="hidden" name="target" value="<%= selector.getTarget() %>">
  <% if (selector.getGuid() != null) { %><input type="hidden" name="target-guid" value="<%= selector.getGuid() %>"><% } %>
<% } %>
<table class="list">
  <tr><% if (!selector.isListOnly()) { %><th></th><% } %>
  <% for (Iterator c = columns.iterator(); c.hasNext(); ) { ColumnRequest cr = (ColumnRequest) c.next(); %><th><%= cr.getTitle() %></th><% } %>
  <% if (selector.isListOnly()) { %><th></th><% } %></tr>
<% for (int i = 0; i < elements.size(); i++) { Object el = elements.get(i); %>
  <tr><% if (!selector.isListOnly()) { %><td><input type="checkbox" name="selection<%= i + 1 %>"></td><% } %>
  <% for (Iterator c = columns.iterator(); c.hasNext(); ) { ColumnRequest cr = (ColumnRequest) c.next();
       Object v = null; try { v = PropertyUtils.getNestedProperty(el, cr.getProperty()); } catch (Exception e) { } %>
    <td><%= v == null ? "" : org.apache.struts.util.ResponseUtils.filter(v.toString()) %></td><% } %>
  <% if (selector.isListOnly()) { %><td><a href="EditListItem.do?coll=<%= coll %>&item=<%= i + 1 %>">edit</a></td><% } %></tr>
<% } %>
</table>
<% if (!selector.isListOnly()) {
     List actions = selector.getActions() == null ? new ArrayList() : selector.getActions();
     for (Iterator a = actions.iterator(); a.hasNext(); ) { BatchAction ba = (BatchAction) a.next();
       if (ba.isEnabled()) { %>
  <button type="submit" name="action" value="<%= ba.getAction() %>" title="<%= ba.getDescription() == null ? "" : ba.getDescription() %>"><%= ba.getName() %></button>
<%     } } %>
  <button type="submit" name="action" value="success">Select</button>
</form>
<% } %>
