<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.*,edu.renvedex.saa.factory.FactoryManager,edu.renvedex.saa.factory.StudentFactory,java.util.*" %>
<%--
  The fee history a cashier report name opens (CashierReportDecorator, displayStudentHistoryFee of
  cashier.jsp): the fees and payments of the student with user id "userId" by term (TermFees) and
  the student's online payments (EPaymentLogHistory), as the student's Fees page shows them.
--%>
<%! static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); } %>
<%
  String userId = request.getParameter("userId");
  StudentFactory studentFactory = (StudentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
  Collection found = userId == null ? new ArrayList() : studentFactory.getByUserId(userId);
  Student student = found.isEmpty() ? null : (Student) found.iterator().next();
%>
<html><head><title>Fees of <%= v(userId) %></title><link rel="stylesheet" href="<%= request.getContextPath() %>/site/portal.css"></head><body>
<% if (student == null) { %><p>No student has the user id <%= v(userId) %>.</p><% } else { %>
<h2>Fees: <%= v(student.getFirstName()) %> <%= v(student.getLastName()) %> (<%= v(userId) %>)</h2>
<%
  ArrayList terms = student.getTerms((String) null);
  for (int i = 0; i < terms.size(); i++) {
    Term t = (Term) terms.get(i);
    TermFees fees = t.getTermFees();
    if (fees == null || fees.getFees().isEmpty()) continue;
%>
<h3><%= v(t.getTermID()) %> <%= v(t.getCurriculum()) %></h3>
<table border="1"><tr><th>Type</th><th>Description</th><th>Amount</th><th>Date</th></tr>
<% for (Iterator it = fees.iterator(); it.hasNext();) { Fee f = (Fee) it.next(); %>
<tr><td><%= v(f.getType()) %></td><td><%= v(f.getDescription()) %></td><td><%= v(f.getAmountFormatted()) %></td><td><%= v(f.getCreateDateFormatted()) %></td></tr>
<% } %>
</table>
<p>Balance: <span class="balance"><%= v(fees.getOutstandingBalanceFormatted()) %></span></p>
<% } %>
<h3>Online payments</h3>
<%
  ArrayList payments = new EPaymentLogHistory().getHistoryByTimestampList(student.getId());
  if (payments.isEmpty()) { %><p>No online payments.</p><% } else { %>
<table border="1"><tr><th>Started</th><th>Order</th><th>Term</th><th>Requested</th><th>Approved</th><th>Answer</th><th>Cancelled</th><th>Posted</th></tr>
<% for (int i = 0; i < payments.size(); i++) { EPaymentLogEntry e = (EPaymentLogEntry) payments.get(i); %>
<tr class="payment"><td><%= v(e.getStart()) %></td><td><%= v(e.getOrderId()) %></td><td><%= v(e.getPaymentTerm()) %></td>
<td><%= v(e.getAmountRequested()) %></td><td><%= v(e.getAmountApproved()) %></td>
<td><%= v(e.getCcAuthorizationResponseMessage()) %><%= v(e.getAchApprovalStatus()) %> <%= v(e.getMessage()) %></td>
<td><%= v(e.getCancelled()) %></td><td><%= v(e.getPosted()) %></td></tr>
<% } %>
</table>
<% } %>
<% } %>
</body></html>
