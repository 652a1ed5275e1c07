<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="edu.renvedex.saa.courses.*" %>
<jsp:include page="/faculty/messages.jsp"/>
<form action="<html:rewrite page="/faculty/FacultyVerification.do"/>" method="get">
<input type="hidden" name="actionType" value="search"/>
Last name <input type="text" name="employeeName"/> <input type="submit" value="Search"/>
</form>
<logic:present name="active.facultyNames" scope="session">
<html:form action="/faculty/FacultyVerification">
<input type="hidden" name="actionType" value="facultyverifyneeded"/>
<h3>Faculty</h3>
<table>
<logic:iterate id="f" name="active.facultyNames" scope="session" type="edu.renvedex.saa.courses.FacultyVerify">
<tr><td><input type="radio" name="facultyCombo" value="<%= org.apache.struts.util.ResponseUtils.filter(f.getIcode() + ";" + f.getLastName() + ", " + f.getFirstName()) %>"/></td>
<td><bean:write name="f" property="icode"/></td><td><bean:write name="f" property="lastName"/>, <bean:write name="f" property="firstName"/></td>
<td><bean:write name="f" property="departmentName" ignore="true"/></td><td><bean:write name="f" property="verifyStatus" ignore="true"/></td><td><bean:write name="f" property="emailAddress" ignore="true"/></td>
<td><% if ("Y".equals(f.getVerifyStatus())) { %><html:link page="/faculty/FacultyVerification.do?actionType=reminder" paramId="icode" paramName="f" paramProperty="icode">send reminder</html:link>
 <html:link page="/faculty/FacultyVerificationRemoval.do?actionType=search" paramId="icode" paramName="f" paramProperty="icode">remove</html:link><% } %></td></tr>
</logic:iterate>
</table>
<h3>Employees</h3>
<table>
<logic:present name="active.employeeNames" scope="session"><logic:iterate id="e" name="active.employeeNames" scope="session" type="edu.renvedex.saa.courses.EmployeeVerify">
<% String combo = e.getEmployeeNumber();
   if (e.getCampusEmail() != null && e.getCampusEmail().trim().length() > 0) {
       combo += ";" + e.getCampusEmail().trim();
       if (e.getUserName() != null && e.getUserName().trim().length() > 0) combo += ";" + e.getUserName().trim();
   } %>
<tr><td><input type="radio" name="employeeCombo" value="<%= org.apache.struts.util.ResponseUtils.filter(combo) %>"/></td>
<td><bean:write name="e" property="employeeNumber"/></td><td><bean:write name="e" property="empLastName"/>, <bean:write name="e" property="empFirstName"/></td>
<td><bean:write name="e" property="deptName" ignore="true"/></td><td><bean:write name="e" property="campusEmail" ignore="true"/></td></tr>
</logic:iterate></logic:present>
</table>
<html:submit value="Register the chosen pair"/>
</html:form>
</logic:present>
