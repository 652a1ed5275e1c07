<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<ul>
<li><html:link page="/faculty/HoldType.do?actionType=viewall">All hold types</html:link></li>
<li><html:link page="/faculty/HoldType.do?actionType=add">Add a hold type</html:link></li>
</ul>
<form action="<html:rewrite page="/faculty/HoldType.do"/>" method="get">
<input type="hidden" name="actionType" value="viewbycurric"/>
Hold types of curriculum <input type="text" name="curriculum" size="4"/> <input type="submit" value="Show"/>
</form>
<form action="<html:rewrite page="/faculty/HoldType.do"/>" method="get">
<input type="hidden" name="actionType" value="edit"/>
Edit hold type <input type="text" name="code" size="4"/> <input type="submit" value="Edit"/>
</form>
