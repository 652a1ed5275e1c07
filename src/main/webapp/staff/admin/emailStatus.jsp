<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.ArrayList,edu.renvedex.saa.portal.admin.emailstatus.EmailStatusReport" %>
<%-- students of the active set whose e-mail account request in Remedy is not complete --%>
<% ArrayList students = (ArrayList) session.getAttribute("activeSet");
   request.setAttribute(EmailStatusReport.REPORT_KEY, new EmailStatusReport(50, 1, students)); %>
<p>Over the active set (<%= students == null ? 0 : students.size() %> students).</p>
<display:table name="requestScope.EMAIL_STATUS_REPORT" id="row" requestURI="/staff/EmailStatusReport.do" export="true" decorator="edu.renvedex.saa.portal.admin.emailstatus.EmailStatusReportDecorator">
  <display:column property="lastName" title="Last Name"/>
  <display:column property="firstName" title="First Name"/>
  <display:column property="ssn" title="SSN"/>
  <display:column property="userId" title="User Id"/>
  <display:column property="ucId" title="UC Id"/>
  <display:column property="email" title="E-mail"/>
  <display:column property="statusCode" title="Status"/>
  <display:column property="statusName" title="Status Name"/>
</display:table>
