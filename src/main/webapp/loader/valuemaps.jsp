<%@ page import="java.util.*,edu.renvedex.saa.admissions.*" %><%@ include file="html.jspf" %>
<%-- the mapping is saved (MapSaver): the values of each mapped field that has a lookup list, with
     the value each becomes (the value mapping loaded for the curriculum, else the lookup's name);
     then the applications are generated --%>
<%
  DataFileInfoJXL info = (DataFileInfoJXL) session.getAttribute("dataFileInfo");
  TreeMap fields = (TreeMap) session.getAttribute("tmFields");
%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<table border="1"><tr><th>Field</th><th>Column</th><th>Value</th><th>Becomes</th></tr>
<% for (Iterator it = fields.values().iterator(); it.hasNext();) {
     MappedField f = (MappedField) it.next();
     if (f.getInputIndex() == -1 || !f.hasLookups()) continue;
     Set values = info.getDistinctColumnValues(f.getInputFieldName());
     HashMap translations = info.getTranslationsForField(f.getName());
     for (Iterator v = new TreeSet(values).iterator(); v.hasNext();) {
       String value = (String) v.next();
       String key = f.getProcessor() == null ? value : f.getProcessor().process(value);
       Object becomes = translations != null ? translations.get(value) : f.getLookups().get(key); %>
<tr><td><%= html(f.getDisplayName()) %></td><td><%= html(f.getInputFieldName()) %></td><td><%= "&lt;empty / null&gt;".equals(value) ? value : html(value) %></td>
<td><%= becomes == null ? "(not in the list)" : html(becomes) %></td></tr>
<%   }
   } %>
</table>
<form method="post" action="GenerateApplications"><input type="submit" value="Generate the applications"/></form>
</body></html>
