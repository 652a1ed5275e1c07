<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%-- ChooseMailing.do: the session list ("source") a mailing is to be chosen for --%>
<h3>Choose a mailing</h3>
<p>For the people in <%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(request.getAttribute("source"))) %>:
<a href="<%= request.getContextPath() %>/applicant/Mailing.do?actionType=list">the mailings</a></p>
