<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<p>Terms through <bean:write name="currentTerm" ignore="true"/>. <a href="NewFee.do">Add a fee</a></p>
<logic:iterate id="t" name="studentTerms">
<h3>${t.termID} ${t.curriculum}</h3>
<table border="1"><tr><th>Type</th><th>Description</th><th>Amount</th><th>Created</th><th>Notes</th></tr>
<logic:iterate id="f" name="t" property="termFees.fees"><tr><td>${f.type}</td><td>${f.description}</td><td>${f.amountFormatted}</td><td>${f.createDateFormatted}</td><td>${f.notes}</td></tr></logic:iterate>
</table>
<p>Balance: ${t.termFees.outstandingBalanceFormatted}</p>
</logic:iterate>
