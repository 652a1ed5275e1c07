<%@ taglib uri="http://displaytag.sf.net" prefix="display" %><%@ page import="java.util.List,org.apache.commons.beanutils.DynaBean,edu.renvedex.saa.portal.financials.*" %><%@ include file="params.jspf" %>
<%-- the fee-type map: the PeopleSoft chartfields of each fee type, for one quarter or all (term 00);
     a mapping is added or changed (the form), picked for a change (?edit=fee|term) or deleted
     (?delete=fee|term); the fee types of the fee book that have no mapping are listed below --%>
<%
  FeeTypeMapManager manager = FeeTypeMapManager.getInstance();
  String message = null;
  FeeTypeMapping mapping = null;
  try {
    if (request.getParameter("save") != null) {
      manager.saveMapping(new FeeTypeMapping(text(request, "fee"), text(request, "term"), text(request, "nca"), text(request, "fund"),
          text(request, "dpa"), text(request, "progcode"), text(request, "fyr")));
      message = "Mapping " + text(request, "fee") + "|" + text(request, "term") + " saved.";
    } else if (request.getParameter("delete") != null) {
      String[] id = request.getParameter("delete").split("\\|", 2);
      manager.deleteMapping(id[0], id.length > 1 ? id[1] : null);
      message = "Mapping " + request.getParameter("delete") + " deleted.";
    } else if (request.getParameter("edit") != null) {
      String[] id = request.getParameter("edit").split("\\|", 2);
      mapping = manager.getMapping(id[0], id.length > 1 ? id[1] : null);
    }
  } catch (FinancialReportException e) {
    message = e.getMessage();
  } catch (IllegalArgumentException e) {
    message = e.getMessage();
  }
  String search = request.getParameter("searchTerm");
  String sort = request.getParameter("sort");
  boolean descending = "desc".equals(request.getParameter("dir"));
  FeeTypeMap map = new FeeTypeMap(20, number(request, "page", 1), sort, descending, search);
  request.setAttribute(FeeTypeMap.REPORT_KEY, map);
  request.setAttribute("rows", exporting(request) ? (Object) FeeTypeMap.getFullList(search, sort, descending) : map);
  List feeTypes = FeeTypeMap.getFeeTypes(), terms = FeeTypeMap.getTerms(), unmapped = manager.getUnmappedFees();
  String fee = mapping == null ? "" : mapping.getFee(), term = mapping == null ? "00" : mapping.getTerm();
%>
<% if (message != null) { %><p><%= html(message) %></p><% } %>
<form method="post" action="FeeTypeMap.do">
  Fee type <select name="fee"><% for (int i = 0; i < feeTypes.size(); i++) { DynaBean t = (DynaBean) feeTypes.get(i); %>
    <option value="<%= html(t.get("feetype")) %>"<%= fee.equals(t.get("feetype")) ? " selected" : "" %>><%= html(t.get("feetype")) %> <%= html(t.get("desc")) %></option><% } %></select>
  Quarter <select name="term"><option value="00">All</option><% for (int i = 0; i < terms.size(); i++) { DynaBean t = (DynaBean) terms.get(i); %>
    <option value="<%= html(t.get("term")) %>"<%= String.valueOf(t.get("term")).equals(term) ? " selected" : "" %>><%= html(t.get("desc")) %></option><% } %></select><br/>
  NCA <input type="text" name="nca" value="<%= html(mapping == null ? "" : mapping.getNca()) %>" size="8"/>
  Fund <input type="text" name="fund" value="<%= html(mapping == null ? "" : mapping.getFund()) %>" size="8"/>
  DPA <input type="text" name="dpa" value="<%= html(mapping == null ? "" : mapping.getDpa()) %>" size="8"/>
  Program <input type="text" name="progcode" value="<%= html(mapping == null ? "" : mapping.getProgcode()) %>" size="8"/>
  Fund year <input type="text" name="fyr" value="<%= html(mapping == null ? "" : mapping.getFyr()) %>" size="4"/>
  <input type="submit" name="save" value="Save"/>
</form>
<form method="get" action="FeeTypeMap.do">Search <input type="text" name="searchTerm" value="<%= html(search) %>"/> <input type="submit" value="Show"/></form>
<display:table name="requestScope.rows" id="row" requestURI="FeeTypeMap.do" export="true" sort="external" decorator="edu.renvedex.saa.portal.financials.FeeTypeMapDecorator">
  <display:column property="actions" title=""/>
  <display:column property="fee" title="Fee type" sortable="true" sortName="fee"/>
  <display:column property="feedesc" title="Description" sortable="true" sortName="feedesc"/>
  <display:column property="sortorder" title="Order" sortable="true" sortName="sortorder"/>
  <display:column property="termname" title="Quarter" sortable="true" sortName="termname"/>
  <display:column property="nca" title="NCA" sortable="true" sortName="nca"/>
  <display:column property="fund" title="Fund" sortable="true" sortName="fund"/>
  <display:column property="dpa" title="DPA" sortable="true" sortName="dpa"/>
  <display:column property="progcode" title="Program" sortable="true" sortName="progcode"/>
  <display:column property="fundyear" title="Fund year" sortable="true" sortName="fundyear"/>
</display:table>
<h3>Fee types of the fee book without a mapping</h3>
<table border="1"><tr><th>Type</th><th>Description</th><th>Fees</th></tr>
<% for (int i = 0; i < unmapped.size(); i++) { DynaBean u = (DynaBean) unmapped.get(i); %>
<tr><td><%= html(u.get("type")) %></td><td><%= html(u.get("description")) %></td><td><%= html(u.get("num")) %></td></tr><% } %>
</table>
