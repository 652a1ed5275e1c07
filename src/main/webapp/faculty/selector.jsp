<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.util.*,edu.renvedex.saa.portal.generic.*,org.apache.commons.beanutils.PropertyUtils" %>
<jsp:include page="/faculty/messages.jsp"/>
<%-- a SelectorConfig list (request or session "selectorconfig"): its columns, and unless it is a plain
     list, a tick box per row and the batch actions the user's roles allow, posted to its form action --%>
<%
SelectorConfig sc = (SelectorConfig) request.getAttribute("selectorconfig");
if (sc == null) sc = (SelectorConfig) session.getAttribute("selectorconfig");
if (sc != null) {
    List columns = sc.getColumns();
    List elements = sc.getElements() == null ? new ArrayList() : sc.getElements();
%>
<% if (sc.getTitle() != null) { %><h3><bean:message bundle="faculty" key='<%= sc.getTitle() %>'/></h3><% } %>
<% if (sc.getText() != null) { %><p><bean:message bundle="faculty" key='<%= sc.getText() %>'/></p><% } %>
<% if (!sc.isListOnly()) { %>
<form action="<%= request.getContextPath() + "/faculty/" + sc.getFormAction() %>" method="post">
<input type="hidden" name="source" value="<%= sc.getSource() %>"/>
<input type="hidden" name="target" value="<%= sc.getTarget() %>"/>
<% if (sc.getGuid() != null) { %><input type="hidden" name="target-guid" value="<%= sc.getGuid() %>"/><% } %>
<% } %>
<table>
<tr><% if (!sc.isListOnly()) { %><th></th><% } %><% for (int c = 0; c < columns.size(); c++) { %><th><%= ((ColumnRequest) columns.get(c)).getTitle() %></th><% } %></tr>
<% for (int r = 0; r < elements.size(); r++) { Object o = elements.get(r); %>
<tr><% if (!sc.isListOnly()) { %><td><input type="checkbox" name="selection<%= r + 1 %>"/></td><% } %>
<% for (int c = 0; c < columns.size(); c++) { Object v = null; try { v = PropertyUtils.getProperty(o, ((ColumnRequest) columns.get(c)).getProperty()); } catch (Exception e) { } %><td><%= v == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(v)) %></td><% } %></tr>
<% } %>
</table>
<% if (!sc.isListOnly()) { %>
<select name="action">
<% List actions = sc.getActions() == null ? new ArrayList() : sc.getActions();
   for (int a = 0; a < actions.size(); a++) { BatchAction ba = (BatchAction) actions.get(a);
     if (ba.isEnabled() && (ba.getRole() == null || request.isUserInRole(ba.getRole()))) { %>
<option value="<%= ba.getAction() %>"><%= ba.getName() %></option>
<% } } %>
</select>
<input type="submit" value="Go"/>
</form>
<% } } %>
