<%@ page import="java.util.ArrayList,java.text.NumberFormat,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- fee-payment uploads (FeeUploader.do): upload a spreadsheet (first sheet, column names in its
     third row), find a payment by its transaction number, list the uploads --%>
<%
  ArrayList messages = null;
  NumberFormat money = NumberFormat.getCurrencyInstance();
  if ("POST".equals(request.getMethod()) && org.apache.commons.fileupload.servlet.ServletFileUpload.isMultipartContent(request)) {
    messages = TransactionFees.uploadExcelFile(request);
  }
  ArrayList found = TransactionFees.findByTransactionId(request);
  String status = request.getParameter("status") == null ? TransactionUpload.STATUS_NOT_COMPLETED : request.getParameter("status");
  String days = request.getParameter("days") == null ? TransactionUpload.TEN_DAYS : request.getParameter("days");
  ArrayList uploads = TransactionFees.getAllTransactionUploadsByStatus(status, TransactionUpload.ALL_DAYS.equals(days) ? null : days);
%>
<% if (messages != null) { %>
<p>Upload done<%= session.getAttribute("uploadStatus") != null && "0".equals(session.getAttribute("uploadStatus")) ? "; some payments are pending" : "" %>.</p>
<ul><% for (int i = 0; i < messages.size(); i++) { %><li><%= html(messages.get(i)) %></li><% } %></ul>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/admissions/FeeUploader.do" enctype="multipart/form-data">
  <%-- autopost comes before the file: the upload reads the form's parts in order --%>
  <input type="hidden" name="autopost" value="false"/>
  <label><input type="checkbox" name="autopost" value="true" checked="checked"/> post payments without errors at once</label>
  Spreadsheet (.xls): <input type="file" name="file"/>
  <input type="submit" value="Upload"/>
</form>
<form method="get" action="<%= request.getContextPath() %>/admissions/FeeUploader.do">
  <input type="hidden" name="conductSearch" value="true"/>
  Transaction number: <input type="text" name="transactionId" value="<%= html(request.getParameter("transactionId")) %>"/>
  <input type="submit" value="Find"/>
</form>
<% if (found != null) { %>
<table border="1"><tr><th>Upload</th><th>Transaction</th><th>Date</th><th>Amount</th><th>User id</th><th>Quarter</th><th>Status</th></tr>
<% for (int i = 0; i < found.size(); i++) { TransactionFee f = (TransactionFee) found.get(i); %>
<tr><td><a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=details&amp;uploadId=<%= html(f.getUploadId()) %>"><%= html(f.getUploadId()) %></a></td><td><%= html(f.getTransaction()) %></td><td><%= html(f.getDate()) %></td>
<td><%= money.format(f.getCheckAmount()) %></td><td><%= html(f.getSaaUserId()) %></td><td><%= html(f.getQuarter()) %></td><td><%= html(f.getStatus()) %></td></tr>
<% } %></table>
<% } %>
<form method="get" action="<%= request.getContextPath() %>/admissions/FeeUploader.do">
  <select name="status"><% for (int i = 0; i < TransactionUpload.STATUS_VALUES.length; i++) { %>
    <option value="<%= TransactionUpload.STATUS_VALUES[i] %>"<%= TransactionUpload.STATUS_VALUES[i].equals(status) ? " selected" : "" %>><%= TransactionUpload.STATUS_NAMES[i] %></option><% } %>
  </select>
  <select name="days"><% for (int i = 0; i < TransactionUpload.DAY_VALUES.length; i++) { %>
    <option value="<%= TransactionUpload.DAY_VALUES[i] %>"<%= TransactionUpload.DAY_VALUES[i].equals(days) ? " selected" : "" %>><%= TransactionUpload.DAY_NAMES[i] %></option><% } %>
  </select>
  <input type="submit" value="Show"/>
</form>
<table border="1"><tr><th>Upload</th><th>Description</th><th>By</th><th>Uploaded</th><th>Status</th><th></th></tr>
<% for (int i = 0; i < uploads.size(); i++) { TransactionUpload u = (TransactionUpload) uploads.get(i); String id = html(u.getUploadId()); %>
<tr><td><%= id %></td><td><%= html(u.getUploadDescription()) %></td><td><%= html(u.getUserId()) %></td><td><%= html(u.getUploadTimestamp()) %></td>
<td><%= TransactionUpload.getStatusName(u.getStatus()) %></td>
<td><a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=details&amp;uploadId=<%= id %>">transactions</a>
  <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=emailer&amp;uploadId=<%= id %>">receipts</a>
  <a href="<%= request.getContextPath() %>/admissions/FeeUploader.do?action=discrepancy&amp;uploadId=<%= id %>">balances</a></td></tr>
<% } %></table>
