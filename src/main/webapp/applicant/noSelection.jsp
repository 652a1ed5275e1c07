<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%-- the action needs rows picked from a list first --%>
<h3>Nothing selected</h3>
<p>Select applicants in the applicant search first.</p>
