<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<ul><logic:present name="student_set"><logic:iterate id="s" name="student_set"><li><bean:write name="s" property="lastName"/>, <bean:write name="s" property="firstName"/></li></logic:iterate></logic:present></ul>
<html:form action="/faculty/SendAlert">
<html:hidden property="listSource" value='<%= String.valueOf(request.getAttribute("listSource")) %>'/>
<html:hidden property="sourceEmail" value='<%= String.valueOf(request.getAttribute("sourceEmail")) %>'/>
<html:hidden property="mailHost" value='<%= String.valueOf(application.getInitParameter("mail.host")) %>'/>
<table>
<tr><td>Message</td><td><html:textarea property="message" rows="5" cols="60"/></td></tr>
<tr><td>Post as an alert</td><td><html:checkbox property="sendAlert"/> must acknowledge <html:checkbox property="mustAcknowledge"/> must complete the task <html:checkbox property="mustCompleteWizard"/> <html:text property="taskName" size="20"/></td></tr>
<tr><td>Send as e-mail</td><td><html:checkbox property="sendEmail"/> subject <html:text property="subject" size="40"/></td></tr>
<tr><td>Send all mail to (test)</td><td><html:text property="overrideAddress" size="40"/></td></tr>
</table>
<html:submit value="Send"/>
</html:form>
