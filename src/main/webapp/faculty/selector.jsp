<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.util.*,edu.renvedex.saa.portal.generic.*,org.apache.commons.beanutils.PropertyUtils" %>
<jsp:include page="/faculty/messages.jsp"/>
<%-- a SelectorConfig list (request or session "selectorconfig"): its columns, and unless it is a plain
     list, a tick box per row and the batch actions the user's roles allow, posted to its form action --%>
<%
SelectorConfig config = (SelectorConfig) request.getAttribute("selectorconfig");
if (config == null) config = (SelectorConfig) session.getAttribute("selectorconfig");
if (config != null) {
    List columns = config.getColumns();
    List elements = config.getElements() == null ? new ArrayList() : config.getElements();
%>
<% if (config.getTitle() != null) { %><h3><bean:message bundle="faculty" key='<%= config.getTitle() %>'/></h3><% } %>
<% if (config.getText() != null) { %><p><bean:message bundle="faculty" key='<%= config.getText() %>'/></p><% } %>
<% if (!config.isListOnly()) { %>
<form action="<%= request.getContextPath() + "/faculty/" + config.getFormAction() %>" method="post">
<input type="hidden" name="source" value="<%= config.getSource() %>"/>
<input type="hidden" name="target" value="<%= config.getTarget() %>"/>
<% if (config.getGuid() != null) { %><input type="hidden" name="target-guid" value="<%= config.getGuid() %>"/><% } %>
<% } %>
<table>
<tr><% if (!config.isListOnly()) { %><th></th><% } %><% for (int c = 0; c < columns.size(); c++) { %><th><%= ((ColumnRequest) columns.get(c)).getTitle() %></th><% } %></tr>
<% for (int r = 0; r < elements.size(); r++) { Object o = elements.get(r); %>
<tr><% if (!config.isListOnly()) { %><td><input type="checkbox" name="selection<%= r + 1 %>"/></td><% } %>
<% for (int c = 0; c < columns.size(); c++) { Object v = null; try { v = PropertyUtils.getProperty(o, ((ColumnRequest) columns.get(c)).getProperty()); } catch (Exception e) { } %><td><%= v == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(v)) %></td><% } %></tr>
<% } %>
</table>
<% if (!config.isListOnly()) { %>
<select name="action">
<% List actions = config.getActions() == null ? new ArrayList() : config.getActions();
   for (int a = 0; a < actions.size(); a++) { BatchAction ba = (BatchAction) actions.get(a);
     if (ba.isEnabled() && (ba.getRole() == null || request.isUserInRole(ba.getRole()))) { %>
<option value="<%= ba.getAction() %>"><%= ba.getName() %></option>
<% } } %>
</select>
<input type="submit" value="Go"/>
</form>
<% } } %>
