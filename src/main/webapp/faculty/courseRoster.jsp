<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- the printable roster of the chosen course, a page of its own --%>
<html><head><title>Course roster</title></head><body>
<logic:present name="course">
<h3><bean:write name="course" property="department"/> <bean:write name="course" property="course"/> <bean:write name="course" property="name"/> (<bean:write name="course" property="term"/>)</h3>
<table>
<logic:present name="grades"><logic:iterate id="g" name="grades">
<tr><td><bean:write name="g" property="student.lastName"/>, <bean:write name="g" property="student.firstName"/></td><td><bean:write name="g" property="grade"/></td></tr>
</logic:iterate></logic:present>
</table>
</logic:present>
</body></html>
