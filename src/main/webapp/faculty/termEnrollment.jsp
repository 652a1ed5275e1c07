<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<% String at = (String) request.getAttribute("actiontype"); if (at == null) at = "update"; %>
<html:form action="/faculty/TermEnrollment">
<html:hidden property="action" value="<%= at %>"/>
<html:hidden property="idnum"/>
<table>
<tr><td>Term</td><td><% if ("insert".equals(at)) { %><html:text property="termId" size="4"/><% } else { %><bean:write name="editTermEnrollmentForm" property="termId"/><html:hidden property="termId"/><% } %></td></tr>
<tr><td>Curriculum</td><td><bean:write name="editTermEnrollmentForm" property="curriculum"/><html:hidden property="curriculum"/></td></tr>
<tr><td>Level</td><td><html:select property="level"><logic:present name="levels"><html:options collection="levels" property="string1" labelProperty="string2"/></logic:present></html:select></td></tr>
<tr><td>Registration status</td><td><html:text property="registrationStatus" size="2"/></td></tr>
<tr><td>Entry status</td><td><html:text property="entryStatus" size="2"/></td></tr>
<tr><td>Degree status</td><td><html:text property="degreeStatus" size="2"/></td></tr>
<tr><td>Home location</td><td><html:text property="homeLocationCode" size="4"/></td></tr>
<tr><td>Clinical location</td><td><html:text property="clinicalLocationCode" size="2"/></td></tr>
<tr><td>Program</td><td><html:text property="programCode" size="2"/></td></tr>
<tr><td>Subset</td><td><html:text property="subsetCode" size="2"/></td></tr>
<tr><td>Offsite</td><td><html:text property="offsiteCode" size="2"/></td></tr>
<tr><td>Reduced fee</td><td><html:text property="reducedFeeCode" size="2"/></td></tr>
<tr><td>California resident</td><td><html:checkbox property="californiaResident"/></td></tr>
<tr><td>SLR verified</td><td><html:checkbox property="SLRVerified"/></td></tr>
<tr><td>Primary curriculum</td><td><html:checkbox property="primaryCurriculum"/></td></tr>
<tr><td>Subspecialties</td><td><logic:present name="subspecialties"><logic:iterate id="o" name="subspecialties"><bean:define id="code" name="o" property="string1" type="java.lang.String"/><label><html:multibox property="subspecialties" value="<%= code %>"/> <%= code %></label> </logic:iterate></logic:present></td></tr>
</table>
<html:submit property="submit" value="Save Term Enrollment"/>
<% if ("update".equals(at) && !"false".equals(request.getAttribute("deleteAllowed"))) { %><html:submit property="submit" value="Delete Term Enrollment"/><% } %>
</html:form>
