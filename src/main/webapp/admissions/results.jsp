<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List,edu.renvedex.saa.portal.common.actions.MessageAction" %>
<%--
  The outcome of a batch of admissions, declines or withdrawals, or of Remedy account requests:
  the messages the actions left (session "action.results"), application by application, shown
  once; the admission batch's messages are also stored in admit.admit_messages under its id.
--%>
<h3>Results</h3>
<% if (request.getAttribute("batch-guid") != null) { %><p>Batch <%= request.getAttribute("batch-guid") %></p><% } %>
<%
  List messages = (List) session.getAttribute("action.results");
  if (messages != null) {
    for (int i = 0; i < messages.size(); i++) { %><p class="message"><%= messages.get(i) %></p><% }
  }
  MessageAction.removeAttribute("action.results", "session", request);
  MessageAction.removeAttribute("messages", "session", request);
%>
