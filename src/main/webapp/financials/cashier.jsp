<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.Date,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the cashier report: payments by day, with the student's balance for the term and late-fee flags --%>
<%
  Date startDate = day(request, "startDate"), endDate = day(request, "endDate");
  String term = text(request, "schoolTerm"), search = text(request, "searchTerm"), feeType = text(request, "feeType");
  String sort = request.getParameter("sort");
  boolean descending = "desc".equals(request.getParameter("dir"));
  CashierReport report = new CashierReport(20, number(request, "page", 1), sort, descending, startDate, endDate, term, search, feeType);
  request.setAttribute(CashierReport.REPORT_KEY, report);
  request.setAttribute("rows", exporting(request) ? (Object) CashierReport.getFullList(startDate, endDate, term, search, feeType, sort, descending) : report);
%>
<script type="text/javascript">
  // a name's link (CashierReportDecorator) opens the student's fees, site/feeUploader/fees2.jsp
  function displayStudentHistoryFee(url) { window.open(url, "studentHistoryFee", "width=700,height=500,scrollbars=yes,resizable=yes"); }
</script>
<form method="get" action="Cashier.do">
  Term <input type="text" name="schoolTerm" value="<%= html(term) %>" size="5"/>
  From <input type="text" name="startDate" value="<%= html(text(request, "startDate")) %>" size="10"/>
  to <input type="text" name="endDate" value="<%= html(text(request, "endDate")) %>" size="10"/> (MM/dd/yyyy)
  Fee type <input type="text" name="feeType" value="<%= html(feeType) %>" size="5"/>
  Search <input type="text" name="searchTerm" value="<%= html(search) %>"/>
  <input type="submit" value="Show"/>
</form>
<display:table name="requestScope.rows" id="row" requestURI="Cashier.do" export="true" sort="external" defaultsort="1" decorator="edu.renvedex.saa.portal.financials.CashierReportDecorator">
  <display:column property="day" title="Day" sortable="true" sortName="day" group="1"/>
  <display:column property="ssn" title="SSN" sortable="true" sortName="ssn"/>
  <display:column property="name" title="Name" sortable="true" sortName="name"/>
  <display:column property="feetype" title="Fee type" sortable="true" sortName="feetype"/>
  <display:column property="term" title="Term" sortable="true" sortName="term"/>
  <display:column property="time" title="Time" sortable="true" sortName="time"/>
  <display:column property="lfflag" title="Late fees"/>
  <display:column property="amount" title="Amount" sortable="true" sortName="amount"/>
  <display:column property="balance" title="Balance"/>
</display:table>
