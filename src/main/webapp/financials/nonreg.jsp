<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.ArrayList,java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the uploaded payments saved as non-registration fee payments, by payor, type and date, with
     daily totals when sorted by date --%>
<%
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String firstName = text(request, "firstName"), lastName = text(request, "lastName");
  String type = request.getParameter("type") == null ? TransactionFeeQueryReport.ALL : request.getParameter("type");
  String sort = request.getParameter("sort");
  boolean descending = "desc".equals(request.getParameter("dir"));
  TransactionFeeQueryReport report = new TransactionFeeQueryReport(20, number(request, "page", 1), sort, descending, startDate, endDate, firstName, lastName, type);
  request.setAttribute(TransactionFeeQueryReport.REPORT_KEY, report);
  request.setAttribute("rows", exporting(request) ? (Object) TransactionFeeQueryReport.getFullList(startDate, endDate, firstName, lastName, type, sort, descending) : report);
  ArrayList types = TransactionFees.getTypesForDisplay();
%>
<form method="get" action="NonRegPayments.do">
  Payor <input type="text" name="firstName" value="<%= html(firstName) %>" size="10"/> <input type="text" name="lastName" value="<%= html(lastName) %>" size="12"/>
  <select name="type"><% for (int i = 0; i < types.size(); i++) { TransactionFeeType t = (TransactionFeeType) types.get(i); %>
    <option value="<%= html(t.getCode()) %>"<%= t.getCode().equals(type) ? " selected" : "" %>><%= html(t.getDescription()) %></option><% } %></select>
  From <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)
  <input type="submit" value="Show"/>
</form>
<display:table name="requestScope.rows" id="row" requestURI="NonRegPayments.do" export="true" sort="external" defaultsort="3" decorator="edu.renvedex.saa.portal.financials.TransactionFeeQueryReportDecorator">
  <display:column property="payor_firstname" title="First name" sortable="true" sortName="payor_firstname"/>
  <display:column property="payor_lastname" title="Last name" sortable="true" sortName="payor_lastname"/>
  <display:column property="date" title="Date" sortable="true" sortName="date" group="1"/>
  <display:column property="time" title="Time"/>
  <display:column property="type_code" title="Type" sortable="true" sortName="type_code"/>
  <display:column property="type_description" title="Description"/>
  <display:column property="check_amount" title="Amount" sortable="true" sortName="check_amount"/>
</display:table>
