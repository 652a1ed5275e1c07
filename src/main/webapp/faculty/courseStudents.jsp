<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="active.course" scope="session"><h3><bean:write name="active.course" property="department" scope="session"/> <bean:write name="active.course" property="course" scope="session"/> <bean:write name="active.course" property="name" scope="session"/></h3></logic:present>
<table>
<logic:present name="active.course.grades" scope="session"><logic:iterate id="g" name="active.course.grades" scope="session">
<tr><td><bean:write name="g" property="student.lastName"/>, <bean:write name="g" property="student.firstName"/></td><td><bean:write name="g" property="student.emailAddress" ignore="true"/></td><td><bean:write name="g" property="grade"/></td></tr>
</logic:iterate></logic:present>
</table>
