<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<table border="1"><tr><th>Created</th><th>Message</th><th>Acknowledged</th><th>Completed</th></tr>
<logic:iterate id="a" name="alerts"><tr><td>${a.created}</td><td>${a.message}</td><td>${a.acknowledged}</td><td>${a.completed}</td></tr></logic:iterate>
</table>
