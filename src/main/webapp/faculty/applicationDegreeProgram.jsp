<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="applicationDegreeProgramForm">
<table>
<tr><td>SSN</td><td><bean:write name="applicationDegreeProgramForm" property="idnum"/></td></tr>
<tr><td>Term</td><td><bean:write name="applicationDegreeProgramForm" property="term"/></td></tr>
<tr><td>Curriculum</td><td><bean:write name="applicationDegreeProgramForm" property="curric"/> <bean:write name="applicationDegreeProgramForm" property="curricName" ignore="true"/></td></tr>
</table>
</logic:present>
<h3>Prior degrees counted for this application</h3>
<ul>
<logic:present name="active.appcredentialmaps" scope="session">
<logic:iterate id="m" name="active.appcredentialmaps" scope="session">
<bean:define id="mt" name="m" property="term" type="java.lang.String"/><bean:define id="mc" name="m" property="curric" type="java.lang.String"/>
<logic:present name="applicationDegreeProgramForm"><bean:define id="ft" name="applicationDegreeProgramForm" property="term" type="java.lang.String"/><bean:define id="fc" name="applicationDegreeProgramForm" property="curric" type="java.lang.String"/>
<% if (mt.equals(ft) && mc.equals(fc)) { %><li>prior degree <bean:write name="m" property="credentialNumber"/></li><% } %></logic:present>
</logic:iterate>
</logic:present>
</ul>
<html:link page="/faculty/Applicant.do">Back to the applicant</html:link>
