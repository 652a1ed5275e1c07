<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,edu.renvedex.saa.CommonAddress,edu.renvedex.saa.Student" %>
<%-- The active student's current and future addresses (StaffStudentAddress.do?action=list). --%>
<% Student student = (Student) session.getAttribute("activeStudent"); %>
<h3>Addresses<%= student == null ? "" : " of " + student.getFirstName() + " " + student.getLastName() %></h3>
<%
  List addresses = (List) request.getAttribute("addresses");
  java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM/dd/yyyy");
  if (addresses == null || addresses.size() == 0) { %><p>None.</p><% } else { %>
<table class="list"><tr><th>Type</th><th>Address</th><th>City</th><th>State</th><th>Zip</th><th>Phone</th><th>Start</th><th>End</th></tr>
<% for (int i = 0; i < addresses.size(); i++) { CommonAddress a = (CommonAddress) addresses.get(i); %>
<tr><td><%= a.getFormattedType() %></td><td><%= a.getLine1() %><%= a.getLine2() == null ? "" : " " + a.getLine2() %></td><td><%= a.getCity() %></td>
<td><%= a.getState() == null ? "" : a.getState() %></td><td><%= a.getZip() == null ? "" : a.getZip() %></td><td><%= a.getPhoneFormatted() %></td>
<td><%= a.getStartDate() == null ? "" : f.format(a.getStartDate()) %></td><td><%= a.getEndDate() == null ? "" : f.format(a.getEndDate()) %></td></tr>
<% } %></table>
<% } %>
