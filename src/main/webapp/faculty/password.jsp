<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<p>A new password has at least six characters and three of these four kinds: digits, lower-case letters, upper-case letters, the characters !@#$%^&amp;*.</p>
<html:form action="/faculty/PasswordVerification">
<table>
<tr><td>New password</td><td><html:password property="password" redisplay="false"/></td></tr>
<tr><td>Again</td><td><html:password property="passwordVerifier" redisplay="false"/></td></tr>
</table>
<html:submit value="Change password"/>
</html:form>
