<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<%
String at = (String) request.getAttribute("actiontype");
if (at == null) at = request.getParameter("actionType");
if (at == null || "newterm".equalsIgnoreCase(at)) at = "Add";
if ("search".equalsIgnoreCase(at) || "summary".equalsIgnoreCase(at)) at = "Update";
%>
<html:form action="/faculty/ApplicantTerm">
<input type="hidden" name="actionType" value="<%= at %>"/>
<html:hidden property="idnum"/>
<table>
<tr><td>Term</td><td><% if ("Add".equals(at)) { %><html:text property="term" size="4"/><% } else { %><bean:write name="applicantTermForm" property="term"/><html:hidden property="term"/><% } %></td></tr>
<tr><td>Curriculum</td><td><bean:write name="applicantTermForm" property="curric"/> <bean:write name="applicantTermForm" property="curricName" ignore="true"/><html:hidden property="curric"/></td></tr>
<tr><td>Level</td><td><html:select property="level"><logic:present name="levels"><html:options collection="levels" property="code" labelProperty="longName"/></logic:present></html:select></td></tr>
<tr><td>Degree objective</td><td><html:select property="degreeObjective"><logic:present name="degree_objectives"><html:options collection="degree_objectives" property="code" labelProperty="longName"/></logic:present></html:select></td></tr>
<tr><td>Degree expected</td><td><html:text property="degreeExpected" size="4"/></td></tr>
<tr><td>Admission status</td><td><html:text property="admissionStatus" size="2"/></td></tr>
<tr><td>California resident</td><td><html:text property="californiaResident" size="1"/></td></tr>
<tr><td>Summer</td><td><html:text property="summerFlag" size="1"/></td></tr>
<tr><td>Requested user id</td><td><html:text property="requestedUserId" size="8"/></td></tr>
<tr><td>Home location: county</td><td><html:text property="homeLocationCounty" size="4"/> state <html:text property="homeLocationState" size="4"/> country <html:text property="homeLocationCountry" size="4"/></td></tr>
<tr><td>Charge school</td><td><html:select property="chargeSchool"><option value=""></option><logic:present name="institutions"><html:options collection="institutions" property="code" labelProperty="name"/></logic:present></html:select>
 find <html:text property="schoolSearch" size="10"/> <html:submit property="submit" value="search"/></td></tr>
</table>
<html:submit property="submit" value="Save Application"/>
<% if ("Update".equals(at)) { %><html:submit property="submit" value="Delete Application"/><% } %>
</html:form>
<logic:present name="selectorconfig_exams" scope="session">
<h3>Exams</h3>
<table><logic:iterate id="e" name="selectorconfig_exams" property="elements" scope="session"><tr><td><bean:write name="e" property="typeName" ignore="true"/></td><td><bean:write name="e" property="score" ignore="true"/></td><td><bean:write name="e" property="percentile" ignore="true"/></td><td><bean:write name="e" property="examDate" ignore="true"/></td></tr></logic:iterate></table>
</logic:present>
<html:link page="/faculty/Applicant.do">Back to the applicant</html:link>
