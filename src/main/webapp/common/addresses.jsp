<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,org.apache.commons.beanutils.PropertyUtils,edu.renvedex.saa.CommonAddress,edu.renvedex.saa.portal.generic.ListOption,edu.renvedex.saa.portal.common.forms.CommonAddressForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%--
  A person's addresses (CommonAddress.do): current, future and past ones, each row opening the
  address (EditListItem.do over the session lists), and a form for a new address.
--%>
<%!
  void rows(JspWriter out, List list, String coll) throws java.io.IOException {
    java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM/dd/yyyy");
    if (list == null || list.size() == 0) { out.print("<p>None.</p>"); return; }
    out.print("<table class='list'><tr><th>Type</th><th>Address</th><th>Start</th><th>End</th><th>Status</th><th>Verified</th><th>Invalidated</th><th></th></tr>");
    for (int i = 0; i < list.size(); i++) {
      CommonAddress a = (CommonAddress) list.get(i);
      out.print("<tr><td>" + a.getFormattedType() + "</td><td>" + a.getLine1() + ", " + a.getCity() + " " + (a.getState() == null ? "" : a.getState())
        + " " + (a.getZip() == null ? "" : a.getZip()) + "</td><td>" + (a.getStartDate() == null ? "" : f.format(a.getStartDate()))
        + "</td><td>" + (a.getEndDate() == null ? "" : f.format(a.getEndDate())) + "</td><td>" + a.getStatus()
        + "</td><td>" + (a.getVerifiedDate() == null ? "" : f.format(a.getVerifiedDate()) + " " + a.getVerifiedBy())
        + "</td><td>" + (a.getInvalidatedDate() == null ? "" : f.format(a.getInvalidatedDate()) + " " + a.getInvalidatedBy())
        + "</td><td><a href='EditListItem.do?coll=" + coll + "&item=" + (i + 1) + "'>open</a></td></tr>");
    }
    out.print("</table>");
  }
%>
<%
  Object person = request.getAttribute("person");
  CommonAddressForm f = (CommonAddressForm) request.getAttribute("commonAddressForm");
  List types = (List) request.getAttribute("addresstypes");
%>
<%
  String who = "";
  try { if (person != null) who = " of " + PropertyUtils.getProperty(person, "firstName") + " " + PropertyUtils.getProperty(person, "lastName"); } catch (Exception e) { }
%>
<h3>Addresses<%= who %></h3>
<jsp:include page="/portal/messages.jsp"/>
<h4>Current</h4><% rows(out, (List) request.getAttribute("addresses"), "addresses_collection"); %>
<h4>Future</h4><% rows(out, (List) request.getAttribute("futureaddresses"), "futureaddresses_collection"); %>
<h4>Past and invalidated</h4><% rows(out, (List) request.getAttribute("pastandinvalidatedaddresses"), "pastandinvalidatedaddresses_collection"); %>

<h4>New address</h4>
<html:errors/>
<form method="post" action="CommonAddress.do">
  <input type="hidden" name="action" value="insert">
  <input type="hidden" name="ownerType" value="<%= f == null || f.getOwnerType() == null ? "" : f.getOwnerType() %>">
  <input type="hidden" name="ownerId" value="<%= f == null || f.getOwnerId() == null ? "" : f.getOwnerId() %>">
  <table>
    <tr><td>Type</td><td><select name="type">
<% if (types != null) for (int i = 0; i < types.size(); i++) { ListOption o = (ListOption) types.get(i); %>
      <option value="<%= o.getString1() %>"><%= o.getString2() %></option>
<% } %></select></td></tr>
    <tr><td>Line 1</td><td><input type="text" name="line1" size="40"></td></tr>
    <tr><td>Line 2</td><td><input type="text" name="line2" size="40"></td></tr>
    <tr><td>Line 3</td><td><input type="text" name="line3" size="40"></td></tr>
    <tr><td>City</td><td><input type="text" name="city"></td></tr>
    <tr><td>State</td><td><input type="text" name="state" size="4"></td></tr>
    <tr><td>Country</td><td><input type="text" name="country"></td></tr>
    <tr><td>Zip</td><td><input type="text" name="zip" size="10"></td></tr>
    <tr><td>Phone</td><td><input type="text" name="areaCode" size="4"> <input type="text" name="phone" size="12"></td></tr>
    <tr><td>Start date</td><td><input type="text" name="startDate" size="10"> (mm/dd/yyyy)</td></tr>
    <tr><td>End date</td><td><input type="text" name="endDate" size="10"></td></tr>
    <tr><td>Comment</td><td><input type="text" name="lastComment" size="40"></td></tr>
    <tr><td></td><td><input type="submit" name="submit" value="Save New Address"></td></tr>
  </table>
</form>
