<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="edu.renvedex.saa.portal.applicant.ApplicationDegreeProgram,edu.renvedex.saa.portal.faculty.forms.ApplicantCredentialForm" %>
<jsp:include page="/faculty/messages.jsp"/>
<%
String at = (String) request.getAttribute("actiontype");
if (at == null) {
    at = request.getParameter("action");
    at = "update".equalsIgnoreCase(at) || "delete".equalsIgnoreCase(at) ? "Update" : "Add";
}
boolean update = "Update".equalsIgnoreCase(at);
// the applications a prior degree can count for: those the search found, else the applicant's applications
Object rows = request.getAttribute("mappings");
if (rows == null) rows = session.getAttribute("active.applicantterm");
pageContext.setAttribute("rows", rows == null ? new java.util.ArrayList() : rows);
// the applications ticked: as posted, else (an existing prior degree) those it already counts for
ApplicantCredentialForm cf = (ApplicantCredentialForm) session.getAttribute("applicantCredentialForm");
java.util.List ticked = cf == null || cf.getIdentifiers() == null ? new java.util.ArrayList() : java.util.Arrays.asList(cf.getIdentifiers());
%>
<html:form action="/faculty/ApplicantCredential">
<input type="hidden" name="action" value="<%= update ? "update" : "add" %>"/>
<html:hidden property="idnum"/>
<html:hidden property="credentialNumber"/>
<html:hidden property="maxCredentialNumber"/>
<table>
<tr><td>Institution</td><td><html:select property="institutionCode"><logic:present name="institutions"><html:options collection="institutions" property="code" labelProperty="name"/></logic:present></html:select>
 find <html:text property="institutionSearch" size="10"/> <html:submit property="submit" value="Search"/></td></tr>
<tr><td>Degree</td><td><html:text property="degreeCode" size="4"/></td></tr>
<tr><td>Year</td><td><html:text property="degreeYear" size="4"/></td></tr>
<tr><td>GPA</td><td><html:text property="gpa" size="5"/> source <html:text property="gpaSourceCode" size="2"/></td></tr>
<tr><td>Units</td><td><html:text property="units" size="5"/></td></tr>
<tr><td>Status</td><td><html:text property="status" size="2"/></td></tr>
</table>
<h3>Applications it counts for</h3>
<table>
<logic:iterate id="r" name="rows" indexId="i">
<bean:define id="rt" name="r" property="term" type="java.lang.String"/><bean:define id="rc" name="r" property="curric" type="java.lang.String"/><bean:define id="ri" name="r" property="idnum" type="java.lang.String"/>
<tr><td><input type="hidden" name="programCombo" value="<%= ri + ";" + rt + ";" + rc + ";" + i %>"/>
<input type="checkbox" name="identifiers" value="<%= i %>" <%= ticked.contains(String.valueOf(i)) || (ticked.isEmpty() && r instanceof ApplicationDegreeProgram && ((ApplicationDegreeProgram) r).getCredentialNumber() > 0) ? "checked" : "" %>/></td><td><%= rt %></td><td><%= rc %></td></tr>
</logic:iterate>
</table>
<html:submit property="submit" value="Save"/>
</html:form>
<% if (update) { %><html:form action="/faculty/ApplicantCredential">
<input type="hidden" name="action" value="delete"/><html:hidden property="idnum"/><html:hidden property="credentialNumber"/>
<html:submit property="submit" value="Delete"/>
</html:form><% } %>
<html:link page="/faculty/Applicant.do">Back to the applicant</html:link>
