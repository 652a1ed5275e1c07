<%@ page import="java.util.*,edu.renvedex.saa.admissions.*" %><%@ include file="html.jspf" %>
<%-- the mapping is saved (MapSaver): the values of each mapped field that has a lookup list, each
     with the lookup it becomes chosen (the value mapping loaded for the curriculum, else the lookup
     the value names), or "not in the list" (kept as given); savevaluemaps.jsp saves the choices,
     then the applications are generated --%>
<%
  DataFileInfoJXL info = (DataFileInfoJXL) session.getAttribute("dataFileInfo");
  TreeMap fields = (TreeMap) session.getAttribute("tmFields");
%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<form method="post" action="savevaluemaps.jsp">
<table border="1"><tr><th>Field</th><th>Column</th><th>Value</th><th>Becomes</th></tr>
<% for (Iterator it = fields.values().iterator(); it.hasNext();) {
     MappedField f = (MappedField) it.next();
     if (f.getInputIndex() == -1 || !f.hasLookups()) continue;
     Set values = info.getDistinctColumnValues(f.getInputFieldName());
     HashMap translations = info.getTranslationsForField(f.getName());
     for (Iterator v = new TreeSet(values).iterator(); v.hasNext();) {
       String value = (String) v.next();
       String key = f.getProcessor() == null ? value : f.getProcessor().process(value);
       boolean empty = "&lt;empty / null&gt;".equals(value);
       Object becomes = translations != null && translations.containsKey(value) ? translations.get(value) : f.getLookups().containsKey(key) ? key : null; %>
<tr><td><%= html(f.getDisplayName()) %></td><td><%= html(f.getInputFieldName()) %></td><td><%= "&lt;empty / null&gt;".equals(value) ? value : html(value) %></td>
<td><input type="hidden" name="value.<%= html(f.getName()) %>" value="<%= html(value) %>"/><select name="target.<%= html(f.getName()) %>">
  <option value="<%= empty ? "" : html(value) %>">(not in the list)</option><% for (Iterator l = f.getLookups().entrySet().iterator(); l.hasNext();) { Map.Entry e = (Map.Entry) l.next(); String code = String.valueOf(e.getKey()); %>
  <option value="<%= html(code) %>"<%= code.equals(becomes) ? " selected" : "" %>><%= html(code) %> <%= html(e.getValue()) %></option><% } %></select></td></tr>
<%   }
   } %>
</table>
<input type="submit" value="Generate the applications"/></form>
</body></html>
