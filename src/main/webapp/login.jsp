<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.List" %>
<%--
  The login page of the FORM login (realm SIS, users of ucsfreg.user). A user the container has
  already logged in (or whom AuthenticationFilter sends here without a portal user) goes on to
  Login.do, which makes the portal user; the forward passes the filters by.
--%>
<% if (request.getUserPrincipal() != null) { %><jsp:forward page="/Login.do"/><% } %>
<html>
<head><title>Student Administration - Log In</title><link rel="stylesheet" href="site/portal.css"></head>
<body>
<h2>Student Administration</h2>
<% if (request.getParameter("error") != null) { %>
<p class="error">The user name or password is not correct.</p>
<% } %>
<%
  List messages = (List) session.getAttribute("messages");
  if (messages != null) {
    for (int i = 0; i < messages.size(); i++) { %><p class="message"><%= messages.get(i) %></p><% }
    session.removeAttribute("messages");
    session.removeAttribute("action.results");
  }
%>
<form method="post" action="j_security_check">
  <table>
    <tr><td>User name</td><td><input type="text" name="j_username"></td></tr>
    <tr><td>Password</td><td><input type="password" name="j_password"></td></tr>
    <tr><td></td><td><input type="submit" value="Log In"></td></tr>
  </table>
</form>

<h3>Faculty registration</h3>
<p>Have the registration e-mail with your user name and password sent again to the address on file.</p>
<form method="post" action="FacultySendPasswordEmail">
  <table>
    <tr><td>Employee ID</td><td><input type="text" name="EMPLOYEEID"></td></tr>
    <tr><td>E-mail</td><td><input type="text" name="EMAIL"></td></tr>
    <tr><td></td><td><input type="submit" value="Send"></td></tr>
  </table>
</form>
</body>
</html>
