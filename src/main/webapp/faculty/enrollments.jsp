<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="activeStudent" scope="session"><p><bean:write name="activeStudent" property="lastName" scope="session"/>, <bean:write name="activeStudent" property="firstName" scope="session"/></p></logic:present>
<h3>Curriculum enrollments</h3>
<table>
<logic:present name="curriculumEnrollments" scope="session"><logic:iterate id="ce" name="curriculumEnrollments" scope="session" indexId="i">
<tr><td><bean:write name="ce" property="curriculum"/></td><td><bean:write name="ce" property="curriculumName" ignore="true"/></td>
<td><html:link page='<%= "/faculty/CurriculumEnrollment.do?action=view&enrollment=" + i %>'>edit</html:link>
 <html:link page="/faculty/TermEnrollment.do?actionType=add" paramId="curriculum" paramName="ce" paramProperty="curriculum">add a term</html:link></td></tr>
</logic:iterate></logic:present>
</table>
<html:link page="/faculty/CurriculumEnrollment.do?action=add">Add a curriculum enrollment</html:link>
<h3>Term enrollments</h3>
<table>
<logic:present name="listTermEnrollments" scope="session"><logic:iterate id="te" name="listTermEnrollments" scope="session" indexId="i">
<tr><td><bean:write name="te" property="termId"/></td><td><bean:write name="te" property="curriculum"/></td><td><bean:write name="te" property="level"/></td><td><bean:write name="te" property="registrationStatus" ignore="true"/></td>
<td><html:link page='<%= "/faculty/TermEnrollment.do?actionType=view&src=listTermEnrollments&enrollment=" + i %>'>edit</html:link></td></tr>
</logic:iterate></logic:present>
</table>
<html:form action="/faculty/ChangeTerm">
<html:hidden property="action" value="enrollments"/>
Term <html:text property="newTerm" size="4"/> <html:submit value="Change term"/>
</html:form>
