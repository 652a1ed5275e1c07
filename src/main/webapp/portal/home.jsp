<%@ page contentType="text/html;charset=ISO-8859-1" %>
<h2>Welcome, <%= request.getRemoteUser() %></h2>
<p>Current term: <%= session.getAttribute("active.term") %></p>
<p>Choose a tab above.</p>
