<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the fee summary of a term: each mapped fee type and amount with its chartfields, unpaid, paid
     and in all --%>
<%
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String term = text(request, "schoolTerm"), search = text(request, "searchTerm");
  if (term.length() == 0) term = (String) ((java.util.HashMap) application.getAttribute("currentparams")).get("SHEETTERM");
  SummaryReport report = new SummaryReport(20, number(request, "page", 1), startDate, endDate, term, search);
  request.setAttribute(FeeBookReport.REPORT_KEY, report);
  request.setAttribute("rows", exporting(request) ? (Object) SummaryReport.getFullList(startDate, endDate, term, search) : report);
%>
<form method="get" action="Summary.do">
  Term <input type="text" name="schoolTerm" value="<%= html(term) %>" size="5"/>
  From <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)
  Search <input type="text" name="searchTerm" value="<%= html(search) %>"/>
  <input type="submit" value="Show"/>
</form>
<display:table name="requestScope.rows" id="row" requestURI="Summary.do" export="true" decorator="edu.renvedex.saa.portal.financials.SummaryReportDecorator">
  <display:column property="fee" title="Type"/>
  <display:column property="feedesc" title="Description"/>
  <display:column property="amount" title="Amount"/>
  <display:column property="nca" title="NCA"/>
  <display:column property="fund" title="Fund"/>
  <display:column property="dpa" title="DPA"/>
  <display:column property="progcode" title="Program"/>
  <display:column property="fyr" title="Fund year"/>
  <display:column property="zeroCount" title="Unpaid"/>
  <display:column property="zeroSum" title="Unpaid sum"/>
  <display:column property="paidCount" title="Paid"/>
  <display:column property="paidSum" title="Paid sum"/>
  <display:column property="totalCount" title="All"/>
  <display:column property="totalSum" title="Sum"/>
</display:table>
