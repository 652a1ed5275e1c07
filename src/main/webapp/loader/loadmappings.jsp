<%@ page import="java.util.ArrayList,edu.renvedex.saa.admissions.DataFileInfoJXL" %><%@ include file="html.jspf" %>
<%-- the upload is saved and its columns read (DeriveColumns); next the mapping last saved is loaded --%>
<% DataFileInfoJXL info = (DataFileInfoJXL) session.getAttribute("dataFileInfo"); ArrayList columns = info.getColumns(); %>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<p>Term <%= html(info.getTerm()) %>, curriculum <%= html(info.getCurric()) %>: <%= columns.size() %> columns found.</p>
<ul><% for (int i = 0; i < columns.size(); i++) { %><li><%= html(columns.get(i)) %></li><% } %></ul>
<form method="post" action="LoadMappings"><input type="submit" value="Map the columns"/></form>
</body></html>
