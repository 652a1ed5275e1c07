<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%-- ChooseMailing.do: the session list ("source") a mailing is to be chosen for; CreateMailQueueForm
     for QueueMailing.do, as createMailQueue.jsp --%>
<% String source = org.apache.struts.util.ResponseUtils.filter(String.valueOf(request.getAttribute("source"))); %>
<h3>Choose a mailing</h3>
<p>For the people in <%= source %>:</p>
<form method="post" action="<%= request.getContextPath() %>/applicant/QueueMailing.do">
  <input type="hidden" name="recipientList" value="<%= source %>">
  <p>Mailing type <select name="mailingType">
    <option value="1">Admission letter</option><option value="2">Denial letter</option>
    <option value="3">Welcome letter</option><option value="5" selected>Generic letter</option></select></p>
  <p>Comments <input type="text" name="comments" size="60"></p>
  <p><input type="submit" value="Queue"></p>
</form>
