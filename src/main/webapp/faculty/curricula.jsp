<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<table>
<logic:present name="active.curricula"><logic:iterate id="c" name="active.curricula">
<tr><td><bean:write name="c" property="ID"/></td><td><bean:write name="c" property="longName"/></td>
<td><html:link page="/faculty/Curriculum.do?actionType=edit" paramId="curriculum" paramName="c" paramProperty="ID">edit</html:link></td></tr>
</logic:iterate></logic:present>
</table>
<html:link page="/faculty/Curriculum.do?actionType=add">Add a curriculum</html:link>
