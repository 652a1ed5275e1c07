<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Hold">
<html:hidden property="studentId"/><html:hidden property="heldBy"/>
<logic:equal name="action" value="add">
Hold <select name="code"><logic:iterate id="o" name="holds"><option value="${o.string2}">${o.string2}</option></logic:iterate></select><br/>
Effective (mm/dd/yyyy) <html:text property="effectiveDate"/> Released (mm/dd/yyyy) <html:text property="releaseDate"/><br/>
Comment <html:text property="comment" size="40"/><br/>
<button type="submit" name="action" value="insert">Add hold</button>
</logic:equal>
<logic:notEqual name="action" value="add">
Hold <html:text property="code" readonly="true" size="4"/> <bean:write name="holdForm" property="name" ignore="true"/><br/>
Effective (mm/dd/yyyy) <html:text property="effectiveDate" readonly="true"/> Released (mm/dd/yyyy) <html:text property="releaseDate"/><br/>
Comment <html:text property="comment" size="40"/><br/>
<button type="submit" name="action" value="update">Save</button> <button type="submit" name="action" value="delete">Delete hold</button>
</logic:notEqual>
</html:form>
