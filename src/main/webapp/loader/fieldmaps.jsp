<%@ page import="java.util.Iterator,java.util.TreeMap,edu.renvedex.saa.admissions.*" %>
<%-- a column for each field (LoadMappings, MapSaver): the mapping last saved comes selected --%>
<%
  DataFileInfoJXL info = (DataFileInfoJXL) session.getAttribute("dataFileInfo");
  TreeMap fields = (TreeMap) session.getAttribute("tmFields");
  FieldWriter writer = new FieldWriter();
  writer.setOptionList(info.getColumnOptionList());
  writer.setJspWriter(out);
  writer.setMap(fields);
%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<p>Choose the column of each field; the fields marked <font color='red'>*</font> must have one.</p>
<form method="post" action="savemappings.jsp">
<table>
<% for (Iterator it = fields.keySet().iterator(); it.hasNext();) { writer.output((String) it.next()); } %>
</table>
<input type="submit" value="Save the mapping"/>
</form>
</body></html>
