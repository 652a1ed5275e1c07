<%@ page import="java.util.ArrayList,edu.renvedex.saa.admissions.SelectOption" %><%@ include file="html.jspf" %>
<%-- settings of an upload (Settings): the term and curriculum the applications are for, the
     curriculum whose last saved mapping is loaded, the form of the date columns, the spreadsheet --%>
<%
  ArrayList curricula = (ArrayList) request.getAttribute("curricula");
  ArrayList terms = (ArrayList) request.getAttribute("terms");
  // the choices FileUploadServlet.resolveDateFormat takes, in its order
  String[] dateFormats = {"dd-MMM-yy", "dd MMM yy", "dd MMM, yyyy", "MM/dd/yyyy", "MM-dd-yyyy", "MM-dd-yy", "yyyy-MM-dd",
      "dd-MM-yyyy", "dd/MM/yyyy", "yyyyMMdd", "MMddyyyy", "ddMMyyyy", "yyyyddMM", "MM/dd/yy"};
%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<h2>Upload applicants</h2>
<form method="post" action="FileUpload" enctype="multipart/form-data">
<table>
<tr><td>Term</td><td><select name="term"><% for (int i = 0; i < terms.size(); i++) { SelectOption o = (SelectOption) terms.get(i); %>
  <option value="<%= html(o.getValue()) %>"><%= html(o.getDisplayValue()) %></option><% } %></select></td></tr>
<tr><td>Curriculum</td><td><select name="curric"><% for (int i = 0; i < curricula.size(); i++) { SelectOption o = (SelectOption) curricula.get(i); %>
  <option value="<%= html(o.getValue()) %>"><%= html(o.getDisplayValue()) %></option><% } %></select></td></tr>
<tr><td>Load the mapping last saved for</td><td><select name="initcurric"><% for (int i = 0; i < curricula.size(); i++) { SelectOption o = (SelectOption) curricula.get(i); %>
  <option value="<%= html(o.getValue()) %>"><%= html(o.getDisplayValue()) %></option><% } %></select></td></tr>
<tr><td>Dates are written</td><td><select name="dateformat"><% for (int i = 0; i < dateFormats.length; i++) { %>
  <option value="<%= i + 1 %>"><%= html(dateFormats[i]) %></option><% } %></select></td></tr>
<tr><td>Spreadsheet (.xls, column names in the first row)</td><td><input type="file" name="file"/></td></tr>
</table>
<input type="submit" value="Upload"/>
</form>
</body></html>
