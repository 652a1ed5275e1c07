<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,org.apache.commons.beanutils.DynaBean,org.apache.commons.beanutils.DynaProperty,org.apache.commons.beanutils.RowSetDynaClass" %>
<%-- the best mailing address of each chosen applicant with an application (request "mailing_addresses", one row each) --%>
<h3>Mailing addresses</h3>
<%
  RowSetDynaClass rowset = (RowSetDynaClass) request.getAttribute("mailing_addresses");
  List rows = rowset == null ? null : rowset.getRows();
  if (rows == null || rows.size() == 0) {
%><p>None.</p><%
  } else {
    String[] cols = {"IDNUM", "LINE1", "LINE2", "LINE3", "CITY", "STATE", "ZIP", "COUNTRY"};
%>
<table class="list"><tr><th>Applicant</th><th>Line 1</th><th>Line 2</th><th>Line 3</th><th>City</th><th>State</th><th>Zip</th><th>Country</th></tr>
<% for (int i = 0; i < rows.size(); i++) { DynaBean row = (DynaBean) rows.get(i); %>
<tr><% for (int c = 0; c < cols.length; c++) { Object v = rowset.getDynaProperty(cols[c]) == null ? null : row.get(cols[c]); %><td><%= v == null ? "" : v %></td><% } %></tr>
<% } %>
</table>
<% } %>
