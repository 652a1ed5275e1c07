<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/AddFee">
Fee type <html:text property="feeType" size="6"/> Amount <html:text property="amount" size="8"/><br/>
Comments <html:text property="comments" size="40"/><br/>
<html:submit value="Add fee"/>
</html:form>
