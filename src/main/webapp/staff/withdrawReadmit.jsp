<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/WithdrawReadmit">
<html:hidden property="action"/>
Term <html:text property="term" size="4" readonly="true"/> Curriculum <html:text property="curriculum" size="4" readonly="true"/><br/>
Status code <html:text property="code" size="2"/> Cancel (yyyy-mm-dd) <html:text property="cancel" size="10"/><br/>
Effective (mm-dd-yyyy) <html:text property="effectiveDate"/> In <html:text property="inDate"/> Out <html:text property="outDate"/><br/>
Comments <html:text property="comments" size="40"/><br/>
<html:submit property="submit" value="Update Record"/> <html:submit property="submit" value="Delete Record"/>
</html:form>
