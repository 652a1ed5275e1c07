<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*" %>
<%-- the rows SelectSubset.do picked (request "collection"), kept in the session as "collectionKey" --%>
<% List rows = (List) request.getAttribute("collection"); %>
<h3>Selected: <%= rows == null ? 0 : rows.size() %> (<%= request.getAttribute("collectionKey") %>)</h3>
<ul>
<% if (rows != null) for (int i = 0; i < rows.size(); i++) { %><li><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(rows.get(i))) %></li><% } %>
</ul>
