<%-- Logout.do: ends the session (and with it the login) and starts over --%>
<% session.invalidate(); response.sendRedirect(request.getContextPath() + "/"); %>
