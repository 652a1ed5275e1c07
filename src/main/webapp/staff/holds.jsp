<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<p><a href="Hold.do?action=new">Add a hold</a></p>
<table border="1"><tr><th>Code</th><th>Name</th><th>Effective</th><th>Held by</th><th>Comment</th></tr>
<logic:iterate id="h" name="holds"><tr><td>${h.code}</td><td>${h.name}</td><td>${h.effectiveDate}</td><td>${h.heldBy}</td><td>${h.comment}</td></tr></logic:iterate>
</table>
<p>Release or edit a hold from the <a href="Summary.do">summary</a>.</p>
