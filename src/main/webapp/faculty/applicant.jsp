<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<%
String at = (String) request.getAttribute("actiontype");
if (at == null) at = request.getParameter("actionType");
if (at == null || "search".equalsIgnoreCase(at)) at = "Add";
boolean update = "update".equalsIgnoreCase(at);
String newSSN = (String) request.getAttribute("newSSN");
%>
<html:form action="/faculty/Applicant">
<input type="hidden" name="actionType" value="<%= update ? "update" : "add" %>"/>
<table>
<tr><td>SSN</td><td><% if (newSSN != null) { %><html:text property="idnum" value='<%= newSSN %>' size="9" maxlength="9"/><% } else { %><html:text property="idnum" size="9" maxlength="9"/><% } %></td></tr>
<tr><td>Last name</td><td><html:text property="lastName"/></td></tr>
<tr><td>First name</td><td><html:text property="firstName"/></td></tr>
<tr><td>Middle name</td><td><html:text property="middleName"/></td></tr>
<tr><td>Preferred name</td><td><html:text property="preferredName"/></td></tr>
<tr><td>Suffix</td><td><html:text property="suffix" size="4"/></td></tr>
<tr><td>Sex</td><td><html:text property="sex" size="1"/></td></tr>
<tr><td>Ethnicity</td><td><html:text property="ethnicity" size="4"/></td></tr>
<tr><td>Citizenship</td><td><html:text property="citizenship" size="4"/></td></tr>
<tr><td>Birth date (MM/dd/yyyy)</td><td><html:text property="birthDate" size="10"/></td></tr>
<tr><td>Birth city</td><td><html:text property="birthCity"/></td></tr>
<tr><td>Birth state</td><td><html:text property="birthStateState" size="2"/> or country <html:text property="birthStateCountry" size="4"/></td></tr>
<tr><td>Visa type</td><td><html:text property="visaType" size="2"/></td></tr>
<tr><td>E-mail</td><td><html:text property="emailAddress"/></td></tr>
</table>
<html:submit property="submit" value="Save Applicant"/>
<% if (update) { %><html:submit property="submit" value="Delete Applicant"/><% } %>
</html:form>
<% if (update) { %>
<h3>Applications</h3>
<table>
<logic:present name="active.applicantterm" scope="session">
<logic:iterate id="a" name="active.applicantterm" scope="session" indexId="i">
<tr><td><bean:write name="a" property="term"/></td><td><bean:write name="a" property="curric"/> <bean:write name="a" property="curricName"/></td>
<td><bean:write name="a" property="admitStatName"/></td>
<td><html:link page='<%= "/faculty/EditListItem.do?coll=active.applicantterm&item=" + (i.intValue() + 1) %>'>edit</html:link>
 <html:link page='<%= "/faculty/ApplicationDegreeProgram.do?actionType=search&index=" + i %>'>degree program</html:link></td></tr>
</logic:iterate>
</logic:present>
</table>
<form action="<html:rewrite page="/faculty/ApplicantTerm.do"/>" method="get">
<input type="hidden" name="actionType" value="newterm"/>
Curriculum <input type="text" name="curric" size="4"/> <input type="submit" value="New application"/>
</form>
<h3>Prior degrees</h3>
<table>
<logic:present name="active.applicantcredential" scope="session">
<logic:iterate id="c" name="active.applicantcredential" scope="session" indexId="i">
<tr><td><bean:write name="c" property="credentialNumber"/></td><td><bean:write name="c" property="institutionName"/></td>
<td><bean:write name="c" property="degreeName"/></td><td><bean:write name="c" property="degreeYear"/></td>
<td><html:link page='<%= "/faculty/EditListItem.do?coll=active.applicantcredential&item=" + (i.intValue() + 1) %>'>edit</html:link></td></tr>
</logic:iterate>
</logic:present>
</table>
<html:link page="/faculty/ApplicantCredential.do?actionType=NewCred">New prior degree</html:link>
<% } %>
