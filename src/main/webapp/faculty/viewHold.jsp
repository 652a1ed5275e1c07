<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<table>
<tr><td>Code</td><td><bean:write name="editHoldTypeForm" property="code"/></td></tr>
<tr><td>Name</td><td><bean:write name="editHoldTypeForm" property="name"/></td></tr>
<tr><td>Description</td><td><bean:write name="editHoldTypeForm" property="description"/></td></tr>
</table>
