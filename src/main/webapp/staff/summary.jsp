<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<p><bean:write name="activeStudent" property="firstName"/> <bean:write name="activeStudent" property="lastName"/>,
id <bean:write name="activeStudent" property="ID"/>, SSN <bean:write name="activeStudent" property="SSN"/>
<logic:equal name="viewPassword" value="true">, PIN <bean:write name="activeStudent" property="password"/></logic:equal></p>
<p><a href="Profile.do?actionType=edit">Profile</a> | <a href="Visa.do?actionType=edit">Visa</a> | <a href="Flag.do?actionType=edit">Flags</a> |
<a href="StudentEvent.do">Events</a> | <a href="Hold.do?action=list">Holds</a> | <a href="Hold.do?action=new">Add a hold</a> |
<a href="Alert.do">Alerts</a> | <a href="Fees.do">Fees</a> | <a href="NewFee.do">Add a fee</a> | <a href="Address.do">Addresses</a> | <a href="Address.do?action=add">Add an address</a></p>
<form method="get" action="WithdrawReadmit.do"><input type="hidden" name="actionType" value="edit"/>
Withdraw/readmit: term <input name="term" size="4"/> curriculum <input name="curriculum" size="4"/> <input type="submit" value="Open"/></form>
<h3>Addresses</h3>
<table border="1"><logic:iterate id="a" name="addresses"><tr><td>${a.type}</td><td>${a.line1}</td><td>${a.city}</td><td>${a.state}</td><td>${a.zip}</td><td>${a.startDate}</td></tr></logic:iterate></table>
<h3>Holds</h3>
<table border="1"><logic:iterate id="h" name="holds" indexId="i"><tr><td>${h.code}</td><td>${h.name}</td><td>${h.effectiveDate}</td><td>${h.comment}</td>
<td><a href="EditListItem.do?coll=holds_collection&amp;item=${i + 1}">edit</a> <a href="Hold.do?action=release&amp;coll=holds_collection&amp;item=${i}">release</a></td></tr></logic:iterate></table>
<%-- a report of this student for the Crystal server: the request CrystalReport.do hands off (what sis.tags.CrystalTag2 puts in the session) --%>
<% java.util.HashMap reportRequests = (java.util.HashMap) session.getAttribute("reportrequests");
   if (reportRequests == null) { reportRequests = new java.util.HashMap(); session.setAttribute("reportrequests", reportRequests); }
   edu.renvedex.saa.Student reportStudent = (edu.renvedex.saa.Student) session.getAttribute("activeStudent");
   reportRequests.put("student-summary", new edu.renvedex.sis.session.CrystalRequest("studentsummary", "idnum=" + reportStudent.getID())); %>
<p><a href="<%= request.getContextPath() %>/CrystalReport.do?id=student-summary">Student summary report (Crystal)</a></p>
