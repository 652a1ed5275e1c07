<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%-- CreateMailQueueForm for QueueMailing.do: the session list the recipients are in, the mailing
     type (reports.types) and comments --%>
<h3>Queue a mailing to the selected applicants</h3>
<form method="post" action="<%= request.getContextPath() %>/applicant/QueueMailing.do">
  <input type="hidden" name="recipientList" value="active_applicant_subset">
  <p>Mailing type <select name="mailingType">
    <option value="1">Admission letter</option><option value="2">Denial letter</option>
    <option value="3">Welcome letter</option><option value="5" selected>Generic letter</option></select></p>
  <p>Comments <input type="text" name="comments" size="60"></p>
  <p><input type="submit" value="Queue"></p>
</form>
