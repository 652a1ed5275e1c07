<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<form action="<html:rewrite page="/faculty/Applicant.do"/>" method="get">
<input type="hidden" name="actionType" value="search"/>
SSN <input type="text" name="idnum" size="9" maxlength="9"/>
<input type="submit" value="Search"/>
</form>
