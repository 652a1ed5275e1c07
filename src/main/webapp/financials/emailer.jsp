<%@ page import="java.util.ArrayList,java.util.HashMap,java.text.NumberFormat,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- payment receipts (FeeUploader.do?action=emailer&uploadId=..): the posted payments of an upload;
     the checked ones get a receipt mail (actionType notify) at the student's addresses --%>
<%
  String uploadId = text(request, "uploadId");
  NumberFormat money = NumberFormat.getCurrencyInstance();
  String defaultTerm = (String) ((HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  ArrayList errors = TransactionFeeEmailer.processInput(request);
  ArrayList transactions = TransactionFees.getAllPosted(uploadId, defaultTerm);
  session.setAttribute("transactions", transactions);
%>
<p>Posted payments of upload <%= html(uploadId) %>. <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=details&amp;uploadId=<%= html(uploadId) %>">Transactions</a></p>
<% if (errors != null) { %><p>Receipts sent<%= errors.isEmpty() ? "" : ", with these failures:" %></p>
<ul><% for (int i = 0; i < errors.size(); i++) { %><li><%= html(errors.get(i)) %></li><% } %></ul><% } %>
<form method="post" action="<%= request.getContextPath() %>/admissions/FeeUploader.do">
<input type="hidden" name="action" value="emailer"/><input type="hidden" name="uploadId" value="<%= html(uploadId) %>"/>
<table border="1"><tr><th></th><th>Transaction</th><th>Payment</th><th>Balance</th><th>User id</th><th>Student</th><th>Quarter</th><th>Receipt sent</th></tr>
<% StringBuffer ids = new StringBuffer();
   for (int i = 0; i < transactions.size(); i++) { TransactionFee f = (TransactionFee) transactions.get(i); int id = f.getSeqId();
     ids.append(ids.length() > 0 ? "," : "").append(id); %>
<tr><td><input type="checkbox" name="checkbox<%= id %>" value="on"<%= f.isEmailed() ? "" : " checked" %>/></td><td><%= html(f.getTransaction()) %></td>
<td><%= money.format(f.getCheckAmount()) %></td><td><%= money.format(f.getBaseFeesForQrt()) %></td><td><%= html(f.getSaaUserId()) %></td>
<td><%= html(f.getStudentFirstname()) %> <%= html(f.getStudentLastname()) %></td><td><%= html(f.getQuarter()) %></td><td><%= f.isEmailed() ? "yes" : "no" %></td></tr>
<% } %></table>
<input type="hidden" name="transactionIds" value="<%= ids %>"/>
<button type="submit" name="actionType" value="notify">Send receipts</button>
</form>
