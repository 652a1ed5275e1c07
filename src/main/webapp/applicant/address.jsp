<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.portal.applicant.forms.AddressForm,edu.renvedex.saa.portal.generic.ListOption" %>
<%--
  ApplicantAddress.do: the session's AddressForm, "insert" (a new address of one of the types the
  applicant has none of yet, request "addresstypes") or "update" (saved as the current address, or
  deleted, by its addressId); posted to request "formPost".
--%>
<%! static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); } %>
<%
  AddressForm f = (AddressForm) session.getAttribute("addressForm");
  boolean insert = "insert".equals(f.getAction());
  List types = (List) request.getAttribute("addresstypes");
  String[][] fields = {{"Line 1", "line1", f.getLine1()}, {"Line 2", "line2", f.getLine2()}, {"Line 3", "line3", f.getLine3()},
    {"City", "city", f.getCity()}, {"State", "state", f.getState()}, {"Zip", "zipcode", f.getZipcode()},
    {"Country", "country", f.getCountry()}, {"Area code", "areacode", f.getAreacode()}, {"Phone", "phone", f.getPhone()}};
%>
<h3><%= insert ? "New address" : "Address" %> of applicant <%= v(f.getPersonId()) %></h3>
<form method="post" action="<%= request.getContextPath() %>/applicant/<%= v(request.getAttribute("formPost")) %>">
  <input type="hidden" name="personId" value="<%= v(f.getPersonId()) %>">
  <input type="hidden" name="addressId" value="<%= f.getAddressId() %>">
  <table>
  <tr><td>Type</td><td>
<% if (types != null) { %>
    <select name="type"><% for (Iterator i = types.iterator(); i.hasNext(); ) { ListOption o = (ListOption) i.next(); %>
      <option value="<%= v(o.getString1()) %>"><%= v(o.getString2()) %></option><% } %></select>
<% } else { %>
    <%= v(f.getType()) %><input type="hidden" name="type" value="<%= v(f.getType()) %>">
<% } %>
  </td></tr>
<% for (int i = 0; i < fields.length; i++) { %>
  <tr><td><%= fields[i][0] %></td><td><input type="text" name="<%= fields[i][1] %>" value="<%= v(fields[i][2]) %>"></td></tr>
<% } %>
  </table>
<% if (insert) { %>
  <p><input type="submit" name="submit" value="Add Address"></p>
<% } else { %>
  <p><input type="submit" name="submit" value="Save Changes"> <input type="submit" name="submit" value="Delete Address"></p>
<% } %>
</form>
