<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List" %>
<%-- the outcome of an import or a migration: the messages the action left (request "messages") --%>
<h3>Results</h3>
<%
  List messages = (List) request.getAttribute("messages");
  if (messages != null) {
    for (int i = 0; i < messages.size(); i++) { %><p class="message"><%= messages.get(i) %></p><% }
  }
%>
<p><a href="<%= request.getContextPath() %>/ets/ViewTestScores.do">Matched GRE scores</a> | <a href="<%= request.getContextPath() %>/ets/ViewUnmigratedTestScores.do">Unmatched GRE scores</a>
 | <a href="<%= request.getContextPath() %>/ets/ViewUnmigratedTestScores.do?type=TOEFL">Unmatched TOEFL scores</a></p>
