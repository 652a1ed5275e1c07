<%@ page import="java.util.*,edu.renvedex.saa.report.*" %><%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ taglib uri="/WEB-INF/sis-tags.tld" prefix="sis" %>
<%-- A page of the report's results: the session's GeneralReport (ReportConsoleAction), paged and sorted by
     displaytag through Report.do?action=run, its rows decorated by ReportDecorator; the report saved and
     published. The report printed by the Crystal server: links of the tag library sis-tags.tld --%>
<%! static String h(Object s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(s)); } %>
<%
  ReportState state = (ReportState) session.getAttribute("reportState");
  GeneralReport report = (GeneralReport) session.getAttribute(GeneralReport.REPORT_KEY);
  List columns = (List) request.getAttribute("columns");
  // the report's criteria as the Crystal report's parameters: name=value,value&...
  StringBuffer params = new StringBuffer();
  for (Iterator it = new TreeSet(state.getCriteriaKeys()).iterator(); it.hasNext();) {
    String key = (String) it.next();
    params.append(params.length() > 0 ? "&" : "").append(key).append('=');
    String[] values = state.getCriteria(key);
    for (int i = 0; i < values.length; i++) params.append(i > 0 ? "," : "").append(values[i]);
  }
  SavedReport saved = state.getSavedReport();
  // an export (displaytag's export parameter) lists the full report, not the page
  request.setAttribute("rows", request.getParameter(org.displaytag.tags.TableTagParameters.PARAMETER_EXPORTING) == null ? (Object) report
      : GeneralReport.getFullList(report.getSortCriterion(), report.getSortDirection() == org.displaytag.properties.SortOrderEnum.DESCENDING,
          (ReportHandler) session.getAttribute(ReportConsoleAction.HANDLER_KEY), state));
  // the sort chosen on the page (a header clicked) holds for every page and export link
  String runURI = "Report.do?action=run" + (report.getSortCriterion() == null ? "" : "&sort=" + java.net.URLEncoder.encode(report.getSortCriterion(), "UTF-8")
      + "&dir=" + (report.getSortDirection() == org.displaytag.properties.SortOrderEnum.DESCENDING ? "desc" : "asc"));
%>
<h2><%= h(request.getAttribute("title")) %></h2>
<p><%= report.getFullListSize() %> rows. <a href="Report.do?action=columns">Change the columns</a> | <a href="Report.do">Back to the reports</a></p>
<display:table name="requestScope.rows" id="row" requestURI="<%= runURI %>" excludedParams="*"
               export="true" decorator="edu.renvedex.saa.report.ReportDecorator">
<% for (Iterator it = columns.iterator(); it.hasNext();) { String[] c = (String[]) it.next(); %>
  <display:column property="<%= c[1] %>" title="<%= c[0] %>" sortable="true" sortName="<%= c[1] %>"/>
<% } %>
</display:table>

<p>Print: <sis:crystal reportID="courseroster"><sis:link target="_blank">Course roster (Crystal)</sis:link><sis:params><%= params %></sis:params></sis:crystal>
 | <sis:crystal2 reportID="courseroster"><sis:link>Course roster (Crystal, portal session)</sis:link><sis:params><%= params %></sis:params></sis:crystal2></p>

<h3>Save</h3>
<form method="post" action="Report.do"><input type="hidden" name="action" value="save"/>
  Name <input name="name" value="<%= h(saved.getSavedName()) %>" size="30"/>
  Description <input name="description" value="<%= h(saved.getDescription()) %>" size="40"/><br/>
  Notes <input name="notes" value="<%= h(saved.getNotes()) %>" size="60"/>
  Folder <select name="folderId"><option value="">(none)</option>
<% for (Iterator it = ((List) request.getAttribute("myFolders")).iterator(); it.hasNext();) { ReportFolder f = (ReportFolder) it.next(); %>
    <option value="<%= f.getFolderId() %>"<%= f.getFolderId() == saved.getFolderId() ? " selected" : "" %>><%= h(f.getFolderName()) %></option>
<% } %>
  </select>
  <input type="submit" value="Save"/>
</form>
<% if (saved.getSavedId() > 0) { %>
<form method="post" action="Report.do"><input type="hidden" name="action" value="publish"/><input type="submit" value="Publish for everyone"/></form>
<% } %>
