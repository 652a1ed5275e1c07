<%@ page import="java.util.*,edu.renvedex.saa.KeyValuePair,edu.renvedex.saa.WebSystem,edu.renvedex.saa.report.ReportState,org.apache.commons.lang.ArrayUtils" %>
<%-- Criteria: the students' curricula ("curricula", Unspecified: any) and whether only their primary
     curriculum counts ("primaryCurricOnly") --%>
<%! static String h(Object s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(s)); } %>
<%
  ReportState state = (ReportState) session.getAttribute("reportState");
  String[] chosen = state.getCriteria("curricula");
  if (chosen == null) chosen = new String[] {"none"};
  WebSystem system = (WebSystem) application.getAttribute("appSystem");
  List curricula = system == null ? new ArrayList() : system.getList("curricnames");
%>
<h3>Curriculum</h3>
<select name="curricula" multiple="multiple" size="5">
  <option value="none"<%= ArrayUtils.contains(chosen, "none") ? " selected" : "" %>>Unspecified</option>
<% for (Iterator it = curricula.iterator(); it.hasNext();) { KeyValuePair c = (KeyValuePair) it.next(); String key = String.valueOf(c.getKey()).trim(); %>
  <option value="<%= h(key) %>"<%= ArrayUtils.contains(chosen, key) ? " selected" : "" %>><%= h(key) %> <%= h(c.getValue()) %></option>
<% } %>
</select>
<label><input type="checkbox" name="primaryCurricOnly" value="Y"<%= state.getCriteria("primaryCurricOnly") != null ? " checked" : "" %>/> primary curriculum only</label>
