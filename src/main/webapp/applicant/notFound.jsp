<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%-- no applicant, or more than one, has the SSN asked for --%>
<h3>Applicant not found</h3>
<p>No single applicant matches<%= request.getParameter("ssn") == null ? "" : " SSN " + org.apache.struts.util.ResponseUtils.filter(request.getParameter("ssn")) %>.
<a href="<%= request.getContextPath() %>/applicant/NewApplicant.do">New applicant</a></p>
