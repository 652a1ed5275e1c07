<%@ page contentType="text/html;charset=ISO-8859-1" %>
<html><head><title>Access denied</title></head>
<body>
<h2>Access denied</h2>
<p>You may not open <%= request.getAttribute("javax.servlet.error.request_uri") %>. The attempt has been reported.</p>
<p><a href="<%= request.getContextPath() %>/Navigate.do">Back to the portal</a></p>
</body></html>
