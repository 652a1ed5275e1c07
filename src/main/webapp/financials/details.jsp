<%@ page import="java.util.ArrayList,java.util.HashMap,java.text.MessageFormat,java.text.NumberFormat,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the transactions of one upload (FeeUploader.do?action=details&uploadId=..): the checked ones
     are posted (as a payment on the student's term), rejected or saved as non-registration
     payments (actionType postfees, rejectfees, savefees); then the list of a status, one page --%>
<%
  String uploadId = text(request, "uploadId");
  NumberFormat money = NumberFormat.getCurrencyInstance();
  String transType = request.getParameter("transType") == null ? TransactionFee.STATUS_NO_ACTION_TAKEN : request.getParameter("transType");
  String defaultTerm = (String) ((HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  TransactionFeeProcessor.processInput(request);
  TransactionUpload upload = TransactionFees.getUploadInfo(uploadId);
  ArrayList statuses = TransactionFees.getAllTransactionStatus(uploadId);
  int pageNumber = TransactionFeesUtility.getPageNumber(request);
  int pageSize = TransactionFeesUtility.getPageSize(request, transType);
  int total = TransactionFeesUtility.getCount(uploadId, transType);
  ArrayList transactions = TransactionFees.getAllTransactionsByPage(pageNumber, pageSize, uploadId, transType, defaultTerm);
  session.setAttribute("transactions", transactions);
  ArrayList terms = TransactionFeesUtility.getAllTermsUsed();
  ArrayList types = TransactionFees.getTypesForDisplay();
  String here = request.getContextPath() + "/admissions/FeeUploader.do?action=details&amp;uploadId=" + html(uploadId) + "&amp;transType=" + java.net.URLEncoder.encode(transType, "ISO-8859-1") + "&amp;";
%>
<p>Upload <%= html(uploadId) %><% if (upload != null) { %>: <%= html(upload.getUploadDescription()) %> by <%= html(upload.getUserId()) %>, <%= TransactionUpload.getStatusName(upload.getStatus()) %><% } %>.
  <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do">All uploads</a> <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=emailer&amp;uploadId=<%= html(uploadId) %>">Receipts</a></p>
<table border="1"><tr><th>Status / type</th><th>Transactions</th><th>Payments</th></tr>
<% for (int i = 0; i < statuses.size(); i++) { TransactionFeesStatus s = (TransactionFeesStatus) statuses.get(i); %>
<tr><td><% if (s.getStatusName() != null && !TransactionFee.STATUS_GRAND_TOTAL.equals(s.getStatusName())) { %><a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=details&amp;uploadId=<%= html(uploadId) %>&amp;transType=<%= java.net.URLEncoder.encode(s.getStatusName(), "ISO-8859-1") %>"><%= html(s.getStatusName()) %></a><% } else if (s.getStatusName() != null) { %><%= html(s.getStatusName()) %><% } else { %>&nbsp;&nbsp;<%= html(s.getTypeCode()) %> <%= html(s.getTypeName()) %><% } %></td>
<td><%= s.getTotalTransactions() %></td><td><%= money.format(s.getTotalPayments()) %></td></tr>
<% } %></table>
<h3><%= html(transType) %></h3>
<p><%= TransactionFeesUtility.displayTransactionsNumber(pageNumber, pageSize, total) %> <%= TransactionFeesUtility.displayPageNumber(pageNumber, pageSize, total) %>
<% String[] links = {TransactionFeesUtility.displayFirstPage(pageNumber, pageSize, total), TransactionFeesUtility.displayPreviousPage(pageNumber, pageSize, total),
                     TransactionFeesUtility.displayNextPage(pageNumber, pageSize, total), TransactionFeesUtility.displayLastPage(pageNumber, pageSize, total)};
   String[] names = {"first", "previous", "next", "last"};
   for (int i = 0; i < links.length; i++) { if (links[i] != null) { %> <a href="<%= here + links[i] %>"><%= names[i] %></a><% } } %></p>
<form method="post" action="<%= request.getContextPath() %>/admissions/FeeUploader.do">
<input type="hidden" name="action" value="details"/><input type="hidden" name="uploadId" value="<%= html(uploadId) %>"/>
<input type="hidden" name="transType" value="<%= html(transType) %>"/><input type="hidden" name="page" value="<%= pageNumber %>"/>
<table border="1"><tr><th></th><th>Transaction</th><th>Date</th><th>Payment</th><th>Fees due</th><th>User id</th><th>Student</th><th>Quarter</th><th>Type</th><th>Payor</th><th>Problems</th></tr>
<% StringBuffer ids = new StringBuffer();
   for (int i = 0; i < transactions.size(); i++) { TransactionFee f = (TransactionFee) transactions.get(i); int id = f.getSeqId();
     ids.append(ids.length() > 0 ? "," : "").append(id);
     StringBuffer problems = new StringBuffer();
     if (f.hasError()) {
       if (f.hasInvalidTerm()) problems.append(MessageFormat.format(TransactionFee.INVALID_TERM_MSG, new Object[] {defaultTerm}));
       if (f.hasInvalidUserId()) problems.append(TransactionFee.INVALID_USERID_MSG);
       if (f.hasEarlierTerm()) problems.append(TransactionFee.EARLIER_TERM_MSG);
       if (f.hasLaterTerm()) problems.append(TransactionFee.LATER_TERM_MSG);
     }
     problems.append(f.getHTMLErrorDisplay()); %>
<tr><td><input type="checkbox" name="checkbox<%= id %>" value="on"/></td><td><%= html(f.getTransaction()) %></td><td><%= html(f.getDate()) %></td>
<td><%= money.format(f.getCheckAmount()) %></td><td><%= money.format(f.getBaseFeesForQrt()) %></td>
<td><input type="text" name="user<%= id %>" value="<%= html(f.getSaaUserId()) %>" size="10"/></td>
<td><%= html(f.getStudentFirstname()) %> <%= html(f.getStudentLastname()) %></td>
<td><select name="term<%= id %>"><option value="<%= TransactionFee.REMOVED_ITEM %>"><%= html(f.getQuarter()) %></option><% for (int t = 0; t < terms.size(); t++) { %><option><%= html(terms.get(t)) %></option><% } %></select></td>
<td><select name="type<%= id %>"><option value="<%= TransactionFee.REMOVED_ITEM %>"><%= html(f.getType()) %></option><% for (int t = 1; t < types.size(); t++) { TransactionFeeType ft = (TransactionFeeType) types.get(t); %><option value="<%= html(ft.getCode()) %>"><%= html(ft.getFullDisplayName()) %></option><% } %></select></td>
<td><input type="text" name="firstName<%= id %>" value="<%= html(f.getPayorFirstname()) %>" size="8"/> <input type="text" name="lastName<%= id %>" value="<%= html(f.getPayorLastname()) %>" size="10"/></td>
<td><%= problems %></td></tr>
<% } %></table>
<input type="hidden" name="transactionIds" value="<%= ids %>"/>
<button type="submit" name="actionType" value="postfees">Post</button>
<button type="submit" name="actionType" value="rejectfees">Reject</button>
<button type="submit" name="actionType" value="savefees">Save as non-registration payment</button>
</form>
