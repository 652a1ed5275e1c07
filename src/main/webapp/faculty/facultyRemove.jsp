<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="active.selectedEmployee" scope="session"><logic:iterate id="m" name="active.selectedEmployee" scope="session" type="edu.renvedex.saa.courses.FacultyEmployeeMapping">
<html:form action="/faculty/FacultyVerificationRemoval">
<input type="hidden" name="actionType" value="remove"/>
<html:hidden property="employeeID" value="<%= m.getEmployeeNumber() %>"/>
<html:hidden property="icode" value="<%= m.getIcode() %>"/>
<html:hidden property="employeeName" value='<%= m.getLastName() + ", " + m.getFirstName() %>'/>
<bean:write name="m" property="lastName"/>, <bean:write name="m" property="firstName"/> (<bean:write name="m" property="icode"/>, employee <bean:write name="m" property="employeeNumber"/>)
<html:submit value="Remove the registration"/>
</html:form>
</logic:iterate></logic:present>
