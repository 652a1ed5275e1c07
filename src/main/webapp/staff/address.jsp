<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<form method="post" action="${formPost}">
<logic:present name="addresstypes">Type <select name="type"><logic:iterate id="o" name="addresstypes"><option value="${o.string1}">${o.string2}</option></logic:iterate></select><br/></logic:present>
<logic:notPresent name="addresstypes"><input type="hidden" name="type" value="${addressForm.type}"/></logic:notPresent>
Line 1 <input name="line1" value="${addressForm.line1}"/><br/>
Line 2 <input name="line2" value="${addressForm.line2}"/><br/>
Line 3 <input name="line3" value="${addressForm.line3}"/><br/>
City <input name="city" value="${addressForm.city}"/> State <input name="state" size="3" value="${addressForm.state}"/> Zip <input name="zipcode" size="10" value="${addressForm.zipcode}"/> Country <input name="country" value="${addressForm.country}"/><br/>
Phone (<input name="areacode" size="3" value="${addressForm.areacode}"/>) <input name="phone" size="8" value="${addressForm.phone}"/><br/>
Effective (mm/dd/yyyy) <input name="effectiveDate" value="${addressForm.effectiveDate}"/><br/>
<input type="hidden" name="personId" value="${addressForm.personId}"/><input type="hidden" name="personType" value="${addressForm.personType}"/>
<input type="hidden" name="action" value="${addressForm.action}"/>
<input type="submit" name="submit" value="Save Changes"/> <logic:equal name="addressForm" property="action" value="update"><input type="submit" name="submit" value="Delete Address"/></logic:equal>
</form>
