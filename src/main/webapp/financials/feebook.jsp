<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the fee book: every fee of the students' terms, paged and sorted by the database, with a
     subtotal per student or fee type when sorted by name, ssn or type; an export lists it whole --%>
<%
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String term = text(request, "schoolTerm"), search = text(request, "searchTerm");
  int dataSlice = number(request, "dataSlice", ReportConstants.ALL_DATA), balanceType = number(request, "balanceType", ReportConstants.ALL_DISCREPANCIES);
  String sort = request.getParameter("sort");
  boolean descending = "desc".equals(request.getParameter("dir"));
  FeeBookReport report = new FeeBookReport(20, number(request, "page", 1), sort, descending, startDate, endDate, term, search, dataSlice, balanceType);
  request.setAttribute(FeeBookReport.REPORT_KEY, report);
  request.setAttribute("rows", exporting(request) ? (Object) FeeBookReport.getFullList(startDate, endDate, term, search, sort, descending, dataSlice, balanceType) : report);
%>
<form method="get" action="FeeBook.do">
  Term <input type="text" name="schoolTerm" value="<%= html(term) %>" size="5"/>
  From <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)
  Search <input type="text" name="searchTerm" value="<%= html(search) %>"/>
  <select name="dataSlice"><option value="2">all fees</option><option value="0"<%= dataSlice == 0 ? " selected" : "" %>>paid terms</option><option value="1"<%= dataSlice == 1 ? " selected" : "" %>>unpaid terms</option></select>
  <select name="balanceType"><option value="0">any balance</option><option value="1"<%= balanceType == 1 ? " selected" : "" %>>balanced students</option><option value="2"<%= balanceType == 2 ? " selected" : "" %>>students with a balance</option></select>
  <input type="submit" value="Show"/>
</form>
<display:table name="requestScope.rows" id="row" requestURI="FeeBook.do" export="true" sort="external" defaultsort="1" decorator="edu.renvedex.saa.portal.financials.FeeBookReportDecorator">
  <display:column property="name" title="Name" sortable="true" sortName="name" group="1"/>
  <display:column property="ssn" title="SSN" sortable="true" sortName="ssn"/>
  <display:column property="status" title="Status" sortable="true" sortName="status"/>
  <display:column property="term" title="Term" sortable="true" sortName="term"/>
  <display:column property="type" title="Type" sortable="true" sortName="type"/>
  <display:column property="description" title="Description"/>
  <display:column property="refnum" title="Reference"/>
  <display:column property="amount" title="Amount" sortable="true" sortName="amount"/>
  <display:column property="date" title="Date" sortable="true" sortName="date"/>
  <display:column property="regstat" title="Reg. status"/>
</display:table>
