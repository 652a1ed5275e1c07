<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.web.*" %>
<%-- staff administration start page: the option lists StaffAdminAppListener loaded ("optionloader") --%>
<html><head><title>Staff Administration</title></head>
<body>
<h2>Staff Administration</h2>
<%
  CachedOptionListLoader loader = (CachedOptionListLoader) application.getAttribute("optionloader");
  String[] names = { "fees", "terms", "curricula" };
  for (int n = 0; loader != null && n < names.length; n++) {
    CachedOptionList list = loader.getList(names[n]);
    if (list == null) continue; %>
<h3><%= names[n] %></h3>
<ul>
<%  for (Iterator it = list.getValues().iterator(); it.hasNext(); ) { OptionElement oe = (OptionElement) it.next(); %>
  <li><%= oe.getObject1() %> - <%= oe.getObject2() %></li>
<%  } %>
</ul>
<% } %>
<p>Current parameters: <%= application.getAttribute("currentparams") %></p>
</body></html>
