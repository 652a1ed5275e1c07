<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the PeopleSoft report: the fee book by chartfield (fee-type map), row by row or consolidated --%>
<%
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String term = text(request, "schoolTerm"), search = text(request, "searchTerm");
  if (term.length() == 0) term = (String) ((java.util.HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  int dataSlice = number(request, "dataSlice", ReportConstants.ALL_DATA), balanceType = number(request, "balanceType", ReportConstants.ALL_DISCREPANCIES);
  boolean consolidate = request.getParameter("consolidate") != null;
  String sort = request.getParameter("sort");
  boolean descending = "desc".equals(request.getParameter("dir"));
  PeoplesoftReport report = new PeoplesoftReport(20, number(request, "page", 1), sort, descending, startDate, endDate, term, search, dataSlice, balanceType, consolidate);
  request.setAttribute(FeeBookReport.REPORT_KEY, report);
  request.setAttribute("rows", exporting(request) ? (Object) PeoplesoftReport.getFullList(startDate, endDate, term, search, sort, descending, dataSlice, balanceType, consolidate) : report);
%>
<form method="get" action="Peoplesoft.do">
  Term <input type="text" name="schoolTerm" value="<%= html(term) %>" size="5"/>
  From <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)
  Search <input type="text" name="searchTerm" value="<%= html(search) %>"/>
  <select name="dataSlice"><option value="2">all fees</option><option value="0"<%= dataSlice == 0 ? " selected" : "" %>>paid terms</option><option value="1"<%= dataSlice == 1 ? " selected" : "" %>>unpaid terms</option></select>
  <select name="balanceType"><option value="0">any balance</option><option value="1"<%= balanceType == 1 ? " selected" : "" %>>balanced students</option><option value="2"<%= balanceType == 2 ? " selected" : "" %>>students with a balance</option></select>
  <label><input type="checkbox" name="consolidate" value="true"<%= consolidate ? " checked" : "" %>/> consolidated</label>
  <input type="submit" value="Show"/>
</form>
<display:table name="requestScope.rows" id="row" requestURI="Peoplesoft.do" export="true" sort="external" decorator="edu.renvedex.saa.portal.financials.FinancialReportDecorator">
  <display:column property="nca" title="NCA" sortable="true" sortName="nca"/>
  <display:column property="fund" title="Fund" sortable="true" sortName="fund"/>
  <display:column property="dpa" title="DPA" sortable="true" sortName="dpa"/>
  <display:column property="progcode" title="Program" sortable="true" sortName="progcode"/>
  <display:column property="fundyear" title="Fund year"/>
  <display:column property="amount" title="Amount" sortable="true" sortName="amount"/>
  <display:column property="openitem" title="Open item"/>
  <display:column property="reference" title="Reference"/>
  <display:column property="description" title="Description"/>
  <display:column property="ssn" title="SSN" sortable="true" sortName="ssn"/>
  <display:column property="name" title="Name" sortable="true" sortName="name"/>
  <display:column property="date" title="Date" sortable="true" sortName="date"/>
</display:table>
