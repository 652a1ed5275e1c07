<%@ page import="edu.renvedex.saa.*,java.util.*" %><%@ include file="student.jspf" %>
<%--
  The student's fees by term, with a payment by card or e-check for a term that has a balance
  (PayFees.do hands the payment to the payment gateway, whose page returns to PayFees.do), the
  student's payments as the e-payment log holds them, and a message about fees to the registrar.
--%>
<h2>Fees: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<%
  ArrayList terms = student.getTerms((String) null);
  for (int i = 0; i < terms.size(); i++) {
    Term t = (Term) terms.get(i);
    TermFees fees = t.getTermFees();
    if (fees == null || fees.getFees().isEmpty()) continue;
%>
<h3><%= t.getTermID() %> <%= t.getCurriculum() %></h3>
<table border="1"><tr><th>Type</th><th>Description</th><th>Amount</th><th>Date</th></tr>
<% for (Iterator it = fees.iterator(); it.hasNext();) { Fee f = (Fee) it.next(); %>
<tr><td><%= f.getType() %></td><td><%= f.getDescription() == null ? "" : f.getDescription() %></td><td><%= f.getAmountFormatted() %></td><td><%= f.getCreateDateFormatted() == null ? "" : f.getCreateDateFormatted() %></td></tr>
<% } %>
</table>
<p>Balance: <span class="balance"><%= fees.getOutstandingBalanceFormatted() %></span></p>
<% if (fees.getOutstandingBalance() > 0) { String balance = new java.text.DecimalFormat("0.00").format(fees.getOutstandingBalance()); %>
<form method="post" action="PayFees.do">
  <input type="hidden" name="term" value="<%= t.getTermID() %>">
  <input type="hidden" name="curric" value="<%= t.getCurriculum() %>">
  <input type="hidden" name="maxPayment" value="<%= balance %>">
  <input type="hidden" name="paymentType" value="credit">
  Pay by card: <input type="text" name="totalPaymentAmount" value="<%= balance %>">
  <input type="submit" value="Pay by card">
</form>
<form method="post" action="PayFees.do">
  <input type="hidden" name="term" value="<%= t.getTermID() %>">
  <input type="hidden" name="curric" value="<%= t.getCurriculum() %>">
  <input type="hidden" name="maxPayment" value="<%= balance %>">
  <input type="hidden" name="paymentType" value="echeck">
  Pay by e-check: <input type="text" name="declaredPaymentAmount" value="<%= balance %>">
  <input type="submit" value="Pay by e-check">
</form>
<% } %>
<% } %>

<h3>Online payments</h3>
<%
  ArrayList payments = new EPaymentLogHistory().getHistoryByTimestampList(student.getId());
  if (payments.isEmpty()) { %><p>You have made no online payments.</p><% } else { %>
<table border="1"><tr><th>Started</th><th>Order</th><th>Term</th><th>Requested</th><th>Approved</th><th>Answer</th><th>Cancelled</th><th>Posted</th></tr>
<% for (int i = 0; i < payments.size(); i++) { EPaymentLogEntry e = (EPaymentLogEntry) payments.get(i); %>
<tr class="payment"><td><%= e.getStart() %></td><td><%= e.getOrderId() %></td><td><%= e.getPaymentTerm() %></td>
<td><%= e.getAmountRequested() %></td><td><%= e.getAmountApproved() %></td>
<td><%= e.getCcAuthorizationResponseMessage() %><%= e.getAchApprovalStatus() %> <%= e.getMessage() %></td>
<td><%= e.getCancelled() %></td><td><%= e.getPosted() %></td></tr>
<% } %>
</table>
<% } %>

<h3>A question about your fees</h3>
<form method="post" action="PayFees.do">
  <input type="hidden" name="actionType" value="sendEmail">
  <input type="hidden" name="emailFrom" value="<%= student.getEmailAddress() == null ? "" : student.getEmailAddress() %>">
  <input type="hidden" name="emailTo" value="registrar@westbrook.example">
  <table>
    <tr><td>Subject</td><td><input type="text" name="emailSubject" size="60" value="Fees of <%= student.getFirstName() %> <%= student.getLastName() %>"></td></tr>
    <tr><td>Message</td><td><textarea name="emailBody" rows="6" cols="60"></textarea></td></tr>
    <tr><td></td><td><input type="submit" value="Send"></td></tr>
  </table>
</form>
