<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,edu.renvedex.saa.portal.common.actions.MessageAction" %>
<%-- the results of the last action (session "action.results", also "messages"), shown once --%>
<h3>Results</h3>
<%
  List messages = (List) session.getAttribute("action.results");
  if (messages == null) messages = (List) session.getAttribute("messages");
  if (messages != null) {
    for (int i = 0; i < messages.size(); i++) { %><p class="message"><%= messages.get(i) %></p><% }
  }
  MessageAction.removeAttribute("action.results", "session", request);
  MessageAction.removeAttribute("messages", "session", request);
%>
