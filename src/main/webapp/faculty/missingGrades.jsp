<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<table>
<logic:present name="missingGradeCourses" scope="session"><logic:iterate id="c" name="missingGradeCourses" scope="session" indexId="i">
<tr><td><bean:write name="c" property="term"/></td><td><bean:write name="c" property="department"/> <bean:write name="c" property="course"/></td><td><bean:write name="c" property="name"/></td>
<td><html:link page='<%= "/faculty/FacultyLocateMissingCourse.do?findcourse=" + i %>'>assign grades</html:link></td></tr>
</logic:iterate></logic:present>
</table>
