<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.ArrayList,java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the fee-book change log of a term: the fees added or taken away between two days (or in a
     month), which must lie at least one day in the past; the log of a range is built once --%>
<%
  boolean useMonth = "month".equals(request.getParameter("range"));
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String month = text(request, "month"), year = text(request, "year");
  String term = text(request, "schoolTerm");
  if (term.length() == 0) term = (String) ((java.util.HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  ArrayList messages = request.getParameter("range") == null ? null : ChangeLogManager.validate(useMonth, startDate, endDate, month, year);
  if (messages != null && messages.isEmpty()) {
    String sort = request.getParameter("sort");
    boolean descending = "desc".equals(request.getParameter("dir"));
    ChangeLogReport report = new ChangeLogReport(request.getRemoteUser(), useMonth, 20, number(request, "page", 1), startDate, endDate, month, year, term,
        ReportConstants.CHANGE_LOG_REPORT, sort, descending);
    request.setAttribute(FeeBookReport.REPORT_KEY, report);
    request.setAttribute("rows", exporting(request) ? (Object) ChangeLogReport.getFullList(request.getRemoteUser(), useMonth, startDate, endDate, month, year, term,
        ReportConstants.CHANGE_LOG_REPORT, sort, descending) : report);
  }
%>
<form method="get" action="ChangeLog.do">
  Term <input type="text" name="schoolTerm" value="<%= html(term) %>" size="5"/><br/>
  <label><input type="radio" name="range" value="dates"<%= useMonth ? "" : " checked" %>/> from</label>
  <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)<br/>
  <label><input type="radio" name="range" value="month"<%= useMonth ? " checked" : "" %>/> month</label>
  <select name="month"><% String[] months = {ChangeLogManager.JAN, ChangeLogManager.FEB, ChangeLogManager.MAR, ChangeLogManager.APR, ChangeLogManager.MAY, ChangeLogManager.JUN,
      ChangeLogManager.JUL, ChangeLogManager.AUG, ChangeLogManager.SEP, ChangeLogManager.OCT, ChangeLogManager.NOV, ChangeLogManager.DEC};
    for (int i = 0; i < months.length; i++) { %><option<%= months[i].equals(month) ? " selected" : "" %>><%= months[i] %></option><% } %></select>
  year <input type="text" name="year" value="<%= html(year) %>" size="4"/>
  <input type="submit" value="Show"/>
</form>
<% if (messages != null && !messages.isEmpty()) { %><ul><% for (int i = 0; i < messages.size(); i++) { %><li><%= html(messages.get(i)) %></li><% } %></ul><% } %>
<% if (request.getAttribute("rows") != null) { %>
<display:table name="requestScope.rows" id="row" requestURI="ChangeLog.do" export="true" sort="external" decorator="edu.renvedex.saa.portal.financials.ChangeLogReportDecorator">
  <display:column property="ssn" title="SSN" sortable="true" sortName="ssn"/>
  <display:column property="name" title="Name" sortable="true" sortName="name"/>
  <display:column property="refnum" title="Reference"/>
  <display:column property="type" title="Type"/>
  <display:column property="description" title="Description"/>
  <display:column property="sortorder" title="Order"/>
  <display:column property="status" title="Status"/>
  <display:column property="amount" title="Amount"/>
  <display:column property="date" title="Date"/>
  <display:column property="acadsort" title="Academic"/>
  <display:column property="regstat" title="Reg. status"/>
</display:table>
<% } %>
