<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,org.apache.commons.beanutils.PropertyUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%--
  The e-mail form (EmailForm, SendEmail.do): "To" starts with the students last picked
  (session "selected.student.subset"), addresses separated by ';'. The mail goes through the
  application's mail host (context parameter mail.host).
--%>
<%
  StringBuffer to = new StringBuffer();
  List set = (List) request.getAttribute("collection");
  if (set == null) set = (List) session.getAttribute("selected.student.subset");
  if (set != null) for (int i = 0; i < set.size(); i++) {
    String a = null;
    try { a = (String) PropertyUtils.getProperty(set.get(i), "email"); } catch (Exception e) { }
    if (a != null && a.trim().length() > 0) { if (to.length() > 0) to.append(";"); to.append(a.trim()); }
  }
%>
<h3>Send an e-mail</h3>
<html:errors/>
<html:form action="/SendEmail">
  <input type="hidden" name="actionType" value="send">
  <input type="hidden" name="mailHost" value="<%= application.getInitParameter("mail.host") %>">
  <table>
    <tr><td>From</td><td><input type="text" name="from" size="60" value="<%= application.getInitParameter("application_mail_account") %>"></td></tr>
    <tr><td>To</td><td><input type="text" name="to" size="60" value="<%= to %>"></td></tr>
    <tr><td>Cc</td><td><input type="text" name="cc" size="60"></td></tr>
    <tr><td>Bcc</td><td><input type="text" name="bcc" size="60"></td></tr>
    <tr><td>Subject</td><td><input type="text" name="subject" size="60"></td></tr>
    <tr><td>Message</td><td><textarea name="body" rows="10" cols="60"></textarea></td></tr>
    <tr><td></td><td><input type="submit" name="submit" value="Send"></td></tr>
  </table>
</html:form>
