<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<p>Events of <bean:write name="student" property="firstName"/> <bean:write name="student" property="lastName"/></p>
<table border="1"><tr><th>Type</th><th>Date</th><th>Curriculum</th><th>Score</th><th>Comment</th><th></th></tr>
<logic:iterate id="e" name="events"><tr><td>${e.eventName}</td><td>${e.eventDate}</td><td>${e.eventCurriculum}</td><td>${e.eventScore}</td><td>${e.eventComment}</td>
<td><a href="StudentEvent.do?editEventId=${e.eventId}">edit</a>
<form method="post" action="StudentEvent.do" style="display:inline"><input type="hidden" name="eventId" value="${e.eventId}"/><input type="hidden" name="txType" value="DELETE"/><input type="submit" value="delete"/></form></td></tr></logic:iterate>
</table>
<html:form action="/staff/StudentEvent">
<html:hidden property="eventId"/><html:hidden property="studentId"/>
<logic:equal name="eventForm" property="eventId" value="-1"><input type="hidden" name="txType" value="INSERT"/></logic:equal>
<logic:notEqual name="eventForm" property="eventId" value="-1"><input type="hidden" name="txType" value="UPDATE"/></logic:notEqual>
Type <select name="eventTypeCode"><logic:iterate id="t" name="eventTypes"><option value="${t.eventTypeCode}" ${t.eventTypeCode == eventForm.eventTypeCode ? 'selected' : ''}>${t.eventTypeName}</option></logic:iterate></select>
Curriculum <select name="eventCurriculum"><logic:iterate id="c" name="curricula"><option value="${c.curriculum}" ${c.curriculum == eventForm.eventCurriculum ? 'selected' : ''}>${c.curriculum}</option></logic:iterate></select><br/>
Date (mm/dd/yyyy) <html:text property="eventDate"/> Score <html:text property="eventScore" size="5"/> Comment <html:text property="eventComment" size="40"/><br/>
<html:submit value="Save"/>
</html:form>
