<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.portal.generic.*,org.apache.commons.beanutils.PropertyUtils" %>
<%--
  A list drawn from the SelectorConfig of request (or session) attribute "selectorconfig": its
  columns over its elements. A list-only config links each row to EditListItem.do; otherwise rows
  are ticked (selection<N>, N from 1) and posted with one of the config's batch actions to its
  form action (SelectSubset.do), which puts the picked rows in the session under the target name.
--%>
<%
  SelectorConfig config = (SelectorConfig) request.getAttribute("selectorconfig");
  if (config == null) config = (SelectorConfig) session.getAttribute("selectorconfig");
  if (config == null) { %><p>Nothing to show.</p><% return; }
  String coll = config.getKey() != null && session.getAttribute(config.getKey()) != null ? config.getKey() : "selectorconfig";
  if (config.getKey() == null) session.setAttribute("selectorconfig", config);
  if (config.getSource() != null) session.setAttribute(config.getSource(), config.getElements());
  List columns = config.getColumns() == null ? new ArrayList() : config.getColumns();
  List elements = config.getElements() == null ? new ArrayList() : config.getElements();
%>
<h3><%= config.getTitle() == null ? "Select" : config.getTitle() %></h3>
<% if (config.getText() != null) { %><p><%= config.getText() %></p><% } %>
<% if (!config.isListOnly()) { %>
<form method="post" action="<%= config.getFormAction() %>">
  <input type="hidden" name="source" value="<%= config.getSource() %>">
  <input type="hidden" name="target" value="<%= config.getTarget() %>">
  <% if (config.getGuid() != null) { %><input type="hidden" name="target-guid" value="<%= config.getGuid() %>"><% } %>
<% } %>
<table class="list">
  <tr><% if (!config.isListOnly()) { %><th></th><% } %>
  <% for (Iterator c = columns.iterator(); c.hasNext(); ) { ColumnRequest cr = (ColumnRequest) c.next(); %><th><%= cr.getTitle() %></th><% } %>
  <% if (config.isListOnly()) { %><th></th><% } %></tr>
<% for (int i = 0; i < elements.size(); i++) { Object el = elements.get(i); %>
  <tr><% if (!config.isListOnly()) { %><td><input type="checkbox" name="selection<%= i + 1 %>"></td><% } %>
  <% for (Iterator c = columns.iterator(); c.hasNext(); ) { ColumnRequest cr = (ColumnRequest) c.next();
       Object v = null; try { v = PropertyUtils.getNestedProperty(el, cr.getProperty()); } catch (Exception e) { } %>
    <td><%= v == null ? "" : org.apache.struts.util.ResponseUtils.filter(v.toString()) %></td><% } %>
  <% if (config.isListOnly()) { %><td><a href="EditListItem.do?coll=<%= coll %>&item=<%= i + 1 %>">edit</a></td><% } %></tr>
<% } %>
</table>
<% if (!config.isListOnly()) {
     List actions = config.getActions() == null ? new ArrayList() : config.getActions();
     for (Iterator a = actions.iterator(); a.hasNext(); ) { BatchAction ba = (BatchAction) a.next();
       if (ba.isEnabled()) { %>
  <button type="submit" name="action" value="<%= ba.getAction() %>" title="<%= ba.getDescription() == null ? "" : ba.getDescription() %>"><%= ba.getName() %></button>
<%     } } %>
  <button type="submit" name="action" value="success">Select</button>
</form>
<% } %>
