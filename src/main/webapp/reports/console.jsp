<%@ page import="java.util.*,edu.renvedex.saa.report.*" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The report console (ReportConsoleAction): the report definitions to choose from, the user's saved
     reports in their folders, the published ones; folders made, renamed, deleted --%>
<%! static String h(Object s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(s)); } %>
<h2>Reports</h2>
<% if (request.getAttribute("message") != null) { %><p class="message"><%= h(request.getAttribute("message")) %></p><% } %>

<h3>New report</h3>
<table border="1">
<% for (Iterator it = ((List) request.getAttribute("reports")).iterator(); it.hasNext();) { AbstractReport r = (AbstractReport) it.next(); %>
  <tr><td><a href="Report.do?action=choose&amp;reportId=<%= r.getReportId() %>"><%= h(r.getReportName()) %></a></td><td><%= h(r.getReportDescription()) %></td></tr>
<% } %>
</table>

<h3>My reports</h3>
<%
  List folders = (List) request.getAttribute("myFolders");
  List mine = (List) request.getAttribute("myReports");
  Set folderIds = new HashSet();
  for (Iterator it = folders.iterator(); it.hasNext();) folderIds.add(new Integer(((ReportFolder) it.next()).getFolderId()));
  // the reports outside the user's folders first, then each folder with its reports
  List groups = new ArrayList(); groups.add(null); groups.addAll(folders);
  for (Iterator g = groups.iterator(); g.hasNext();) {
    ReportFolder f = (ReportFolder) g.next();
    if (f != null) {
%>
<form method="post" action="Report.do"><input type="hidden" name="folderId" value="<%= f.getFolderId() %>"/>
  <b>Folder <%= h(f.getFolderName()) %></b>
  <input type="hidden" name="action" value="renameFolder"/><input name="folderName" value="<%= h(f.getFolderName()) %>" size="20"/> <input type="submit" value="Rename"/>
</form>
<form method="post" action="Report.do"><input type="hidden" name="action" value="deleteFolder"/><input type="hidden" name="folderId" value="<%= f.getFolderId() %>"/>
  <select name="reports"><option value="move">moving its reports out</option><option value="delete">with its reports</option></select> <input type="submit" value="Delete folder"/>
</form>
<%  } %>
<ul>
<%  for (Iterator it = mine.iterator(); it.hasNext();) { SavedReport s = (SavedReport) it.next();
      boolean here = f == null ? !folderIds.contains(new Integer(s.getFolderId())) : s.getFolderId() == f.getFolderId();
      if (!here) continue; %>
  <li><a href="Report.do?action=open&amp;reportId=<%= s.getReportId() %>&amp;savedId=<%= s.getSavedId() %>"><%= h(s.getSavedName()) %></a> <%= h(s.getDescription()) %>
      (<a href="Report.do?action=delete&amp;reportId=<%= s.getReportId() %>&amp;savedId=<%= s.getSavedId() %>">delete</a>)</li>
<%  } %>
</ul>
<% } %>
<form method="post" action="Report.do"><input type="hidden" name="action" value="createFolder"/>
  New folder <input name="folderName" size="20"/> <input type="submit" value="Create"/></form>

<h3>Published reports</h3>
<ul>
<% for (Iterator it = ((List) request.getAttribute("publicReports")).iterator(); it.hasNext();) { SavedReport s = (SavedReport) it.next(); %>
  <li><a href="Report.do?action=open&amp;reportId=<%= s.getReportId() %>&amp;savedId=<%= s.getSavedId() %>"><%= h(s.getSavedName()) %></a> <%= h(s.getDescription()) %> (by <%= h(s.getCreatorId()) %>)</li>
<% } %>
</ul>
