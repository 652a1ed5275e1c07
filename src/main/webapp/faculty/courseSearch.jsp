<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<html:form action="/faculty/CourseSearch">
<input type="hidden" name="action" value="search"/>
Department <html:text property="department" size="10"/> Term <html:text property="terms" size="4"/>
<html:submit value="Search"/>
</html:form>
<table>
<logic:present name="courses"><logic:iterate id="c" name="courses">
<tr><td><bean:write name="c" property="department"/></td><td><bean:write name="c" property="course"/></td><td><bean:write name="c" property="name"/></td><td><bean:write name="c" property="ucode"/></td></tr>
</logic:iterate></logic:present>
</table>
