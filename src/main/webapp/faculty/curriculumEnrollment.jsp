<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<% String at = (String) request.getAttribute("actiontype"); if (at == null) at = "update"; %>
<html:form action="/faculty/CurriculumEnrollment">
<html:hidden property="action" value="<%= at %>"/>
<html:hidden property="idnum"/>
<table>
<tr><td>Curriculum</td><td><% if ("insert".equals(at)) { %><html:text property="curriculum" size="4"/><% } else { %><bean:write name="editCurriculumEnrollmentForm" property="curriculum"/><html:hidden property="curriculum"/><% } %></td></tr>
<tr><td>Active</td><td><html:checkbox property="active"/></td></tr>
<tr><td>Admitted (MM-dd-yyyy)</td><td><html:text property="admissionDate1" size="10"/> <html:text property="admissionDate2" size="10"/> <html:text property="admissionDate3" size="10"/></td></tr>
<tr><td>Advancement term</td><td><html:text property="advancementTerm" size="4"/> quarters <html:text property="advancementQuarters" size="2"/></td></tr>
<tr><td>Quarters billed</td><td><html:text property="quartersBilled" size="2"/> through <html:text property="quartersThrough" size="4"/></td></tr>
<tr><td>Professional fee</td><td><html:text property="professionalFee" size="2"/></td></tr>
</table>
<html:submit property="submit" value="Save Enrollment"/>
<% if ("update".equals(at)) { %><html:submit property="submit" value="Delete Enrollment"/><% } %>
</html:form>
