<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Visa">
Type <html:text property="type" size="3"/> Version <html:text property="version" size="3"/><br/>
Effective (mm-dd-yyyy) <html:text property="effectiveDate"/> Priority <html:text property="priorityDate"/> Expires <html:text property="expirationDate"/><br/>
<html:submit value="Save"/>
</html:form>
