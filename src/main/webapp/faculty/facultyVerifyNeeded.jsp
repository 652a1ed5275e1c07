<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<html:form action="/faculty/FacultyVerification">
<input type="hidden" name="actionType" value="verified"/>
<table>
<tr><td>Name</td><td><bean:write name="editFacultyVerificationForm" property="employeeName"/></td></tr>
<tr><td>Instructor code</td><td><bean:write name="editFacultyVerificationForm" property="icode"/></td></tr>
<tr><td>Employee id</td><td><bean:write name="editFacultyVerificationForm" property="employeeID"/></td></tr>
<tr><td>User id</td><td><bean:write name="editFacultyVerificationForm" property="userName" ignore="true"/></td></tr>
<tr><td>E-mail</td><td><html:text property="campusEmail" size="40"/></td></tr>
<tr><td>Send the user id and password by e-mail</td><td><html:checkbox property="sendEmailCheckbox"/></td></tr>
</table>
<html:submit value="Register"/>
</html:form>
