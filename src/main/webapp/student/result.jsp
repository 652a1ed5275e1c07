<%@ page import="java.util.List" %><%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%-- a student action's outcome: the tile's message, the action's messages (action.results), the way back --%>
<p class="message"><tiles:getAsString name="message"/></p>
<%
  List results = (List) session.getAttribute("action.results");
  if (results != null) {
    for (int i = 0; i < results.size(); i++) { %><p class="error"><%= results.get(i) %></p><% }
    session.removeAttribute("action.results");
  }
%>
<p><a href="<%= request.getContextPath() %>/student/<tiles:getAsString name="back"/>">Continue</a></p>
