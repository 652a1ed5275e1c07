<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<%
String source = (String) request.getAttribute("collectionKey");
if (source == null) source = (String) request.getAttribute("listSource");
java.util.Collection students = source == null ? null : (java.util.Collection) session.getAttribute(source);
pageContext.setAttribute("students", students == null ? new java.util.ArrayList() : students);
%>
<ul><logic:iterate id="s" name="students"><li><bean:write name="s" property="lastName"/>, <bean:write name="s" property="firstName"/></li></logic:iterate></ul>
<html:form action="/faculty/ApplyHold">
<html:hidden property="listSource" value='<%= source == null ? "" : source %>'/>
Hold <html:text property="holdCode" size="4"/>
Effective (MM/dd/yyyy) <html:text property="effectiveDate" size="10"/>
Held by <html:text property="heldBy" size="8"/>
<html:submit value="Apply hold"/>
</html:form>
