<%-- the portal's start page: the login page sends a logged-in user on to Login.do --%>
<jsp:forward page="/login.jsp"/>
