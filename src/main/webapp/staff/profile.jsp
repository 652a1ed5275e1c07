<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Profile">
<input type="hidden" name="action" value="update"/>
First name <html:text property="firstName"/> Last name <html:text property="lastName"/> Suffix <html:text property="suffix" size="4"/><br/>
SSN <html:text property="SSN"/> E-mail <html:text property="email"/><br/>
Gender (code) <html:text property="gender" size="2"/> Birth date (mm-dd-yyyy) <html:text property="birthDate"/><br/>
Birth city <html:text property="birthCity"/> Birth state <html:text property="birthStateCode" size="3"/> Citizenship <html:text property="citizenshipCode" size="3"/><br/>
Ethnicity <html:text property="ethnicityCode" size="3"/> Ethnicity (HS) <html:text property="ethnicityHSCode" size="3"/><br/>
Initial exchange password: <bean:write name="editProfileForm" property="initialExchangePassword" ignore="true"/>, PIN: <bean:write name="editProfileForm" property="pin" ignore="true"/><br/>
<html:submit value="Save"/>
</html:form>
