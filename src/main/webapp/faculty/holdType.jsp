<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<% String at = (String) request.getAttribute("form.actiontype"); if (at == null) at = "update"; %>
<html:form action="/faculty/HoldType">
<input type="hidden" name="actionType" value="<%= at %>"/>
<table>
<tr><td>Code</td><td><% if ("insert".equals(at)) { %><html:text property="code" size="4"/><% } else { %><bean:write name="editHoldTypeForm" property="code"/><html:hidden property="code"/><% } %></td></tr>
<tr><td>Name</td><td><html:text property="name"/></td></tr>
<tr><td>Description</td><td><html:text property="description" size="60"/></td></tr>
<tr><td>Hard hold</td><td><html:checkbox property="hard"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
