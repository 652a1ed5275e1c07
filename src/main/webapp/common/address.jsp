<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.portal.common.forms.CommonAddressForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- one address (CommonAddress.do?actionType=edit): update, verify, invalidate or delete it --%>
<%
  CommonAddressForm f = (CommonAddressForm) request.getAttribute("commonAddressForm");
  if (f == null) f = new CommonAddressForm();
%>
<%! String v(String s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(s); } %>
<h3>Address</h3>
<html:errors/>
<form method="post" action="CommonAddress.do">
  <input type="hidden" name="action" value="update">
  <input type="hidden" name="addressId" value="<%= f.getAddressId() %>">
  <input type="hidden" name="ownerType" value="<%= v(f.getOwnerType()) %>">
  <input type="hidden" name="ownerId" value="<%= v(f.getOwnerId()) %>">
  <input type="hidden" name="type" value="<%= v(f.getType()) %>">
  <table>
    <tr><td>Type</td><td><%= v(f.getType()) %></td></tr>
    <tr><td>Line 1</td><td><input type="text" name="line1" size="40" value="<%= v(f.getLine1()) %>"></td></tr>
    <tr><td>Line 2</td><td><input type="text" name="line2" size="40" value="<%= v(f.getLine2()) %>"></td></tr>
    <tr><td>Line 3</td><td><input type="text" name="line3" size="40" value="<%= v(f.getLine3()) %>"></td></tr>
    <tr><td>City</td><td><input type="text" name="city" value="<%= v(f.getCity()) %>"></td></tr>
    <tr><td>State</td><td><input type="text" name="state" size="4" value="<%= v(f.getState()) %>"></td></tr>
    <tr><td>Country</td><td><input type="text" name="country" value="<%= v(f.getCountry()) %>"></td></tr>
    <tr><td>Zip</td><td><input type="text" name="zip" size="10" value="<%= v(f.getZip()) %>"></td></tr>
    <tr><td>Phone</td><td><input type="text" name="areaCode" size="4" value="<%= v(f.getAreaCode()) %>"> <input type="text" name="phone" size="12" value="<%= v(f.getPhone()) %>"></td></tr>
    <tr><td>Start date</td><td><input type="text" name="startDate" size="10" value="<%= v(f.getStartDate()) %>"> (mm/dd/yyyy)</td></tr>
    <tr><td>End date</td><td><input type="text" name="endDate" size="10" value="<%= v(f.getEndDate()) %>"></td></tr>
    <tr><td>Verified</td><td><%= v(f.getVerifiedDate()) %> <%= v(f.getVerifiedBy()) %></td></tr>
    <tr><td>Invalidated</td><td><%= v(f.getInvalidatedDate()) %> <%= v(f.getInvalidatedBy()) %></td></tr>
    <tr><td>Comment</td><td><input type="text" name="lastComment" size="40" value="<%= v(f.getLastComment()) %>"></td></tr>
    <tr><td></td><td>
      <input type="submit" name="submit" value="Update Address">
      <input type="submit" name="submit" value="Verify Address">
      <input type="submit" name="submit" value="Invalidate Address">
      <input type="submit" name="submit" value="Delete Address">
    </td></tr>
  </table>
</form>
<p><a href="CommonAddress.do?actionType=list">Back to the addresses</a></p>
