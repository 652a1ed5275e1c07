<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<p><a href="Address.do?action=add">Add an address</a></p>
<table border="1"><tr><th>Type</th><th>Address</th><th>City</th><th>State</th><th>Zip</th><th>Phone</th><th>From</th><th>To</th></tr>
<logic:iterate id="a" name="addresses"><tr><td>${a.formattedType}</td><td>${a.line1} ${a.line2}</td><td>${a.city}</td><td>${a.state}</td><td>${a.zip}</td><td>${a.phoneFormatted}</td><td>${a.startDate}</td><td>${a.endDate}</td></tr></logic:iterate>
</table>
