<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.ArrayList,edu.renvedex.saa.portal.admin.duplicateaddress.DuplicateAddressReport" %>
<%-- students of the active set with more than one active address of a type starting (or ending) on the same date --%>
<% ArrayList students = (ArrayList) session.getAttribute("activeSet");
   request.setAttribute(DuplicateAddressReport.REPORT_KEY, new DuplicateAddressReport(50, 1, students)); %>
<p>Over the active set (<%= students == null ? 0 : students.size() %> students).</p>
<display:table name="requestScope.DUPLICATE_ADDRESSES_REPORT" id="row" requestURI="/staff/DuplicateAddressReport.do" export="true" decorator="edu.renvedex.saa.portal.admin.duplicateaddress.DuplicateAddressReportDecorator">
  <display:column property="lastName" title="Last Name"/>
  <display:column property="firstName" title="First Name"/>
  <display:column property="ssn" title="SSN"/>
  <display:column property="userId" title="User Id"/>
  <display:column property="type" title="Address Type"/>
  <display:column property="count" title="Addresses"/>
  <display:column property="dateMatching" title="Matching"/>
  <display:column property="dateMatched" title="Date" format="{0,date,MM/dd/yyyy}"/>
</display:table>
