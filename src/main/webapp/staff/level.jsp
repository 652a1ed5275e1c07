<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Level">
<input type="hidden" name="actionType" value="insert"/><html:hidden property="type"/>
Code <html:text property="code" size="4"/> Medium name <html:text property="mediumName"/><br/>
Long name <html:text property="longName" size="40"/> Admission entry status <html:text property="admissionEntryStatus" size="2"/><br/>
<html:submit property="submit" value="Save Level"/> <logic:equal name="levelForm" property="type" value="update"><html:submit property="submit" value="Delete Level"/></logic:equal>
</html:form>
