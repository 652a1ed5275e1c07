<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.CommonAddress,edu.renvedex.saa.MailRecipient,edu.renvedex.saa.mail.Mailing,edu.renvedex.saa.portal.generic.SelectorConfig" %>
<%--
  Mailing.do?actionType=view: the session's active mailing (request "active_mailing") with its
  recipients (request "selectorconfig"), each with the address the letter goes to; the mailing's
  actions, and invalidating a recipient's address (the letter is queued again).
--%>
<%! static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); } %>
<%
  Mailing m = (Mailing) request.getAttribute("active_mailing");
  List recipients = ((SelectorConfig) request.getAttribute("selectorconfig")).getElements();
  String ctx = request.getContextPath() + "/applicant/";
%>
<h3>Mailing <%= m.getReportId() %>: <%= v(m.getDescription()) %></h3>
<p>Created <%= v(m.getCreated()) %> by <%= v(m.getCreatedBy()) %>; mailed <%= m.getPrinted() == null ? "not yet" : v(m.getPrinted()) %>.</p>
<p><a href="<%= ctx %>Mailing.do?actionType=update">update the addresses</a> |
<a href="<%= ctx %>Mailing.do?actionType=print">mark printed and mailed</a> |
<a href="<%= ctx %>Mailing.do?actionType=report&amp;crystalId=<%= v(m.getCrystalId()) %>">print (report)</a> |
<a href="<%= ctx %>Mailing.do?actionType=delete">delete</a> |
<a href="<%= ctx %>Mailing.do?actionType=list">all mailings</a></p>
<table class="list"><tr><th>Recipient</th><th></th><th>Address</th><th>Mailed</th><th></th></tr>
<% for (Iterator i = recipients.iterator(); i.hasNext(); ) { MailRecipient r = (MailRecipient) i.next(); CommonAddress a = r.getAddress(); %>
  <tr><td><%= v(r.getFirstName()) %> <%= v(r.getLastName()) %> <%= v(r.getSuffix()) %></td><td><%= v(r.getType()) %> <%= v(r.getId()) %></td>
  <td><%= a == null ? "[no address]" : v(a.getLine1()) + " " + v(a.getLine2()) + " " + v(a.getLine3()) + ", " + v(a.getCity()) + " " + v(a.getState()) + " " + v(a.getZip()) + " " + v(a.getCountry()) %></td>
  <td><%= r.getFailed() ? "address failed" : v(r.getMailedDate()) %></td>
  <td><% if (a != null && !r.getFailed()) { %><a href="<%= ctx %>InvalidateAddress.do?addressId=<%= a.getAddressId() %>&amp;personType=<%= v(r.getType()) %>&amp;personId=<%= v(r.getId() == null ? null : r.getId().trim()) %>&amp;recordId=<%= r.getRecordId() %>">invalidate the address</a><% } %></td></tr>
<% } %>
</table>
