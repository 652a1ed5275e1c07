<%@ page import="java.util.ArrayList,java.util.HashMap,java.text.NumberFormat,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the posted payments of an upload (FeeUploader.do?action=discrepancy&uploadId=..) whose student
     still has a balance for the term --%>
<%
  String uploadId = text(request, "uploadId");
  NumberFormat money = NumberFormat.getCurrencyInstance();
  String defaultTerm = (String) ((HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  ArrayList transactions = TransactionFeeReport.getAllDiscrepancies(uploadId, defaultTerm);
%>
<p>Upload <%= html(uploadId) %>. <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=details&amp;uploadId=<%= html(uploadId) %>">Transactions</a></p>
<table border="1"><tr><th>Transaction</th><th>Payment</th><th>Balance</th><th>User id</th><th>Student</th><th>Quarter</th></tr>
<% for (int i = 0; i < transactions.size(); i++) { TransactionFee f = (TransactionFee) transactions.get(i); %>
<tr><td><%= html(f.getTransaction()) %></td><td><%= money.format(f.getCheckAmount()) %></td><td><%= money.format(f.getBaseFeesForQrt()) %></td><td><%= html(f.getSaaUserId()) %></td>
<td><%= html(f.getStudentFirstname()) %> <%= html(f.getStudentLastname()) %></td><td><%= html(f.getQuarter()) %></td></tr>
<% } %></table>
