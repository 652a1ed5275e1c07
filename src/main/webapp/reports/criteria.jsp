<%@ page import="java.util.*" %>
<%-- The criteria pages of the chosen report (ReportConsoleAction puts their names in "pages"); each is
     /reports/criteria/<name>.jsp, its fields posted together as the report's criteria --%>
<%! static String h(Object s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(s)); } %>
<h2><%= h(request.getAttribute("title")) %></h2>
<p><%= h(request.getAttribute("description")) %></p>
<% if (request.getAttribute("message") != null) { %><p class="message"><%= h(request.getAttribute("message")) %></p><% } %>
<form method="post" action="Report.do" name="criteria"><input type="hidden" name="action" value="criteria"/>
<% for (Iterator it = ((List) request.getAttribute("pages")).iterator(); it.hasNext();) {
     String criteriaPage = "/reports/criteria/" + it.next() + ".jsp";
     if (application.getResource(criteriaPage) != null) { %>
<jsp:include page="<%= criteriaPage %>"/>
<%   } else { %><p>(No page for the criteria <%= h(criteriaPage) %>.)</p><% }
   } %>
<p><input type="submit" value="Next: columns"/> <a href="Report.do">Back to the reports</a></p>
</form>
