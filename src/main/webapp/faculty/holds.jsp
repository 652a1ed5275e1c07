<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="holds.message"><bean:define id="hm" name="holds.message" type="java.lang.String"/><p><bean:message bundle="faculty" key="<%= hm %>"/></p></logic:present>
<table>
<logic:present name="active.holds"><logic:iterate id="h" name="active.holds">
<tr><td><bean:write name="h" property="code"/></td><td><bean:write name="h" property="name"/></td><td><bean:write name="h" property="description"/></td>
<td><html:link page="/faculty/ViewHold.do" paramId="holdtype" paramName="h" paramProperty="code">view</html:link></td></tr>
</logic:iterate></logic:present>
</table>
